/*
 * Combines all the listener interfaces here, so one object can be passed to every task handler.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

public interface CombinedListener extends OrderUpdateListener, FetchListener, ReportListener, ShowOrderListener, OrderStatusListener,
        SubmitCodeListener,
        FinishFetchListener, AppealListener, CompleteFetchListener, ResultListener {
}
