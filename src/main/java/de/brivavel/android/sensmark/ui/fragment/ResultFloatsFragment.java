/*
 * Lists the raw float readings of the sensor held in AppData in an initialization block and a
 * benchmark block, each of which can be shown or hidden. Loading happens in two steps. First,
 * createContent adds a load button whose click starts a DisplayOutput task; it runs at once when
 * no benchmark is performed, or after a BROADCAST_BENCHMARK_RESULT broadcast. Second, the floats
 * appear only when a BROADCAST_FLOATS_LOADED broadcast carrying EXTRA_ALL_FLOATS arrives. Both
 * receivers are active only between onResume and onPause, and the floats receiver uses fields that
 * createContent sets, so it has to run after createContent.
 */
package de.brivavel.android.sensmark.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.async.DisplayOutput;
import de.brivavel.android.sensmark.helper.MyConstants;

/**
 * Shows all measured float values from the sensor that is set up in AppData and started for the benchmark
 */
public class ResultFloatsFragment extends Fragment {
    private AppData         mAppData;
    /**
     * Dialog created in createContent, handed to the load task and dismissed by the floats
     * receiver.
     */
    private ProgressDialog  mProgress;
    private View            mLayout;
    /**
     * Holds the load button until the floats arrive, then the float table in its place.
     */
    private LinearLayout    mContent;
    /**
     * Set only in createContent; the floats receiver inflates with it, so createContent must have
     * run before floats arrive.
     */
    private LayoutInflater  mInflater;



