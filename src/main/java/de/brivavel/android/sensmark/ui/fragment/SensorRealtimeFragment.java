/*
 * Shows one sensor's live readings as text and a graph, lists its fixed specs, and opens benchmark
 * runs or stored results. Events first pass a measuring phase that fixes how many reach the UI: a
 * stored event count, or a count taken over one second, feeds setFps. A 1.5-second fallback
 * broadcast covers sensors that stay silent. Then refreshUi appends samples to the value lists of
 * the MySensor held in AppData and tracks minimum and maximum. Every three seconds it starts
 * CalcDeviationAndMean; deviation and mean text is filled in when a
 * BROADCAST_RESULT_DEVIATION_AND_MEAN broadcast arrives.
 */
package de.brivavel.android.sensmark.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.async.CalcDeviationAndMean;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;
import de.brivavel.android.sensmark.model.GraphViewXYZ;
import de.brivavel.android.sensmark.model.MySensor;
import de.brivavel.android.sensmark.ui.InitializationActivity;
import de.brivavel.android.sensmark.ui.ResultViewPager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Two phases share the counter fields: while mUiRateIsSet is false, events are only counted to
 * measure the rate. Once setFps has run, events are forwarded to refreshUi, either all of them or
 * every mRateThrottling'th one. The preference listener and the sensor-rate receiver both return
 * the fragment to the measuring phase.
 */
public class SensorRealtimeFragment extends Fragment implements SensorEventListener {

    /**
     * Intent action both sent by the timeout thread in onSensorChanged and listened for by
     * mOnSensorDataTimeout, so the two must stay equal.
     */
    public static final String                            SHOW_GRAPH_BACKUP           = "SHOW_GRAPH_BACKUP";
    /**
     * Upper bound for the deviation and mean text, e.g. "0.123456789012" is shown as "0.12345678".
     */
    public static final int                               MAX_RESULT_STRING_LENGTH    = 10;
    /**
     * Minimum gap between two CalcDeviationAndMean runs; onResume also delays the first run by
     * this amount.
     */
    public static final int                               TIME_BETWEEN_REFRESH_DATA_IN_MILLIS = 3000;
    // seconds in milliseconds
    public static final long                              ONE_SECOND_IN_MILLIS        = 1000;

    // ui refresh rate in values per second
    private int mValuesPerSec = 50;

    // how long we collect data
    private long     mTimeToCollectData;
    /**
     * Deadline in milliseconds for the rate-measuring window. The value ONE_SECOND_IN_MILLIS means
     * no window is running.
     */
    private long     mEndTimeInMillis = ONE_SECOND_IN_MILLIS;
    /**
     * False during the measuring phase; setFps sets it, and the preference listener and the rate
     * receiver clear it again.
     */
    private boolean  mUiRateIsSet = false;
    /**
     * When true, every event is drawn and the throttling counters are not used.
     */
    private boolean  mRealtime = false;
    /* if refreshing the ui of a rate is necessary
     * every mRateThrottling'th Packet will be refreshed */
    private int      mRateThrottling;
    /**
     * Counts events in one second while measuring. Afterwards it is the position within a
     * throttling cycle that runs from 0 to mCollectedEventsInOneSec.
     */
    private int      mEventCounter = 0;
    /**
     * Measured events per second; only written when throttling applies, and it bounds the length
     * of a throttling cycle.
     */
    private int      mCollectedEventsInOneSec;
    /**
     * Sensor type read from the fragment arguments in onActivityCreated.
     */
    private int mType;
    /**
     * Static, so every instance registers at the rate last chosen in the action bar; the int
     * starts at 0, which registerListener reads as SENSOR_DELAY_FASTEST.
     */
    private static int sRate;

    /**
     * Passed to the graph on every refresh; cleared in onActivityCreated for sensors with one axis
     * (both flags) or two axes (m3D only).
     */
    private boolean m2D = true;
    private boolean m3D = true;

    private boolean mListeningOnSensor = true;

