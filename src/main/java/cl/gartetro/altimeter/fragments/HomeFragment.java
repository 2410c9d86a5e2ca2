/*
 * Shows the device's elevation from three sources (barometric pressure, the GPS fix, and an HTTP
 * elevation lookup for the GPS coordinates) plus their average, in a unit chosen with four toggle
 * buttons. onActivityCreated finds the views, registers the pressure listener and, when location
 * can be obtained, starts a self-rescheduling GPS round. Each source keeps its latest reading in
 * meters in a long field, displays it converted through the shared Convert instance, and then
 * calls calcAverage. A unit change re-renders every stored reading with the new factor, and
 * onDestroyView stops both the timer and the sensor listener.
 */
package cl.gartetro.altimeter.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cl.gartetro.altimeter.Convert;
import cl.gartetro.altimeter.GPSTracker;
import cl.gartetro.altimeter.MainNavActivity;
import cl.gartetro.altimeter.OnFragmentInteractionListener;
import cl.gartetro.altimeter.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Timer;
import java.util.TimerTask;

public class HomeFragment extends Fragment {

    /**
     * Host activity callback, set in onAttachToContext and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    // Time for changing GPS over time
    private static final int TIME_GPS = 30000;
    private static final String TAG = "KasAltimeter";

    private GPSTracker gps;

    // The GPS rounds and the barometer listener of the current view, both released in
    // onDestroyView.
    private Timer timer;
    private SensorEventListener pressureListener;

    /**
     * Shared by every display path. It starts at meters until a toggle selects another unit.
     */
    private Convert convert;

    private ImageView ivLogo;
    private TextView tvHome;
    private TextView tvElevation;
    private TextView tvSatAltitude;
    private TextView tvBaroAltitude;
    private TextView tvGpsAltitude;

    /**
     * Latest readings, rounded to whole meters and never converted. A value of exactly 0 means no
     * reading and is left out of the average.
     */
    private long geoElevation = 0;
    private long gpsElevation = 0;
    private long barElevation = 0;

    /**
     * Coordinates of the last answered elevation request, which getFromGeo compares against to
     * skip repeats.
     */
    private double geoLatitude = 0;
    private double geoLongitude = 0;

    private ToggleButton tbMeter;
    private ToggleButton tbFoot;
    private ToggleButton tbInch;
    private ToggleButton tbYard;

    private static HomeFragment instance;

    /**
     * Lazily creates one fragment and returns that same object on every later call.
     */
    public static HomeFragment getInstance() {
        if (instance == null)
            instance = new HomeFragment();

        return instance;
    }


    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must exist before the sensor and GPS setup below, because their callbacks convert
        // through it.
        convert = new Convert();

