/*
 * Contract between the order-info fragment and its presenter. The view exposes the phone and
 * detail-address inputs, loading and result hooks and the address display. The presenter holds the
 * chosen POI, reacts to button clicks and releases its resources in onDestroy.
 */
package net.belmelor.kfwknight.ui.orderinfo;

import com.baidu.mapapi.search.core.PoiInfo;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;

public interface OrderInfoContract {
    interface View2 extends BaseView<Presenter> {

        String getPhone();

        void finishWithResult();

        void setSubmitEnabled(boolean b);

        String getDetailAddress();

        void onSubmitting();

        void showToast(CharSequence message);

        void showChosenAddress(PoiInfo poiInfo);

        void onPoiCleared();

        void setAddressHintVisible(boolean visible);

        void resetAddressFields();

        void setDetailVisible(boolean visible);

        void showOrderPic(String pic);

        void hideLoading();

        void showLoading();

        void showAddressInfo(CharSequence text, CharSequence address);
    }

    /**
     * start, inherited from BasePresenter, is what the fragment calls once its activity is
     * created.
     */
    interface Presenter extends BasePresenter {
        void setChosenPoi(PoiInfo poiInfo);

        void onDestroy();

        void onButtonClick(OrderInfoButton button);

        PoiInfo getChosenPoi();
    }
}
