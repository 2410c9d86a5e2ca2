/*
 * Runs the library's entry points by hand and prints what happens instead of asserting. setUp
 * sends HTTP through an AdServer and opens a host activity. A test drives one entry point and
 * waits on the shared CallLog or on UnityPlayer.messages. tearDown waits, then prints the listener
 * calls and the requests the server got. The static helpers host, launched and describe are also
 * used by HostedPartsTest and LantanoAdTest. The zone comes from the zone system property and is
 * banner when that is unset.
 */
package com.lantano.adsmobusi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cl.gartetro.altimeter.Await;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AdServer;

/**
 * The ad library's starts. Robolectric is the host here; each start does the host's part (the ad
 * server's stand-in as the HTTP proxy, the install-time permissions, an activity, the calls of the
 * ad network, of a Unity script or of the store) and prints what comes of it. The test suite leaves
 * this class out; the README gives the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStart {
    private final CallLog log = new CallLog();
    /**
     * Read once per test instance from -Dzone; when the property is absent the banner zone is
     * used.
     */
    private final String zone = System.getProperty("zone", "banner");
    private AdServer server;
    private Activity activity;

    /** Grants the manifest's install-time permissions and starts an activity. */
    static Activity host() {
        Application app = RuntimeEnvironment.getApplication();
        // The library checks ACCESS_NETWORK_STATE when a LantanoAd is built (LantanoAdTest shows
        // it throws without it), so both permissions are granted before any ad exists.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // setup() takes the activity through create, start, resume and visible, so views can be
        // attached to it at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the LantanoAdActivity that the library asked for, as Android would. */
    static ActivityController<LantanoAdActivity> launched(Activity from) {
        // The Intent may be recorded after this call begins, so this polls until one is queued;
        // peek leaves it queued for the next line, which takes it off.
        Await.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Building the activity with that Intent hands it whatever extras the library put there;
        // the caller drives the rest of its lifecycle.
        return Robolectric.buildActivity(LantanoAdActivity.class, intent).setup();
    }

    @Before
    public void setUp() throws Exception {
        // Set up before host() so the library's very first request already goes to this server;
        // every test gets a fresh one with empty counts.
        server = new AdServer().useAsProxy();
        activity = host();
    }

    @After
    public void tearDown() throws InterruptedException {
        // settle runs before printing so late pings and callbacks still reach the log and the
        // server's record; stop comes last so those requests are still answered.
        settle();
        System.out.println("Listener calls: " + log.calls);
        System.out.println("Ad server received: " + server.received());
        server.stop();
    }

    private void awaitLoad() {
        // A failure ends the wait as well as a load, from either listener family; matches needs
        // the whole string, so "onAdsLoaded BANNER banner" passes while "onAdBannerShowed" does
        // not.
        Await.until(() -> log.calls.stream().anyMatch(call -> call.matches("on(AdsLoaded|AdLoaded|AdReceiveFailed|AdFailedToLoad).*")));
    }

    private void settle() throws InterruptedException {
        // Sleeps 300 ms for work on other threads, then makes one Await.until pass whose condition
        // is already true, so that wait never blocks.
        Thread.sleep(300);
        Await.until(() -> true);
    }

    /** Opens the interstitial that the library started, else the one that show asks for, as Android would. */
    private void showInterstitial(Runnable show) throws InterruptedException {
        // Settling first lets a screen that opens by itself on load be queued before deciding
        // whether show is needed, so show never runs after the library already started one.
        settle();
        if (shadowOf(activity).peekNextStartedActivity() == null) {
            show.run();
            settle();
        }
        // Still nothing queued means nothing was loaded or show started nothing, and the method
        // returns without printing.
        if (shadowOf(activity).peekNextStartedActivity() != null) {
            ActivityController<LantanoAdActivity> screen = launched(activity);
            System.out.println("Interstitial shown: " + describe(screen.get().findViewById(android.R.id.content)));
            // finish, then pause, stop and destroy, ends the screen the way Android would; the
            // close callbacks that HostedPartsTest expects come at this point.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
    }

    /** The visible views below a view, with their gravity, height and link. */
    static String describe(View view) {
        StringBuilder text = new StringBuilder(view.getClass().getSimpleName());
        // Only children of a FrameLayout carry gravity here; BOTTOM | CENTER_HORIZONTAL prints as
        // gravity=0x51, and a height of -1 or -2 means MATCH_PARENT or WRAP_CONTENT.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            text.append(" gravity=0x").append(Integer.toHexString(params.gravity)).append(" height=").append(params.height);
        }
        // Any non-null tag is printed through its toString, whatever its type.
        if (view.getTag() != null) {
            text.append(" link=").append(view.getTag());
        }
        if (view instanceof ViewGroup) {
            text.append(" [");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // Hidden and gone children are skipped together with everything below them;
                // nesting shows as brackets, e.g. FrameLayout [ LantanoAd [ ImageView ] ].
                if (child.getVisibility() == View.VISIBLE) {
                    text.append(' ').append(describe(child));
                }
            }
            text.append(" ]");
        }
        return text.toString();
    }

    /** mvn test -Dtest=AdStart#load -Dzone=ZONE */
    @Test
    public void load() throws InterruptedException {
        LantanoAd ad = new LantanoAd(activity);
        activity.setContentView(ad);
        // The CallLog is the listener, so awaitLoad can see the result.
        ad.load(zone, log);
        awaitLoad();
        System.out.println("Screen: " + describe(activity.findViewById(android.R.id.content)));
        // The interstitial step is skipped when the zone failed to load.
        if (ad.isZoneLoaded()) {
            showInterstitial(ad::showInterstitial);
        }
    }

    /** mvn test -Dtest=AdStart#mediation -Dzone=ZONE: a banner request, then an interstitial request. */
    @Test
    public void mediation() throws InterruptedException {
        LantanoAdMediation banner = new LantanoAdMediation();
        banner.requestBannerAd(activity, log, zone);
        awaitLoad();
        System.out.println("Banner request, listener calls: " + log.calls);
        // Cleared so the second awaitLoad waits for the interstitial's own result instead of
        // passing at once on the banner's.
        log.calls.clear();
        LantanoAdMediation interstitial = new LantanoAdMediation();
        interstitial.requestInterstitialAd(activity, log, zone);
        awaitLoad();
        showInterstitial(interstitial::showInterstitial);
    }

    /** mvn test -Dtest=AdStart#unity -Dzone=ZONE -Dposition=0..6 */
    @Test
    public void unity() throws InterruptedException {
        // Position defaults to 5, which HostedPartsTest shows places the banner at the bottom,
        // centred.
        LantanoUnityBridge.load(activity, zone, Integer.getInteger("position", 5));
        // The Unity path reports to UnityPlayer.messages, not to the CallLog; toString joins the
        // list so one regex searches all of it.
        Await.until(() -> UnityPlayer.messages.toString().matches(".*onAd(sLoaded|ReceiveFailed).*"));
        System.out.println("Screen: " + describe(activity.findViewById(android.R.id.content)));
        // The lambda defers the call, so it runs only if no screen was started yet.
        showInterstitial(() -> LantanoUnityBridge.showInterstitial(activity, zone));
    }

    /** mvn test -Dtest=AdStart#referrer -Dreferrer=QUERY */
    @Test
    public void referrer() throws InterruptedException {
        // The default query holds service and hash, which HostedPartsTest shows makes the library
        // send a pixel request; settle gives it time to reach the server before tearDown prints.
        activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", System.getProperty("referrer", "service=abc&hash=123")));
        settle();
    }
}
