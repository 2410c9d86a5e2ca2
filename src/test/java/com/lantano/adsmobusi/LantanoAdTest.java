/*
 * Tests LantanoAd, the view that fetches a zone from the server and shows it, over each kind of
 * zone: manual, GIF and sliding banners, the big banner with a close button, plain, self-opening
 * and video interstitials, rotation, and failures. Each test puts a LantanoAd in the host
 * activity's content and loads through the helper load, which waits for the first success or
 * failure callback. Timers are stepped on the paused main looper with idleFor, while network pings
 * are counted on the server by path. tearDown pauses the ad so no rotation fetch runs into the
 * next test.
 */
package com.lantano.adsmobusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import cl.gartetro.altimeter.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LantanoAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final CallLog log = new CallLog();
    private AdServer server;
    private Activity activity;
    private LantanoAd ad;

    @Before
    public void setUp() throws Exception {
        server = new AdServer().useAsProxy();
        activity = AdStart.host();
        ad = new LantanoAd(activity);
        activity.setContentView(ad);
    }

    @After
    public void tearDown() throws InterruptedException {
        ad.pause();
        // Lets the pings that the test started end here, not at the next test's server.
        Thread.sleep(300);
        server.stop();
    }

    private void load(String zone) {
        ad.load(zone, log);
        // Ends on either result, so each test checks which one it got through log.calls.
        Await.until(() -> log.calls.stream().anyMatch(call -> call.startsWith("onAdsLoaded") || call.startsWith("onAdReceiveFailed")));
    }

    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs what falls due, which drives the
        // library's timers without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void manualBannerShowsInsideTheViewAndPingsImpression() {
        load("banner");
        // The banner is shown before onAdsLoaded is reported, so the order of the two calls is
        // fixed.
        assertEquals("[onAdBannerShowed, onAdsLoaded BANNER banner]", log.calls.toString());
        ImageView image = (ImageView) ad.getChildAt(0);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // 320 px wide screen, 320x50 image: 50 px, the 50dp cap at density 1
        assertEquals(50, image.getLayoutParams().height);
        // The impression ping may arrive after load returns, so it is awaited, not asserted at
        // once.
        Await.until(() -> server.count("/impression") == 1);
        assertTrue(ad.isZoneLoaded());
        assertFalse(ad.isZoneLoading());
        assertEquals("banner", ad.getZoneID());
    }

    @Test
    public void answerWithoutContentLengthLoads() {
        // The server answers with no Content-Length header, so the library must read the body to
        // its end.
        server.chunked();
        load("banner");
        assertEquals("[onAdBannerShowed, onAdsLoaded BANNER banner]", log.calls.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifBannerAnimates() {
        load("gif");
        // The GIF is shown in the second child, not in the first one that a still banner uses.
        ImageView gif = (ImageView) ad.getChildAt(1);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertTrue(((AnimatedImageDrawable) gif.getDrawable()).isRunning());
    }

    @Test
    public void unknownZoneOrAdTypeOrNoServerFailsAndBlankZoneThrows() {
        try {
            // With no zone set yet, showInterstitial throws the same message as a blank zone given
            // to load.
            ad.showInterstitial();
            fail();
        } catch (LantanoRuntimeException e) {
            assertEquals("zoneId can't be either null or empty", e.getMessage());
        }
        // An unknown zone, an unknown ad type and a stopped server each end in onAdReceiveFailed
        // alone.
        load("nozone");
        assertEquals("[onAdReceiveFailed nozone]", log.calls.toString());
        assertFalse(ad.isZoneLoaded());

        log.calls.clear();
        load("newtype");
        assertEquals("[onAdReceiveFailed newtype]", log.calls.toString());

        server.stop();
        log.calls.clear();
        load("banner");
        assertEquals("[onAdReceiveFailed banner]", log.calls.toString());

        // A lone space is rejected like null, so a blank zone counts as empty.
        for (String zone : new String[]{null, " "}) {
            try {
                // The one-argument load, without a listener, checks the zone the same way.
                ad.load(zone);
                fail();
            } catch (LantanoRuntimeException e) {
                assertEquals("zoneId can't be either null or empty", e.getMessage());
            }
        }
        try {
            ad.setZoneId("");
            fail();
        } catch (LantanoRuntimeException expected) {
        }
    }

    @Test
    public void autoBannerSlidesInAtTopAndOutAfterTimeout() {
        load("auto");
        // For a sliding banner the library adds this overlay to the activity's content, at the
        // top.
        FrameLayout overlay = ad.layoutBannerAuto;
        assertEquals(content(), overlay.getParent());
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        // Still present after 4 s and gone by 7 s, so the timeout plus the slide-out animation end
        // between 4 and 7 seconds.
        idleFor(4);
        assertEquals(content(), overlay.getParent());
        idleFor(3);
        assertNull(overlay.getParent());
        // Once the overlay is removed, the library also clears the field.
        assertNull(ad.layoutBannerAuto);
        assertEquals("[onAdBannerShowed, onAdsLoaded BANNER auto, onAdBannerClosed]", log.calls.toString());
    }

    @Test
    public void bigBannerCloseButtonSlidesItOut() {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Given a root layout, the big banner's overlay goes there, at the bottom, instead of into
        // the content.
        ad.setRootLayoutForAnimatedBanner(root);
        load("big");
        FrameLayout overlay = ad.layoutBannerAuto;
        assertEquals(root, overlay.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) overlay.getLayoutParams()).gravity);
        // Child 1 of the overlay is the close button; child 0 is the banner itself.
        View close = overlay.getChildAt(1);
        close.performClick();
        // The listener is removed on the first click, so a second tap can't start another
        // slide-out.
        assertFalse(close.hasOnClickListeners());
        // One second of looper time lets the slide-out end and the overlay be removed.
        idleFor(1);
        assertNull(overlay.getParent());
        assertTrue(log.calls.contains("onAdBannerClosed"));
    }

    @Test
    public void bannerClickOpensLink() {
        load("banner");
        ad.getChildAt(0).performClick();
        // The click asks Android for ACTION_VIEW on the ad's link; Robolectric records the Intent
        // instead of opening it.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://ads.example/click/banner", link.getDataString());
        assertTrue(log.calls.contains("onAdBannerClicked"));
    }

    @Test
    public void slidingBannerClickSlidesOutThenOpensLink() {
        load("auto");
        FrameLayout overlay = ad.layoutBannerAuto;
        overlay.getChildAt(0).performClick();
        // Nothing opens at the click itself; the link opens only after the slide-out has ended.
        assertNull(shadowOf(activity).getNextStartedActivity());
        idleFor(1);
        assertNull(overlay.getParent());
        assertEquals("http://ads.example/click/auto", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("onAdBannerClicked", log.calls.get(log.calls.size() - 1));
    }

    @Test
    public void refreshShowsManualBannerAnewAndRepeatTimeRotatesUntilPause() throws InterruptedException {
        load("rotation");
        // refresh fetches the zone again and shows it anew: 2 service requests and 2 impressions.
        ad.refresh();
        Await.until(() -> server.count("/sdk/service.php") == 2 && server.count("/impression") == 2);
        // At least one more rotation falls due within 20 s of looper time, bringing the third
        // fetch and impression.
        idleFor(20);
        Await.until(() -> server.count("/sdk/service.php") == 3 && server.count("/impression") == 3);
        // After pause, 40 s of looper time and 300 ms of real time bring no fetch, so pause stops
        // the rotation.
        ad.pause();
        idleFor(40);
        Thread.sleep(300);
        assertEquals(3, server.count("/sdk/service.php"));

        // load() of the loaded zone fetches it again
        ad.load("rotation");
        Await.until(() -> server.count("/sdk/service.php") == 4);
    }

    @Test
    public void missingPermissionOrActivityThrows() {
        // The constructor must throw with the missing permission's name in its message.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            new LantanoAd(activity);
            fail();
        } catch (LantanoRuntimeException e) {
            assertTrue(e.getMessage().contains("android.permission.ACCESS_NETWORK_STATE"));
        }
        // Restored so the second case fails only on the activity declaration.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // To the library, a manifest without the LantanoAdActivity declaration looks like this
        // removed component.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, LantanoAdActivity.class));
        try {
            new LantanoAd(activity);
            fail();
        } catch (LantanoRuntimeException e) {
            assertEquals("Missing LantanoAdActivity declaration in the AndroidManifest.xml file", e.getMessage());
        }
    }

    @Test
    public void interstitialShowsPingsOpensLinkAndClosesAfterTimeout() throws InterruptedException {
        load("interstitial");
        // Loading an interstitial zone starts nothing; 200 ms of real time makes sure no screen
        // opens before show.
        Thread.sleep(200);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        ad.showInterstitial();
        ActivityController<LantanoAdActivity> screen = AdStart.launched(activity);
        // onAdScreenOpened is already logged once the screen is built.
        assertEquals("[onAdsLoaded INTERSTITIAL interstitial, onAdScreenOpened]", log.calls.toString());
        Await.until(() -> server.count("/impression") == 1);

        ViewGroup layout = (ViewGroup) screen.get().findViewById(android.R.id.content);
        ViewGroup shown = (ViewGroup) layout.getChildAt(0);
        assertNotNull(((ImageView) shown.getChildAt(0)).getDrawable());
        shown.performClick();
        // The link opens from the interstitial screen, not from the host activity.
        assertEquals("http://ads.example/click/interstitial", shadowOf(screen.get()).getNextStartedActivity().getDataString());

        // The screen closes itself at 10 seconds: still open after 9, finishing after 10.
        idleFor(9);
        assertFalse(screen.get().isFinishing());
        idleFor(1);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals("[onAdsLoaded INTERSTITIAL interstitial, onAdScreenOpened, onAdInterstitialClicked, onAdScreenClosed]",
                log.calls.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoInterstitialOpensOnLoadAndClosesByItsButton() {
        load("autointerstitial");
        // No showInterstitial call: this zone opens its screen as soon as it loads.
        ActivityController<LantanoAdActivity> screen = AdStart.launched(activity);
        ViewGroup shown = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((AnimatedImageDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).isRunning());
        View close = shown.getChildAt(1);
        // The close button sits in the top-left corner.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);
        close.performClick();
        // Its click finishes the screen at once, without waiting for the timeout.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void videoInterstitialPlaysMuted() {
        load("video");
        ad.showInterstitial();
        ActivityController<LantanoAdActivity> screen = AdStart.launched(activity);
        VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("http://ads.example/video/ad.mp4", shadowOf(video).getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // Robolectric doesn't prepare the video itself, so the view's OnPreparedListener gets a
        // fresh MediaPlayer by hand; the library sets the volume on it there.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        // A left volume of 0 means the library muted the player in that callback.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    }
}