    /* Handles the finished result of this test */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Type, name and vendor are taken from the broadcast extras; getExtras() must return a
            // bundle here.
            createContent(intent.getExtras().getInt(MyConstants.EXTRA_SENSOR_TYPE),
                    intent.getExtras().getString(MyConstants.EXTRA_SENSOR_NAME),
                    intent.getExtras().getString(MyConstants.EXTRA_SENSOR_VENDOR));
        }
    };


    /* Handles the list of all measured float values */
    private BroadcastReceiver mFloatsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the float array are ignored, leaving the load button in place.
            if (intent.hasExtra(MyConstants.EXTRA_ALL_FLOATS)) {
                // Indices 0 to 2 fill the x, y, z columns and 3 to 5 the benchmark columns; a
                // one-axis sensor reads only 0 and 3, so the array needs at least four entries,
                // and six for three axes.
                String[] result = intent.getExtras().getStringArray(MyConstants.EXTRA_ALL_FLOATS);

                // Remove the load button
                mContent.removeView(mContent.findViewById(R.id.float_loader));

                // Add all floats
                View v = mInflater.inflate(R.layout.include_result_floats,  mContent);

                // Bind floats to TextViews depending on the number of axes
                ((TextView) v.findViewById(R.id.float_x)).setText(result[0]);
                ((TextView) v.findViewById(R.id.float_x_benchmark)).setText(result[3]);
                // Example: with getNumberOfAxis() returning 1, only float_x and float_x_benchmark
                // are filled and both the y and z columns are hidden with GONE.
                if (mAppData.getmSensor().getNumberOfAxis() > 1) {
                    ((TextView) v.findViewById(R.id.float_y)).setText(result[1]);
                    ((TextView) v.findViewById(R.id.float_y_benchmark)).setText(result[4]);
                }
                else {
                    // Remove columns of the second axis
                    ((TextView) v.findViewById(R.id.float_y)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_y_headline)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_y_benchmark)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_y_headline_benchmark)).setVisibility(View.GONE);
                }
                if (mAppData.getmSensor().getNumberOfAxis() > 2) {
                    ((TextView) v.findViewById(R.id.float_z)).setText(result[2]);
                    ((TextView) v.findViewById(R.id.float_z_benchmark)).setText(result[5]);
                }
                else {
                    // Remove columns of the third axis
                    ((TextView) v.findViewById(R.id.float_z)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_z_headline)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_z_benchmark)).setVisibility(View.GONE);
                    ((TextView) v.findViewById(R.id.float_z_headline_benchmark)).setVisibility(View.GONE);
                }

                // Toggle listeners to show or hide the initialization and benchmark rows
                final TableRow  trInitHeadline  = (TableRow) v.findViewById(R.id.row_axis);
                // The rows and toggles are final so the listeners below can still reach them after
                // onReceive returns.
                final TableRow  trInitFloats    = (TableRow) v.findViewById(R.id.row_values);
                final TableRow  trBenchHeadline = (TableRow) v.findViewById(R.id.row_axis_benchmark);
                final TableRow  trBenchFloats   = (TableRow) v.findViewById(R.id.row_values_benchmark);
                final ToggleButton tbInit       = (ToggleButton) v.findViewById(R.id.toggle_floats_initialization);
                final ToggleButton tbBench      = (ToggleButton) v.findViewById(R.id.toggle_floats_benchmark);

                tbInit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            trInitHeadline.setVisibility(TableRow.VISIBLE);
                            trInitFloats.setVisibility(TableRow.VISIBLE);
                        }
                        else {
                            trInitHeadline.setVisibility(TableRow.GONE);
                            trInitFloats.setVisibility(TableRow.GONE);
                        }
                    }
                });

                // Unlike the initialization toggle, an unchecked benchmark toggle uses INVISIBLE,
                // so its rows keep their space in the table instead of collapsing.
                tbBench.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            trBenchHeadline.setVisibility(TableRow.VISIBLE);
                            trBenchFloats.setVisibility(TableRow.VISIBLE);
                        }
                        else {
                            trBenchHeadline.setVisibility(TableRow.INVISIBLE);
                            trBenchFloats.setVisibility(TableRow.INVISIBLE);
                        }
                    }
                });

                // Close progress dialog
                if (mProgress != null) {
                    // The null check covers a floats broadcast arriving before createContent has
                    // created the dialog.
                    mProgress.dismiss();
                }

                // Redraw content
                mContent.invalidate();
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAppData        = (AppData) getActivity().getApplicationContext();
        mLayout         = inflater.inflate(R.layout.empty_scroll_view, container, false);
        mContent        = (LinearLayout) mLayout.findViewById(R.id.result_content);

        return mLayout;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getArguments() != null) {
            // A missing EXTRA_PERFORM_BENCHMARK reads as false, so the loader is shown at once;
            // when true it appears only after the result broadcast.
            if (!getArguments().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK)) {
                // No need to wait for a broadcast, sensor is already set in AppData
                createContent(getArguments().getInt(MyConstants.EXTRA_SENSOR_TYPE),
                        getArguments().getString(MyConstants.EXTRA_SENSOR_NAME),
                        getArguments().getString(MyConstants.EXTRA_SENSOR_VENDOR));
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Both receivers are registered and removed as a pair; each one registered here must be
        // unregistered in onPause.
        getActivity().registerReceiver(mResultReceiver, new IntentFilter(MyConstants.BROADCAST_BENCHMARK_RESULT));
        getActivity().registerReceiver(mFloatsReceiver, new IntentFilter(MyConstants.BROADCAST_FLOATS_LOADED));
    }



    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mResultReceiver);
        getActivity().unregisterReceiver(mFloatsReceiver);
    }



    /**
     * The headline takes the name of AppData's sensor, and each call inflates another loader into
     * mContent.
     */
    private void createContent(int sensorType, String sensorName, String sensorVendor) {
        // Setting the headline
        ((TextView) mLayout.findViewById(R.id.text_headline)).setText(mAppData.getmSensor().getName());
        ((TextView) mLayout.findViewById(R.id.text_subtitle)).setText(getResources().getString(R.string.all_measured_values));

        // Add loader button (see bind to listener at the bottom)
        mInflater = getActivity().getLayoutInflater();
        View v = mInflater.inflate(R.layout.include_result_floats_loader,  mContent);

        // The click handler reads mProgress at click time, so it always passes the most recently
        // created dialog.
        mProgress = new ProgressDialog(getActivity());

        // Bind the load button to a background task
        ((Button) v.findViewById(R.id.btn_load_floats)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task gets the application context rather than the activity, AppData's
                // current sensor and the shared dialog.
                AsyncTask<Object, Object, String[]> task = new DisplayOutput(
                        getActivity().getApplicationContext(),
                        mAppData.getmSensor(),
                        mProgress);

                // A fresh task is built on every click because an AsyncTask instance can be
                // executed only once.
                task.execute();
            }
        });

    }
}
