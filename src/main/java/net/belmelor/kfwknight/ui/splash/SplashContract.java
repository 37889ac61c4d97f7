/*
 * Contract between the splash view and its presenter. The presenter decides what the view shows
 * and when it navigates, and the view sends taps and returned activity results back to it.
 */
package net.belmelor.kfwknight.ui.splash;

import net.belmelor.kfwknight.ui.base.BasePresenter;
import net.belmelor.kfwknight.ui.base.BaseView;

public interface SplashContract {

    interface SplashView extends BaseView<SplashPresenter> {
        void showAdvert(String uri);

        void setSkipText(CharSequence countdown);

        void goToMain();

        void openAdWebPage(String uri, int requestCode);
    }

    interface SplashPresenter extends BasePresenter {
        void onButtonClick(SplashButton button);

        void handleActivityResult(int requestCode, int resultCode);
    }
}
