// Stand-in for the ad network SDK's banner listener (the SDK is not served here): only the members
// that this project calls.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

/**
 * The SDK's banner listener also declares onAdLeftApplication, which this stub leaves out, so it
 * can't be reported here.
 */
public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
