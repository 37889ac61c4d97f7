/*
 * Callback through which a component reports an order action command.
 */
package net.belmelor.kfwknight.ui.dispatch.callback;

import net.belmelor.kfwknight.ui.mytasks.kfw.CommandMessage;

public interface CourierCallback {

    void onOrderAction(CommandMessage orderAction);
}
