package net.belmelor.kfwknight.ui.dispatch.callback;

import net.belmelor.kfwknight.ui.mytasks.kfw.OrderAction;

public interface CourierCallback {

    void onOrderAction(OrderAction orderAction);
}