        //Link to homepage
        ivLogo = (ImageView) getView().findViewById(R.id.ivLogo);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.homepage)));
                startActivity(browserIntent);
            }
        });

        tvHome = (TextView) getView().findViewById(R.id.tvHome);
        tvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.homepage)));
                startActivity(browserIntent);
            }
        });

        tvGpsAltitude = (TextView) getView().findViewById(R.id.tvGpsAltitude);
        tvBaroAltitude = (TextView) getView().findViewById(R.id.tvBaroAltitude);
        tvSatAltitude = (TextView) getView().findViewById(R.id.tvSatAltitude);

        tvElevation = (TextView) getView().findViewById(R.id.tvElevation);

        //Register all data
        getBarometerSensor();
        getGpsLocation();

        tbMeter = (ToggleButton) getView().findViewById(R.id.tbMeter);
        tbFoot = (ToggleButton) getView().findViewById(R.id.tbFoot);
        tbInch = (ToggleButton) getView().findViewById(R.id.tbInch);
        tbYard = (ToggleButton) getView().findViewById(R.id.tbYard);

        // Each tag is the unit its button selects, read back in tbUnit_onCheckedChange.
        tbMeter.setTag(Convert.UNIT.METER);
        tbFoot.setTag(Convert.UNIT.FOOT);
        tbInch.setTag(Convert.UNIT.INCH);
        tbYard.setTag(Convert.UNIT.YARD);

        CompoundButton.OnCheckedChangeListener onCheckedChange =
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        tbUnit_onCheckedChange(buttonView, isChecked);
                    }
                };

        tbMeter.setOnCheckedChangeListener(onCheckedChange);
        tbFoot.setOnCheckedChangeListener(onCheckedChange);
        tbInch.setOnCheckedChangeListener(onCheckedChange);
        tbYard.setOnCheckedChangeListener(onCheckedChange);
    }

    /**
     * Keeps exactly one unit toggle checked. It applies the checked button's unit, and it
     * re-checks meters whenever the user leaves none checked.
     */
    private void tbUnit_onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Convert.UNIT unit = (Convert.UNIT)buttonView.getTag();
            convert.setUnit(unit);

            // The stored readings are meters, so each one is re-rendered with the new factor.
            tvGpsAltitude.setText("" + Math.round(convert.calc(gpsElevation)));
            tvSatAltitude.setText("" + Math.round(convert.calc(geoElevation)));
            tvBaroAltitude.setText("" + Math.round(convert.calc(barElevation)));

            calcAverage();

            // Unchecking the other buttons re-enters this method with isChecked false. Those calls
            // only reach the final test, which finds the newly checked button still on and does
            // nothing.
            switch (unit) {
                case METER:
                    tbFoot.setChecked(false);
                    tbInch.setChecked(false);
                    tbYard.setChecked(false);
                    break;
                case FOOT:
                    tbMeter.setChecked(false);
                    tbInch.setChecked(false);
                    tbYard.setChecked(false);
                    break;
                case INCH:
                    tbFoot.setChecked(false);
                    tbMeter.setChecked(false);
                    tbYard.setChecked(false);
                    break;
                case YARD:
                    tbFoot.setChecked(false);
                    tbInch.setChecked(false);
                    tbMeter.setChecked(false);
                    break;
            }
        }

        // Unchecking the active button leaves all four off. Checking meters here re-enters this
        // method with isChecked true, which switches the display back to meters.
        if (!tbMeter.isChecked() && !tbFoot.isChecked() && !tbInch.isChecked() && !tbYard.isChecked())
            tbMeter.setChecked(true);
    }

    private void getBarometerSensor() {
        // Get an instance of the SensorManager
        SensorManager snsMgr = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        Sensor pS = snsMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);

        pressureListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float[] values = event.values;
                // getAltitude turns hPa into meters relative to standard sea-level pressure. At
                // exactly 1013.25 hPa the stored value is 0, which calcAverage treats as no
                // reading.
                Integer altitud = Math.round(convert.calc(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, values[0])));
                barElevation = Math.round(SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, values[0]));

                // Runs after barElevation is updated, so the average includes the new reading.
                calcAverage();

                tvBaroAltitude.setText(altitud.toString());
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
        // Unregistered in onDestroyView.
        snsMgr.registerListener(pressureListener, pS,SensorManager.SENSOR_DELAY_UI);
    }

    private void getGpsLocation() {
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if(gps.canGetLocation()){
            // Created only when location is available. Otherwise it stays null, which
            // onDestroyView checks for.
            timer = new Timer();
            showGps();

        }else{
            gps.showSettingsAlert();
        }
    }

    /**
     * Reschedules itself every TIME_GPS (30 s) on the view's Timer until onDestroyView cancels it.
     * Timer threads are not the UI thread, so view updates are posted with runOnUiThread.
     */
    private void showGps() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a fix this round does nothing, and the next scheduled round tries again.
                if (gps != null && gps.getLocation() != null) {
                    Log.d(TAG, "Lat:" + gps.getLocation().getLatitude() + "Lon:" + gps.getLocation().getLongitude() + "Alt:" + gps.getLocation().getAltitude());
                    Integer altitud = Math.round(convert.calc(gps.getLocation().getAltitude()));
                    tvGpsAltitude.setText(altitud.toString());
                    gpsElevation = Math.round(gps.getLocation().getAltitude());

                    calcAverage();


                    // Longitude comes first, matching getFromGeo's parameter order.
                    getFromGeo(gps.getLocation().getLongitude(), gps.getLocation().getLatitude());
                }
            }
        });

        // Each run schedules exactly one follow-up round TIME_GPS milliseconds later. That call
        // posts to the UI thread from the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showGps();
            }
        }, TIME_GPS);

    }

    /**
     * Requests the elevation for a position unless it equals the last answered one. Its starting
     * value of 0,0 means the point 0,0 itself is never requested.
     */
    private void getFromGeo(final Double longitude, final Double latitude) {
        //Check for new position

        if (latitude == geoLatitude && longitude == geoLongitude) //Check if already have altitud from position and return
            return;

        AsyncHttpClient client = new AsyncHttpClient();
        // The base address can be replaced through the elevation.url system property. The
        // locations parameter is latitude, then longitude.
        String url = System.getProperty("elevation.url", "https://maps.googleapis.com/maps/api/elevation/xml") + "?locations="+latitude+","+longitude+"&sensor=true&key=YOUR_API_KEY";

        client.get(getActivity(), url, null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String respStr = new String(responseBody);
                Log.d(TAG, respStr);

                String startTag = "<elevation>";
                String endTag = "</elevation>";

                // Takes the text between the first elevation start tag and the first end tag. The
                // value is stored as meters, like the other sources.
                if (respStr.indexOf(startTag) != -1) {
                    int start = respStr.indexOf(startTag) + startTag.length();
                    int end = respStr.indexOf(endTag);

                    String value = respStr.substring(start, end);
                    // The shown value is converted, while the stored one stays in rounded meters
                    // for later unit changes.
                    Integer e = Math.round(convert.calc(Double.parseDouble(value)));
                    geoElevation = Math.round(Double.parseDouble(value));
                    tvSatAltitude.setText(e.toString());

                    calcAverage();
                }

                // Recorded even when no elevation tag was found, so the same position is not
                // requested again.
                geoLatitude = latitude;
                geoLongitude = longitude;


            }

            // When error occured
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                // Failure only logs. The coordinates are not recorded, so the next round at the
                // same position retries the request.
                if (responseBody != null) {
                    String respStr = new String(responseBody);
                    Log.d(TAG, respStr);
                }
            }
        });

    }

    /**
     * Averages whichever of the three readings are non-zero, then converts the result. For
     * example, geo 500, GPS 521 and barometer 0 give 1021 / 2 = 510 m, which in feet becomes
     * round(510 × 3.28084) = 1673.
     */
    private void calcAverage() {
        //Calculates elevation in 3 modes and make an average

        long elevation = 0;
        int cant = 0;
        long value = 0;

        if (geoElevation != 0) {
            value += geoElevation;
            cant++;
        }

        if (gpsElevation != 0) {
            value += gpsElevation;
            cant++;
        }

        if (barElevation != 0) {
            value += barElevation;
            cant++;
        }

        if (cant == 0)
            tvElevation.setText(getString(R.string.noavailable));
        else {
            // Long division truncates, so the mean is rounded down to whole meters before
            // conversion.
            elevation = value / cant;

            Integer e = Math.round(convert.calc(elevation));
            tvElevation.setText(e.toString());
        }
    }

    /**
     * On API 23 and above the framework calls this overload. The base implementation then calls
     * onAttach(Activity), which skips its own handling there, so onAttachToContext runs once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /*
     * Deprecated on API 23
     * Use onAttachToContext instead
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Older platforms call only this overload, so this is where they attach the listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    /*
     * Called when the fragment attaches to the context
     */
    protected void onAttachToContext(Context context) {
        try {
            // The host must implement the listener. A failed cast is rethrown with the context
            // named in the message.
            mListener = (OnFragmentInteractionListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Forwards an action to the host, and does nothing while the fragment is detached.
     */
    public void onFragmentInteraction(MainNavActivity.Action action, @Nullable Bundle data) {
        if (mListener != null) {
            mListener.action(action, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is null when GPS was unavailable at start.
        if (timer != null) {
            timer.cancel();
        }
        ((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(pressureListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onFragmentInteraction stops forwarding after detachment.
        mListener = null;
    }
}
