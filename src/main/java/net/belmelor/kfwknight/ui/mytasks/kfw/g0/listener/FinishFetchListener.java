/*
 * Receives the full wrapped server response when FetchOrderTask's fetch request succeeds.
 */
package net.belmelor.kfwknight.ui.mytasks.kfw.g0.listener;

import net.belmelor.kfwknight.bean.Data;
import net.belmelor.kfwknight.bean.DataResponse;
import net.belmelor.kfwknight.bean.FinishFetchBean;

public interface FinishFetchListener {

    void onFinishFetch(DataResponse<Data<FinishFetchBean>> dataResponse);
}
