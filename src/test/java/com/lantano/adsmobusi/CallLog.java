package com.lantano.adsmobusi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A listener that records each call as "name [type zone]".
 */
public final class CallLog implements LantanoAdListener {
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public void onAdsLoaded(LantanoAdType type, String zoneId) {
        calls.add("onAdsLoaded " + type + " " + zoneId);
    }

    public void onAdReceiveFailed(String zoneId) {
        calls.add("onAdReceiveFailed " + zoneId);
    }

    public void onAdBannerShowed() {
        calls.add("onAdBannerShowed");
    }

    public void onAdBannerClosed() {
        calls.add("onAdBannerClosed");
    }

    public void onAdBannerClicked() {
        calls.add("onAdBannerClicked");
    }

    public void onAdInterstitialClicked() {
        calls.add("onAdInterstitialClicked");
    }

    public void onAdScreenClosed() {
        calls.add("onAdScreenClosed");
    }

    public void onAdScreenOpened() {
        calls.add("onAdScreenOpened");
    }
}
