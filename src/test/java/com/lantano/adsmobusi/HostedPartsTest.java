/*
 * Asserts the three ways a host reaches the library: the ad network's mediation classes,
 * LantanoUnityBridge called as a Unity script would call it, and the install-referrer broadcast.
 * Each test gets a fresh server and host activity from AdStart.host. Results are read from the
 * CallLog, from UnityPlayer.messages or from the server's request counts.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cl.gartetro.altimeter.Await;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.AdServer;

/**
 * The parts that a host calls: the ad network's mediation, a Unity script, the store's referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class HostedPartsTest {
    private final CallLog log = new CallLog();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().useAsProxy();
        activity = AdStart.host();
        // Both lists are static, so messages and ads left from an earlier test would otherwise
        // satisfy this test's waits.
        UnityPlayer.messages.clear();
        LantanoUnityBridge.adsList.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Lets the pings that the test started end here, not at the next test's server.
        Thread.sleep(300);
        server.stop();
    }

    @Test
    public void mediationBannerLoadsReportsClickAndFailure() {
        LantanoAdMediation mediation = new LantanoAdMediation();
        mediation.requestBannerAd(activity, log, "banner");
        // Waits for the first callback only, then requires it to be exactly the load, so a failure
        // shows as a list mismatch.
        Await.until(() -> !log.calls.isEmpty());
        assertEquals("[onAdLoaded LantanoAd]", log.calls.toString());
        // The banner view is the first child of the mediation's LantanoAd; its click must reach
        // the ad network's listener as onAdClicked at index 1.
        mediation.lantanoAd.getChildAt(0).performClick();
        assertEquals("onAdClicked", log.calls.get(1));

        // A second mediation object shares the same log, so its failure lands at index 2 and is
        // passed on as error code 2.
        new LantanoAdMediation().requestBannerAd(activity, log, "nozone");
        Await.until(() -> log.calls.size() == 3);
        assertEquals("onAdFailedToLoad 2", log.calls.get(2));
    }

    @Test
    public void mediationInterstitialOpensClicksAndCloses() {
        LantanoAdMediation mediation = new LantanoAdMediation();
        mediation.requestInterstitialAd(activity, log, "interstitial");
        Await.until(() -> !log.calls.isEmpty());
        mediation.showInterstitial();
        ActivityController<LantanoAdActivity> screen = AdStart.launched(activity);
        ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen.get().finish();
        screen.pause().stop().destroy();
        assertEquals("[onAdLoaded, onAdOpened, onAdClicked, onAdClosed]", log.calls.toString());
    }

    @Test
    public void unityBridgePlacesBannerTellsScriptAndShowsInterstitial() {
        LantanoUnityBridge.load(activity, "banner", 5);
        // Waits on the exact line: object LantanoListener, method onAdsLoaded, message the ad
        // type.
        Await.until(() -> UnityPlayer.messages.contains("LantanoListener onAdsLoaded BANNER"));
        // The trailing space is the empty message in the "object method message" format.
        assertTrue(UnityPlayer.messages.contains("LantanoListener onAdBannerShowed "));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The bridge adds the LantanoAd to the activity's content itself, as its first child, and
        // position 5 gives BOTTOM | CENTER_HORIZONTAL.
        LantanoAd ad = (LantanoAd) content.getChildAt(0);
        assertEquals("banner", ad.getZoneID());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);

        LantanoUnityBridge.load(activity, "interstitial", 0);
        Await.until(() -> UnityPlayer.messages.contains("LantanoListener onAdsLoaded INTERSTITIAL"));
        LantanoUnityBridge.showInterstitial(activity, "interstitial");
        // The screen must be launched before onAdScreenOpened is checked.
        AdStart.launched(activity);
        assertTrue(UnityPlayer.messages.contains("LantanoListener onAdScreenOpened "));
    }

    @Test
    public void installReferrerSendsPixelWithServiceAndHash() throws InterruptedException {
        // The first referrer has no service or hash and must bring no pixel; the second must bring
        // exactly one.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=store"));
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "service=abc&hash=123"));
        Await.until(() -> server.count("/pixel.php/") > 0);
        // After the first pixel arrives, 200 ms more lets any late extra request show up in the
        // count of 1.
        Thread.sleep(200);
        assertEquals(1, server.count("/pixel.php/"));
        assertTrue(server.received().contains("/pixel.php/?service=abc&hash=123"));
    }
}
