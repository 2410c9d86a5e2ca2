// Stand-in for the ad network SDK's interstitial listener (the SDK is not served here): only the
// members that this project calls.
package com.google.android.gms.ads.mediation.customevent;

/**
 * Unlike the SDK's interstitial listener, this stub has no onAdLeftApplication; the other
 * callbacks match the SDK's.
 */
public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdClicked();

    void onAdClosed();

    void onAdOpened();
}