    private View mLayout;
    private Button mBtnResult;
    // root layout
    private LinearLayout mContent;
    // view including layout contents for infos
    private TableLayout mViewInfo;
    // view including layout contents for changing values
    private LinearLayout mViewRealtimeValues;
    /**
     * Progress indicator shown while measuring; the timeout thread reads its visibility to tell
     * whether setFps has already run.
     */
    private RelativeLayout mThrottleProgress;
    /**
     * Created and attached in onActivityCreated, so it is null until then.
     */
    private GraphViewXYZ       mGraph;

    private TextView mTvCurrentX;
    private TextView mTvCurrentY;
    private TextView mTvCurrentZ;
    private TextView mTvDeviationX;
    private TextView mTvDeviationY;
    private TextView mTvDeviationZ;
    private TextView mTvAverageX;
    private TextView mTvAverageY;
    private TextView mTvAverageZ;
    private TextView mTvMinimumX;
    private TextView mTvMinimumY;
    private TextView mTvMinimumZ;
    private TextView mTvMaximumX;
    private TextView mTvMaximumY;
    private TextView mTvMaximumZ;
    private AppData mAppData;
    // for sensor events that do not match the given reset rate
    // we take the first event
    private SensorEvent mFirstSensorEvent;
    /**
     * Screen wake lock acquired in onResume and released in onPause; acquire and release must stay
     * paired.
     */
    private PowerManager.WakeLock mWakeLock;


