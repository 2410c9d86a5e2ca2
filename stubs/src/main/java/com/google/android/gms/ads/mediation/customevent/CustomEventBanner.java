// Stand-in for the ad network SDK's custom banner event (the SDK is not served here): only the
// members that this project calls.
package com.google.android.gms.ads.mediation.customevent;

import android.content.Context;

public interface CustomEventBanner {
    /**
     * The SDK's requestBannerAd also takes the ad size, the mediation request and an extras
     * bundle; this stub's takes three arguments.
     */
    void requestBannerAd(Context context, CustomEventBannerListener listener, String serverParameter);

    void onDestroy();
}
