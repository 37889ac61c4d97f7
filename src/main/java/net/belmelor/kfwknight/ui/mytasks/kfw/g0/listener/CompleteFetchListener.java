/*
 * Receives the server bean after PickupTask completes a pickup; it also inherits onOrderEvent.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

import net.belmelor.kfwknight.bean.CompleteFetchBean;

public interface CompleteFetchListener extends OrderEventListener {

    void onFetchComplete(CompleteFetchBean bean);
}
