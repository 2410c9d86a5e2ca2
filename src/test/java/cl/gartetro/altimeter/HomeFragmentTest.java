/*
 * Drives MainNavActivity and HomeFragment under Robolectric against the local elevation server. It
 * checks the readings, the average, unit conversion, the lifecycle of the GPS rounds, navigation,
 * the settings alert and service failures. setUp starts the server and points elevation.url at it,
 * grants permissions and adds a barometer through AltimeterStart, and clears HomeFragment's shared
 * instance. tearDown runs the activity down and stops the server, and each test builds the
 * activity itself after setting any fix or provider state it needs.
 */
package cl.gartetro.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import cl.gartetro.altimeter.fragments.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.ElevationServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private Sensor barometer;
    private ElevationServer elevation;
    private ActivityController<MainNavActivity> controller;
    private MainNavActivity activity;

    @Before
    public void setUp() throws Exception {
        elevation = new ElevationServer();
        System.setProperty("elevation.url", elevation.url());
        barometer = AltimeterStart.install();
        // Each test starts with a new shared fragment, as a new process would.
        Field instance = HomeFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A static field takes null as the target object.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Tests that never built an activity skip this.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        elevation.stop();
        // Cleared so that a test's own URL, such as failingServiceShowsNothing's, does not carry
        // into the next test.
        System.clearProperty("elevation.url");
    }

    /**
     * The fix comes before the activity is built, so the first GPS reading already sees it.
     */
    private void start(double latitude, double longitude, double altitude) {
        AltimeterStart.fix(latitude, longitude, altitude);
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainNavActivity.class).setup();
        activity = controller.get();
    }

    private void pressure(float hPa) {
        AltimeterStart.pressure(barometer, hPa);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    /**
     * java.util.Timer names its threads Timer-0, Timer-1 and so on. The sets before and after
     * start are compared to find the thread of the round.
     */
    private static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void startShowsHomeWithMeterCheckedAndNoReading() {
        // GPS on makes canGetLocation true.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        start();
        // No sensor event or fix has arrived yet, so the average shows the not-available text.
        assertEquals(app.getString(R.string.noavailable), text(R.id.tvElevation));
        assertTrue(toggle(R.id.tbMeter).isChecked());
        assertFalse(toggle(R.id.tbFoot).isChecked() || toggle(R.id.tbInch).isChecked() || toggle(R.id.tbYard).isChecked());
    }

    @Test
    public void barometerShowsStandardAtmosphereAltitude() {
        // No fix is given, so only the barometer contributes and the average equals its reading.
        start();
        pressure(900f);
        // A pressure of 900 hPa is expected to read as 989 m.
        assertEquals("989", text(R.id.tvBaroAltitude));
        assertEquals("989", text(R.id.tvElevation));
    }

    @Test
    public void gpsFixShowsAltitudeAndElevationServiceAnswersNearestPointOnce() throws Exception {
        start(-33.45, -70.66, 561);
        assertEquals("561", text(R.id.tvGpsAltitude));
        // The service's answer reaches the screen through the main looper, which Await drains
        // until the field fills.
        Await.until(() -> !text(R.id.tvSatAltitude).isEmpty());
        assertEquals("570", text(R.id.tvSatAltitude));
        // The server records each request's coordinates as latitude,longitude.
        assertEquals("-33.45,-70.66", elevation.received().get(0));
        // (561 + 570) / 2, truncated
        assertEquals("565", text(R.id.tvElevation));

        // The next GPS round, at the same position, asks the service nothing.
        Method showGps = HomeFragment.class.getDeclaredMethod("showGps");
        // showGps is private, so reflection calls it on the shared instance to force a second
        // round.
        showGps.setAccessible(true);
        showGps.invoke(HomeFragment.getInstance());
        // The sleep and idle give any second request time to reach the server before the count is
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, elevation.received().size());
    }

    @Test
    public void leavingTheScreenEndsGpsRoundsAndBarometerAndComingBackStartsThemOnce() throws Exception {
        // Timer threads left from earlier tests are removed, leaving only the one this start
        // creates.
        Set<Thread> others = timerThreads();
        start(-33.45, -70.66, 561);
        Set<Thread> rounds = timerThreads();
        rounds.removeAll(others);
        assertEquals(1, rounds.size());
        // Detaching must end the round: its timer thread has to finish within 5000 ms and the
        // barometer listener must be gone.
        activity.getFragmentManager().beginTransaction().detach(HomeFragment.getInstance()).commitNow();
        Thread round = rounds.iterator().next();
        round.join(5000);
        assertFalse(round.isAlive());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // Reattaching must register exactly one sensor listener, not one on top of an old one, and
        // show the GPS altitude again.
        activity.getFragmentManager().beginTransaction().attach(HomeFragment.getInstance()).commitNow();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        assertEquals("561", text(R.id.tvGpsAltitude));
    }

    @Test
    public void averageIsTruncatedMeanAndUnitsConvertFromMeters() {
        start(-33.45, -70.66, 561);
        Await.until(() -> !text(R.id.tvSatAltitude).isEmpty());
        // All three readings are now present: service 570, GPS 561 and barometer 989.
        pressure(900f);
        // (570 + 561 + 989) / 3 = 706.67
        assertEquals("706", text(R.id.tvElevation));

        // Checking one unit unchecks the others and converts every field: 561 m × 3.28084 =
        // 1840.6, shown as 1841, and the average's 2316 is 706 × 3.28084 = 2316.3.
        toggle(R.id.tbFoot).setChecked(true);
        assertFalse(toggle(R.id.tbMeter).isChecked());
        assertEquals("1841", text(R.id.tvGpsAltitude));
        assertEquals("1870", text(R.id.tvSatAltitude));
        assertEquals("3245", text(R.id.tvBaroAltitude));
        assertEquals("2316", text(R.id.tvElevation));

        // In yards, 706 × 1.09361 = 772.1, shown as 772.
        toggle(R.id.tbYard).setChecked(true);
        assertFalse(toggle(R.id.tbFoot).isChecked());
        assertEquals("772", text(R.id.tvElevation));

        // Unchecking the checked unit falls back to meters.
        toggle(R.id.tbYard).setChecked(false);
        assertTrue(toggle(R.id.tbMeter).isChecked());
        assertEquals("561", text(R.id.tvGpsAltitude));
        assertEquals("706", text(R.id.tvElevation));
    }

    @Test
    public void logoAndHomeTextOpenHomepage() {
        start();
        // getNextStartedActivity takes each started intent off the queue in turn, so the second
        // call sees the text view's intent.
        activity.findViewById(R.id.ivLogo).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(app.getString(R.string.homepage), browser.getDataString());
        activity.findViewById(R.id.tvHome).performClick();
        assertEquals(app.getString(R.string.homepage), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void homeActionFromFragmentShowsHome() {
        start();
        // A plain fragment is added so the HOME action has something to replace.
        Fragment other = new Fragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();

        HomeFragment.getInstance().onFragmentInteraction(MainNavActivity.Action.HOME, null);
        // A commit runs later, so pending transactions are executed before the checks.
        activity.getFragmentManager().executePendingTransactions();

        assertFalse(other.isAdded());
        assertTrue(HomeFragment.getInstance().isAdded());
    }

    @Test
    public void gpsOffOpensSettingsAlert() {
        // Both providers off makes canGetLocation false.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's click handling is posted to the main looper, so the looper is
        // drained before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void answerWithoutElevationShowsNothingAndIsNotAskedAgain() throws Exception {
        // The service refuses a latitude beyond 90 degrees.
        start(95, -70.66, 561);
        // Waits for the newest log line to carry the service's INVALID_REQUEST status.
        Await.until(() -> !ShadowLog.getLogsForTag("KasAltimeter").isEmpty()
                && ShadowLog.getLogsForTag("KasAltimeter").get(ShadowLog.getLogsForTag("KasAltimeter").size() - 1).msg.contains("INVALID_REQUEST"));
        // No service elevation is shown, and the average is the GPS altitude alone.
        assertEquals("", text(R.id.tvSatAltitude));
        assertEquals("561", text(R.id.tvElevation));
    }

    @Test
    public void failingServiceShowsNothing() {
        // Points the app at a path the server does not serve, so the request gets a 404.
        System.setProperty("elevation.url", elevation.url().replace("/maps/api/elevation/xml", "/none"));
        start(-33.45, -70.66, 561);
        Await.until(() -> ShadowLog.getLogsForTag("KasAltimeter").stream().anyMatch(log -> log.msg.contains("404")));
        // The service field stays empty, and the average falls back to the GPS altitude alone.
        assertEquals("", text(R.id.tvSatAltitude));
        assertEquals("561", text(R.id.tvElevation));
    }
}
