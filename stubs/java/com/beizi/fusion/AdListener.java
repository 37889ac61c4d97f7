// Stand-in for the Beizi ad SDK's splash-ad listener.
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
