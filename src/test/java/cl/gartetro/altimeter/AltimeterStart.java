/*
 * Runs the app once under Robolectric with inputs from system properties, then prints the four
 * altitude fields and the checked unit. The order matters: the URL property and the fix come
 * before the activity is built, so the first GPS round already sees them. The pressure event comes
 * after, so that it reaches the listener the screen registered. install, fix and pressure also
 * serve as setup helpers for HomeFragmentTest.
 */
package cl.gartetro.altimeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import stubs.ElevationServer;

/**
 * The altimeter's start. Robolectric is the host here, and this does the host's part only: it
 * grants the manifest's install-time permissions, gives the device a barometer and a GPS fix, runs
 * the elevation service's stand-in with elevation.url pointing at it, launches MainNavActivity as
 * Android would, delivers one pressure reading and prints what the home screen shows. The test
 * suite leaves this class out; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AltimeterStart {

    /** Grants the install-time permissions and gives the device a barometer, which it returns. */
    static Sensor install() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions the manifest asks for, as an install would, so the app's location
        // and network calls are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // The shadow sensor manager lists this barometer only once it is added, so the app finds a
        // pressure sensor only after this step.
        Sensor barometer = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(barometer);
        return barometer;
    }

    /** Gives the GPS provider a fix. */
    static void fix(double latitude, double longitude, double altitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        // Time is now, so GPSTracker's newest-fix rule keeps this fix over any older one.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this the GPS provider's last known fix and sends it to registered
        // listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** Delivers a barometer reading, in hPa. */
    static void pressure(Sensor barometer, float hPa) {
        // Only listeners already registered receive the event, so this is called after the
        // activity is set up.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(barometer).setValues(new float[]{hPa}).build());
    }

    /** mvn test -Dtest=AltimeterStart -Dpressure=HPA -Dfix=LATITUDE,LONGITUDE,ALTITUDE */
    @Test
    public void start() throws Exception {
        ElevationServer elevation = new ElevationServer();
        System.setProperty("elevation.url", elevation.url());
        Sensor barometer = install();
        // Defaults are the fix -33.45,-70.66 at 561 m and a pressure of 900 hPa. The property is
        // split on commas and needs latitude, longitude and altitude in that order, for example
        // -Dfix=40.0,-3.7,650.
        String[] fix = System.getProperty("fix", "-33.45,-70.66,561").split(",");
        fix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), Double.parseDouble(fix[2]));
        // setup runs create, start, resume and visible, so HomeFragment is attached before the
        // pressure event arrives.
        MainNavActivity activity = Robolectric.buildActivity(MainNavActivity.class).setup().get();
        pressure(barometer, Float.parseFloat(System.getProperty("pressure", "900")));
        // HomeFragment logs each answer of the elevation service.
        Await.until(() -> ShadowLog.getLogsForTag("KasAltimeter").stream().anyMatch(log -> log.msg.contains("ElevationResponse")));
        // Stopped only after an answer arrived, so the printed service field is already filled.
        elevation.stop();

        String unit = "";
        // Joins the text of every checked unit button; with one checked, the result is that unit's
        // label.
        for (int id : new int[]{R.id.tbMeter, R.id.tbFoot, R.id.tbInch, R.id.tbYard}) {
            ToggleButton toggle = (ToggleButton) activity.findViewById(id);
            unit += toggle.isChecked() ? toggle.getText() : "";
        }
        System.out.println("Barometer: " + ((TextView) activity.findViewById(R.id.tvBaroAltitude)).getText());
        System.out.println("GPS: " + ((TextView) activity.findViewById(R.id.tvGpsAltitude)).getText());
        System.out.println("Elevation service: " + ((TextView) activity.findViewById(R.id.tvSatAltitude)).getText());
        System.out.println("Average: " + ((TextView) activity.findViewById(R.id.tvElevation)).getText());
        System.out.println("Unit: " + unit);
    }
}
