// Stand-in for the ad network SDK's custom interstitial event (the SDK is not served here): only
// the members that this project calls.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;

public interface CustomEventInterstitial {
    /**
     * The SDK's requestInterstitialAd also receives the mediation request and an extras bundle;
     * this stub's has only context, listener and server parameter.
     */
    void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter);

    void showInterstitial();

    void onDestroy();
}
