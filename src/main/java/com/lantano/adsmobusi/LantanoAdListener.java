/*
 * Callbacks from the SDK to the app. Every caller shown checks the listener for null first, so
 * setting one is optional.
 */
package com.lantano.adsmobusi;

/**
 * Receives what happens to the ads of a LantanoAd.
 */
public interface LantanoAdListener {
    void onAdsLoaded(LantanoAdType type, String zoneId);

    void onAdReceiveFailed(String zoneId);

    void onAdBannerShowed();

    void onAdBannerClosed();

    void onAdBannerClicked();

    void onAdInterstitialClicked();

    void onAdScreenClosed();

    void onAdScreenOpened();
}