    /**
     * Only inflates the layout and caches views; the view wiring that needs the arguments and the
     * sensor happens in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mLayout = inflater.inflate(R.layout.fragment_sensor_realtime, container, false);
        // The application context is cast to AppData, which holds the shared MySensor used by
        // every handler here.
        mAppData = (AppData) getActivity().getApplicationContext();
        mContent = (LinearLayout) mLayout.findViewById(R.id.main);
        mViewInfo = (TableLayout) mLayout.findViewById(R.id.include_info);
        mViewRealtimeValues = (LinearLayout) mLayout.findViewById(R.id.include_realtime);
        // Realtime values stay hidden until setFps has chosen a refresh scheme.
        mViewRealtimeValues.setVisibility(View.GONE);
        mThrottleProgress = (RelativeLayout) mLayout.findViewById(R.id.wait_for_throttle);

        // sensor values
        mTvCurrentX = (TextView) mLayout.findViewById(R.id.x_current);
        mTvCurrentY = (TextView) mLayout.findViewById(R.id.y_current);
        mTvCurrentZ = (TextView) mLayout.findViewById(R.id.z_current);

        mTvDeviationX = (TextView) mLayout.findViewById(R.id.x_deviation);
        mTvDeviationY = (TextView) mLayout.findViewById(R.id.y_deviation);
        mTvDeviationZ = (TextView) mLayout.findViewById(R.id.z_deviation);

        mTvAverageX = (TextView) mLayout.findViewById(R.id.x_average);
        mTvAverageY = (TextView) mLayout.findViewById(R.id.y_average);
        mTvAverageZ = (TextView) mLayout.findViewById(R.id.z_average);

        mTvMinimumX = (TextView) mLayout.findViewById(R.id.x_min);
        mTvMinimumY = (TextView) mLayout.findViewById(R.id.y_min);
        mTvMinimumZ = (TextView) mLayout.findViewById(R.id.z_min);

        mTvMaximumX = (TextView) mLayout.findViewById(R.id.x_max);
        mTvMaximumY = (TextView) mLayout.findViewById(R.id.y_max);
        mTvMaximumZ = (TextView) mLayout.findViewById(R.id.z_max);
        return mLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry the sensor type, name and vendor; they are read without checks.
        mType = getArguments().getInt(MyConstants.EXTRA_SENSOR_TYPE);

        PowerManager pm;
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on and bright while the fragment is resumed.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
                getClass().toString());
        // initiate mySensor
        mAppData.setmSensor(
                new MySensor(
                        mType,
                        getArguments().getString(MyConstants.EXTRA_SENSOR_NAME),
                        getArguments().getString(MyConstants.EXTRA_SENSOR_VENDOR),
                        false,
                        getActivity().getApplicationContext()
                )
        );

        // Cases fall through on purpose: one axis hides the Y and Z rows and clears both flags,
        // two axes hide only Z, any other count leaves all rows visible.
        switch(mAppData.getmSensor().getNumberOfAxis()) {
            case 1:
                setM2D(false);
                TableRow row = (TableRow) mLayout.findViewById(R.id.row_y);
                row.setVisibility(View.GONE);
                TableRow valRow = (TableRow) mLayout.findViewById(R.id.row_values_y);
                valRow.setVisibility(View.GONE);
            case 2:
                setM3D(false);
                TableRow rowz = (TableRow) mLayout.findViewById(R.id.row_z);
                rowz.setVisibility(View.GONE);
                TableRow valRowz = (TableRow) mLayout.findViewById(R.id.row_values_z);
                valRowz.setVisibility(View.GONE);
            default:
                break;
        }

        // load default prefs from xml file
        SharedPreferences prefs = getActivity().getSharedPreferences(
                mAppData.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
        // listen for changes
        prefs.registerOnSharedPreferenceChangeListener(mPrefListener);
        // init standard values
        mValuesPerSec = prefs.getInt("uiRefreshRate", 50);

        // The graph is added in code below the included layouts and hidden until the measuring
        // phase ends.
        mGraph = new GraphViewXYZ(
                getActivity(), getResources().getString(
                R.string.current_values));
        // Full width and a fixed height of 400 pixels.
        mContent.addView(mGraph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                400));
        // keep graph hidden and show after rate throttling
        mGraph.setVisibility(View.GONE);

        // textviews for more detailed informations view
        ((TextView) mLayout.findViewById(R.id.text_name))
                .setText(mAppData.getmSensor().getName());

        ((TextView) mLayout.findViewById(R.id.text_type_name))
                .setText(String
                        .format(getResources().getString(
                                R.string.type_by_vendor),
                                StaticHelper.getTypeName(getResources(),
                                        getmType()), mAppData.getmSensor()
                                        .getVendor()));

        ((TextView) mLayout.findViewById(R.id.text_sensor_description))
                .setText(StaticHelper.getSensorDescriptionByType(
                        getResources(), getmType()));

        // The axis illustration is shown only for these motion types; the rotation vector gets the
        // globe image instead, and any other type leaves the container as the layout defines it.
        if (getmType() == Sensor.TYPE_ACCELEROMETER ||
                getmType() ==  Sensor.TYPE_GYROSCOPE ||
                getmType() ==  Sensor.TYPE_GRAVITY ||
                getmType() ==  Sensor.TYPE_LINEAR_ACCELERATION
                ) {
            mLayout.findViewById(R.id.img_axis_sensor_container).setVisibility(View.VISIBLE);
        }
        else if (getmType() == Sensor.TYPE_ROTATION_VECTOR) {
            mLayout.findViewById(R.id.img_axis_sensor_container).setVisibility(View.VISIBLE);
            ((ImageView) mLayout.findViewById(R.id.img_axis_sensor))
                    .setImageResource(R.drawable.img_axis_globe);
        }

        // more detailed infos view
        ((TextView) mLayout.findViewById(R.id.val_max_range)).setText(String
                .valueOf(mAppData.getmSensor().getMaximumRange() + " "
                        + StaticHelper.getSensorUnitByType(getResources(),
                        getmType())));

        // A minimum delay of zero gets its own text instead of "0" followed by the delay unit.
        if (mAppData.getmSensor().getMinDelay() == 0)
            ((TextView) mLayout.findViewById(R.id.val_min_delay))
                    .setText(getResources().getString(
                            R.string.unit_info_min_delay_zero));
        else
            ((TextView) mLayout.findViewById(R.id.val_min_delay))
                    .setText(String.valueOf(mAppData.getmSensor()
                            .getMinDelay())
                            + " "
                            + getResources()
                            .getString(R.string.unit_info_min_delay));

        ((TextView) mLayout.findViewById(R.id.val_power)).setText(String
                .valueOf(mAppData.getmSensor().getPower())
                + " "
                + getResources().getString(R.string.unit_info_power));

        ((TextView) mLayout.findViewById(R.id.val_max_resolution))
                .setText(String.valueOf(mAppData.getmSensor()
                        .getResolution())
                        + " "
                        + StaticHelper.getSensorUnitByType(
                        getResources(), getmType()));

        ((TextView) mLayout.findViewById(R.id.val_vendor))
                .setText(mAppData.getmSensor().getVendor());

        ((TextView) mLayout.findViewById(R.id.val_version))
                .setText(String.valueOf(mAppData.getmSensor()
                        .getVersion()));

        // toggle for more detailed informations view
        ToggleButton btnToggle = (ToggleButton) mLayout
                .findViewById(R.id.toggle_info_values);
        // Checked shows the spec table and hides the graph and live values; unchecked reverses it.
        btnToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            mGraph.setVisibility(View.GONE);
                            mViewRealtimeValues.setVisibility(View.GONE);
                            mViewInfo.setVisibility(View.VISIBLE);
                        } else {
                            mViewInfo.setVisibility(View.GONE);
                            mViewRealtimeValues.setVisibility(View.VISIBLE);
                            mGraph.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // Starts a new benchmark only once sensor data has been initialized; otherwise it asks the
        // user to run the initialization first.
        Button btn = (Button) mLayout.findViewById(R.id.btn_run_benchmark);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mAppData.isSensorInitialized()) {
                    Intent intent = new Intent(getActivity(),
                            ResultViewPager.class);
                    // true asks ResultViewPager to run a benchmark rather than only show stored
                    // points.
                    intent.putExtra(MyConstants.EXTRA_PERFORM_BENCHMARK, true);
                    intent.putExtra(MyConstants.EXTRA_SENSOR_TYPE,
                            mAppData.getmSensor().getType());
                    intent.putExtra(MyConstants.EXTRA_SENSOR_NAME, mAppData
                            .getmSensor().getName());
                    intent.putExtra(MyConstants.EXTRA_SENSOR_VENDOR, mAppData
                            .getmSensor().getVendor());
                    startActivity(intent);
                } else {

                    // show alert to inform the user that the data initialization is necessary
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    AlertDialog alert = builder
                            .setTitle(
                                    getResources().getString(R.string.alert_on_app_start_title))
                                .setMessage(
                                    getResources().getString(R.string.alert_init_before_benchmark))
                                .setCancelable(true)
                                .setPositiveButton(getResources()
                                        .getString(R.string.now),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                Intent intent = new Intent(
                                                        getActivity(),
                                                        InitializationActivity.class);
                                                // Brings an existing InitializationActivity forward
                                                // instead of stacking a new instance.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                startActivity(intent);
                                            }
                                        })
                                .setNegativeButton(getResources()
                                        .getString(R.string.later),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        }
                                )
                                .create();
                        alert.show();

                }
            }
        });

			/* button to check results */
        mBtnResult = (Button) mLayout
                .findViewById(R.id.btn_benchmark_results);
        // Opens ResultViewPager in display mode with the stored total points.
        mBtnResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        ResultViewPager.class);
                intent.putExtra(MyConstants.EXTRA_PERFORM_BENCHMARK, false);
                intent.putExtra(MyConstants.EXTRA_SENSOR_TYPE, mAppData
                        .getmSensor().getType());
                // Reads the benchmark object loaded in onResume; the button is enabled there only
                // when that object exists.
                intent.putExtra(MyConstants.EXTRA_BENCHMARK_RESULT_TOTAL,
                        mAppData.getmSensor().getDbBenchmark()
                                .getPointsTotal());
                intent.putExtra(MyConstants.EXTRA_SENSOR_NAME, mAppData
                        .getmSensor().getName());
                intent.putExtra(MyConstants.EXTRA_SENSOR_VENDOR, mAppData
                        .getmSensor().getVendor());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();
        // Tells the activity to show the sensor-rate action item while this fragment is resumed;
        // onPause hides it again.
        displayActionBarSensorRateItem(true);

        // These three registrations are matched by unregisterReceiver calls in onPause;
        // unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(mOnCalculationFinishedReceiver,
                new IntentFilter(
                        MyConstants.BROADCAST_RESULT_DEVIATION_AND_MEAN));
        getActivity().registerReceiver(mSensorRateReceiver,
                new IntentFilter(MyConstants.BROADCAST_SENSOR_RATE));
        getActivity().registerReceiver(mOnSensorDataTimeout,
                new IntentFilter(SHOW_GRAPH_BACKUP));

        // Postpones the first deviation and mean calculation until three seconds after resuming.
        mTimeToCollectData = System.currentTimeMillis()
                + TIME_BETWEEN_REFRESH_DATA_IN_MILLIS;

        // Uses the static rate, so a rate picked before the pause is kept after resuming.
        mAppData.getmSensor().getSensorManager()
                .registerListener(this,
                        mAppData.getmSensor().getSensor(),
                        getsRate());

        // The result button is enabled only when a stored benchmark exists with a non-negative
        // total.
        mAppData.getmSensor().loadDbObject(false);
        if (mAppData.getmSensor().getDbBenchmark() != null
                && (mAppData.getmSensor().getDbBenchmark().getPointsTotal() >= 0)) {
            mBtnResult.setEnabled(true);
        }
        // ensure that the screen stays on
        mWakeLock.acquire();
    }

    @Override
    public void onPause(){
        // Undoes onResume in the same order: action item, sensor listener, receivers, wake lock.
        super.onPause();
        displayActionBarSensorRateItem(false);
        // ignore sensor values in onSensorChanged while app is paused
        mAppData.getmSensor().getSensorManager().unregisterListener(this);

        getActivity().unregisterReceiver(mOnCalculationFinishedReceiver);
        getActivity().unregisterReceiver(mSensorRateReceiver);
        getActivity().unregisterReceiver(mOnSensorDataTimeout);
        // allow the screen to turn off
        mWakeLock.release();
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    /**
     * mOnSensorDataTimeout is a broadcastreceiver which informs the app to show the sensor graph
     * this is only relevant if the sensor does not change values because the user is not moving the sensor.
     */
    private BroadcastReceiver mOnSensorDataTimeout = new BroadcastReceiver() {
        // Fallback for sensors that report only on change: with no further events the measuring
        // window would never close.
        @Override
        public void onReceive( Context context, Intent intent ) {

            // A rate of 1 gives percentage 1 / mValuesPerSec, so for any refresh rate of 1 or more
            // it switches to realtime; then it draws the stored first event.
            setFps(1);
            refreshUi(mFirstSensorEvent);
        }
    };


    /**
     * Copies the deviation and mean values from the broadcast extras into the six text views, each
     * cut to at most ten characters.
     */
    private BroadcastReceiver mOnCalculationFinishedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context, Intent intent ) {
            Bundle bundle = intent.getExtras();

            mTvDeviationX.setText(getStringFromIntent(bundle, MyConstants.EXTRA_DEV_X));
            mTvAverageX.setText(getStringFromIntent(bundle, MyConstants.EXTRA_MEAN_X));

            mTvDeviationY.setText(getStringFromIntent(bundle, MyConstants.EXTRA_DEV_Y));
            mTvAverageY.setText(getStringFromIntent(bundle, MyConstants.EXTRA_MEAN_Y));

            mTvDeviationZ.setText(getStringFromIntent(bundle, MyConstants.EXTRA_DEV_Z));
            mTvAverageZ.setText(getStringFromIntent(bundle, MyConstants.EXTRA_MEAN_Z));
        }
    };

    /**
     * Refreshes the ui with throttling once the ui rate is set, otherwise
     * counts the incoming events to determine the rate.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

            // Throttled phase: draws every event in realtime mode, otherwise every
            // mRateThrottling'th event within a cycle.
            if (mUiRateIsSet) {
                    if (mRealtime) {
                        refreshUi(event);
                    } else {
                            // Example with 200 events per second and 50 refreshes per second:
                            // mRateThrottling is 4, so positions 0, 4, ..., 196 are drawn, 50 in
                            // all. Position 200 restarts the cycle without drawing.
                            if (mEventCounter == mCollectedEventsInOneSec) {
                                    mEventCounter = -1; // the increment below makes it 0
                            } else if (mEventCounter % mRateThrottling == 0)
                            refreshUi(event);
                            mEventCounter++;
                    }
            } else {
                    // A stored event count from initialization skips the one-second measurement
                    // entirely.
                    if (mAppData.getmSensor().getDbInit() != null
                            && mAppData.getmSensor().getDbInit().getNumberEvents() > 0) {
                            // The stored count divided by ten is passed as the rate; integer
                            // division, so counts below ten give 0, which setFps raises to 1.
                            setFps(mAppData.getmSensor().getDbInit().getNumberEvents() / 10);
                    } else {

                            // Counted before the window check, so the first event also counts.
                            mEventCounter++;
                            // The sentinel turns into a real deadline: adding the current time T
                            // gives T + 1000, a one-second window starting at the first event.
                            if (mEndTimeInMillis == ONE_SECOND_IN_MILLIS) {
                                    mEndTimeInMillis += System.currentTimeMillis();
                                    mFirstSensorEvent = event;

                                    // Broadcast if 1.5 seconds pass and no data arrives.
                                    Thread t= new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The sleep runs on its own thread so the sensor
                                            // callback returns at once; an interrupt only cuts the
                                            // wait short.
                                            try {
                                                Thread.sleep(1500);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            // if no data has arrived, the progressbar is still visible; a
                                            // fragment left meanwhile (no longer resumed) has no activity
                                            if (isResumed() && mThrottleProgress.getVisibility() == View.VISIBLE) {
                                                getActivity().sendBroadcast(new Intent(SHOW_GRAPH_BACKUP));
                                            }

                                        }
                                    });
                                    // Started only once per measuring window, because the sentinel
                                    // is replaced by the deadline just above.
                                    t.start();

                            } else if (!mUiRateIsSet
                                    && System.currentTimeMillis() > mEndTimeInMillis) {
                                    // The number of events seen in the window is the rate, e.g.
                                    // 200 events by T + 1000 gives setFps(200).
                                    setFps(mEventCounter);
                                    mEventCounter = 0;
                            }
                    }
            }
    }

    /**
     * necessary override method.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /*
     * set constants for rate throttling
     */
    private void setFps(int rate) {
            // Clamps zero or negative rates to 1 so the division below never divides by zero.
            if (rate < 1) rate = 1;

            // Equals rate / mValuesPerSec, the number of sensor events per wanted UI refresh, e.g.
            // rate 200 and 50 refreshes per second give 4.0.
            float percentage = (float) 1 / ((float) mValuesPerSec / (float) rate);

            // At most one event per wanted refresh (e.g. rate 30 against 50 gives 0.6), or the
            // REALTIME preference, means every event is drawn.
            if (percentage <= 1 || mValuesPerSec == MyConstants.REALTIME) {
                    mRealtime = true;
            } else {
                    // Cast truncates: rate 120 against 50 gives 2.4, so every 2nd event is drawn,
                    // about 60 refreshes per second rather than 50.
                    mRateThrottling = (percentage > 1) ? (int) percentage: 1;
                    mCollectedEventsInOneSec = rate;
            }

            // Ends the measuring phase and shows the live views in place of the progress
            // indicator.
            mUiRateIsSet = true;
            mThrottleProgress.setVisibility(View.GONE);
            mViewRealtimeValues.setVisibility(View.VISIBLE);
            mGraph.setVisibility(View.VISIBLE);
    }

    /*
     * refresh the ui with the latest sensor value
     */
    private void refreshUi(SensorEvent event) {
            // Copies to exactly three values: shorter arrays are padded with 0, longer ones are
            // cut after the third value.
            float[] values = Arrays.copyOf(event.values, 3); // a one-value event (light, pressure, proximity) reads 0 as Y and Z
            // When all three lists are empty the first sample seeds min and max, so later
            // comparisons start from real values.
            if (mAppData.getmSensor().getValuesX().isEmpty() && mAppData.getmSensor().getValuesY().isEmpty() && mAppData.getmSensor().getValuesZ().isEmpty()) {
                    mAppData.getmSensor().setMaxX(event.values[0]);
                    mAppData.getmSensor().setMaxY(values[1]);
                    mAppData.getmSensor().setMaxZ(values[2]);

                    mAppData.getmSensor().setMinX(event.values[0]);
                    mAppData.getmSensor().setMinY(values[1]);
                    mAppData.getmSensor().setMinZ(values[2]);
            }

            // The lists belong to the shared MySensor and grow with every drawn sample;
            // CalcDeviationAndMean receives that same object.
            mAppData.getmSensor().getValuesX().add(event.values[0]);
            mAppData.getmSensor().getValuesY().add(values[1]);
            mAppData.getmSensor().getValuesZ().add(values[2]);

            // The 2D and 3D flags from onActivityCreated decide which of the three series the
            // graph uses.
            mGraph.refreshGraph(mAppData.getmSensor().getValuesX(), mAppData
                    .getmSensor().getValuesY(), mAppData.getmSensor()
                    .getValuesZ(), isM2D(), isM3D());
            mGraph.invalidate();

            mTvCurrentX.setText(String.valueOf(event.values[0]));
            mTvCurrentY.setText(String.valueOf(values[1]));
            mTvCurrentZ.setText(String.valueOf(values[2]));

            // Since min never exceeds max, a value can be a new maximum or a new minimum but not
            // both; a text view changes only when its extreme moves.
            if (event.values[0] > mAppData.getmSensor().getMaxX()) {
                    mAppData.getmSensor().setMaxX(event.values[0]);
                    mTvMaximumX.setText(String.valueOf(event.values[0]));
            } else if (event.values[0] < mAppData.getmSensor().getMinX()) {
                    mAppData.getmSensor().setMinX(event.values[0]);
                    mTvMinimumX.setText(String.valueOf(event.values[0]));
            }

            if (values[1] > mAppData.getmSensor().getMaxY()) {
                    mAppData.getmSensor().setMaxY(values[1]);
                    mTvMaximumY.setText(String.valueOf(values[1]));
            } else if (values[1] < mAppData.getmSensor().getMinY()) {
                    mAppData.getmSensor().setMinY(values[1]);
                    mTvMinimumY.setText(String.valueOf(values[1]));
            }

            if (values[2] > mAppData.getmSensor().getMaxZ()) {
                    mAppData.getmSensor().setMaxZ(values[2]);
                    mTvMaximumZ.setText(String.valueOf(values[2]));
            } else if (values[2] < mAppData.getmSensor().getMinZ()) {
                    mAppData.getmSensor().setMinZ(values[2]);
                    mTvMinimumZ.setText(String.valueOf(values[2]));
            }

            // Starts a background calculation at most once per three seconds; the deadline moves
            // only after execute returns.
            if (System.currentTimeMillis() > mTimeToCollectData) {
                    try {
                        AsyncTask<Object, Object, HashMap<String, Double>> task =
                                new CalcDeviationAndMean(
                                    getActivity().getApplicationContext(),
                                    mAppData.getmSensor()
                                );
                        // execute runs the task's work off the main thread.
                        task.execute();
                        // do calculations not more often than
                        // TIME_BETWEEN_REFRESH_DATA_IN_MILLIS
                        mTimeToCollectData = System.currentTimeMillis() + TIME_BETWEEN_REFRESH_DATA_IN_MILLIS;
                    } catch (final NullPointerException e) {
                        // no sensor is initialized
                    }

            }
    }

    /**
     * Formats the double stored under key and cuts it to MAX_RESULT_STRING_LENGTH characters; a
     * missing key reads as 0.0, shown as "0.0".
     */
    public String getStringFromIntent(Bundle bundle, String key) {
            return String.valueOf(bundle.getDouble(key)).substring(0,
                    getStringLength(String.valueOf(bundle.getDouble(key))));
    }

    /**
     * If a sensor generates a number that is too long, the decimal place must
     * be manually cut off
     *
     * @param string
     * @return length of the string
     */
    public int getStringLength(String string) {
        // Returns the full length for short strings and 10 otherwise, so substring never goes past
        // the end.
        return (string.length() < MAX_RESULT_STRING_LENGTH) ? string.length()
                : MAX_RESULT_STRING_LENGTH;
    }

    /**
     * Reload the ui refresh rate and restart the rate throttling if the user updates the prefs
     */
    SharedPreferences.OnSharedPreferenceChangeListener mPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        // Held in a field because SharedPreferences keeps listeners only weakly. Any changed key,
        // not only uiRefreshRate, rereads the rate and restarts the measuring phase.
        public void onSharedPreferenceChanged(SharedPreferences prefs,
                                              String key) {

            mValuesPerSec = prefs.getInt("uiRefreshRate", 50);
            mThrottleProgress.setVisibility(View.VISIBLE);
            mViewRealtimeValues.setVisibility(View.GONE);
            mGraph.setVisibility(View.GONE);
            mEventCounter = 0;
            // Restores the sentinel so the next event opens a new one-second window and starts a
            // new timeout thread.
            mEndTimeInMillis = ONE_SECOND_IN_MILLIS;
            mUiRateIsSet = false;
            mRealtime = false;

        }
    };

    /* ACTIONBAR SENSOR RATE START */

    /**
     * receives the sensor rate chosen in the actionbar and restarts the sensor listener
     */
    private BroadcastReceiver mSensorRateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without the rate extra are ignored and leave the listener and the phase
            // unchanged.
            if (intent.hasExtra(MyConstants.EXTRA_SENSOR_RATE)) {
                /*get the sensor given by the user and restart the sensorListeners
                 * and get new uiRates */
                setsRate(intent.getExtras().getInt(MyConstants.EXTRA_SENSOR_RATE));
                // The listener is removed before the measuring state is reset and then registered
                // again with the new rate, so counting starts fresh at that rate.
                mAppData.getmSensor().getSensorManager()
                        .unregisterListener(SensorRealtimeFragment.this);

                mThrottleProgress.setVisibility(View.VISIBLE);
                mViewRealtimeValues.setVisibility(View.GONE);
                mGraph.setVisibility(View.GONE);
                mEventCounter = 0;
                mEndTimeInMillis = ONE_SECOND_IN_MILLIS;
                mUiRateIsSet = false;
                mRealtime = false;

                mAppData.getmSensor().getSensorManager()
                        .registerListener(SensorRealtimeFragment.this,
                                mAppData.getmSensor().getSensor(), getsRate());

            }
        }
    };

    /**
     * Display the actionbar Item for sensor rates if current Fragment is
     * visible
     *
     * @param bool
     */
    public void displayActionBarSensorRateItem(boolean bool) {
        // The activity is told through a broadcast; true shows the action item, false hides it.
        Intent intent = new Intent(
                MyConstants.BROADCAST_TOGGLE_ACTIONBAR_SENSOR_RATE);
        intent.putExtra(MyConstants.EXTRA_TOGGLE_ACTIONBAR_SENSOR_RATE, bool);
        getActivity().sendBroadcast(intent);
    }

    // GETTER SETTER

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    /**
     * Static because the rate lives in the static field shared by all instances.
     */
    public static int getsRate() {
        return sRate;
    }

    /**
     * An instance method that writes the static field, so every instance sees the new rate.
     */
    public void setsRate(int mRate) {
        sRate = mRate;
    }

    public boolean ismListeningOnSensor() {
        return mListeningOnSensor;
    }

    public void setmListeningOnSensor(boolean mListeningOnSensor) {
        this.mListeningOnSensor = mListeningOnSensor;
    }

    /**
     * Read by refreshUi on each draw to decide whether the graph includes the Y series.
     */
    public boolean isM2D() {
        return m2D;
    }

    public void setM2D(boolean m2D) {
        this.m2D = m2D;
    }

    /**
     * Read by refreshUi on each draw to decide whether the graph includes the Z series.
     */
    public boolean isM3D() {
        return m3D;
    }

    public void setM3D(boolean m3D) {
        this.m3D = m3D;
    }
}
