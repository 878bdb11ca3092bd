/*
 * Renders the benchmark result of the sensor held in AppData as a chart against stored results of
 * other devices, followed by a colour legend. Content is built in one of two ways. It is built at
 * once in onActivityCreated when the arguments say no benchmark is running. Otherwise it is built
 * later, when a BROADCAST_BENCHMARK_RESULT broadcast arrives. The receiver only listens between
 * onResume and onPause, so a broadcast sent while the fragment is paused is not seen. Both paths
 * call createContent, which reads every figure from AppData's current sensor and its DbBenchmark
 * and appends views to the LinearLayout found in onCreateView.
 */
package de.brivavel.android.sensmark.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbComparableDevice;
import de.brivavel.android.sensmark.db.DbComparableDeviceDao;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.ChartView;
import de.brivavel.android.sensmark.model.ColoredCircleView;
import de.brivavel.android.sensmark.model.DeviceForComparison;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current benchmark result compared to other devices in the database
 */
public class ResultChartFragment extends Fragment {
    /**
     * Application object that holds the current sensor and the comparable-device DAO; it is set in
     * onCreateView and read by createContent.
     */
    private AppData         mAppData;
    /**
     * Root view returned by onCreateView; createContent looks up the headline and subtitle
     * TextViews in it.
     */
    private View            mLayout;
    /**
     * Container that createContent appends the circle, chart, separator and legend to; nothing is
     * removed before appending.
     */
    private LinearLayout    mContent;



    /* Handles the finished result of this test */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        // The intent's extras are not read; the result is taken from AppData, so it has to be
        // stored there by the time this broadcast arrives.
        @Override
        public void onReceive(Context context, Intent intent) {
            createContent();
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the application class to be AppData, otherwise a ClassCastException is
        // thrown.
        mAppData        = (AppData) getActivity().getApplicationContext();
        mLayout         = inflater.inflate(R.layout.empty_scroll_view, container, false);
        // result_content has to be a LinearLayout inside empty_scroll_view for this cast to
        // succeed.
        mContent        = (LinearLayout) mLayout.findViewById(R.id.result_content);

        return mLayout;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments nothing is drawn here and the fragment waits for the broadcast; the
        // same happens when EXTRA_PERFORM_BENCHMARK is true, while a missing key reads as false
        // and draws at once.
        if (getArguments() != null) {
            if (!getArguments().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK)) {
                // No need to wait for a broadcast, results are saved in the database
                createContent();
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Registered here and removed in onPause, so results are only received while the fragment
        // is resumed; the two calls must stay paired because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        getActivity().registerReceiver(mResultReceiver, new IntentFilter(MyConstants.BROADCAST_BENCHMARK_RESULT));
    }



    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(mResultReceiver);
    }



    /**
     * Builds the comparison list and all views from AppData's current sensor; each call appends a
     * full new set of views to mContent.
     */
    private void createContent() {
        // Get data from the database
        List<DbComparableDevice> listDevices;
        // This device's entry is built from the stored benchmark points, each boxed number
        // converted to long or int to fit the DeviceForComparison constructor.
        DeviceForComparison thisDevice = new DeviceForComparison(mAppData.getmSensor().getType(),
                Build.BRAND, Build.MODEL,
                mAppData.getmSensor().getDbBenchmark().getPointsTotal().longValue(),
                mAppData.getmSensor().getDbBenchmark().getPointsDeviationValues().longValue(),
                mAppData.getmSensor().getDbBenchmark().getPointsResolution().longValue(),
                mAppData.getmSensor().getDbBenchmark().getPointsDeviationTimestep().longValue(),
                mAppData.getmSensor().getDbBenchmark().getPointsDifferingValues().intValue(),
                mAppData.getmSensor().getDbBenchmark().getNumberEvents().intValue(),
                mAppData.getmSensor().getDbBenchmark().getPointsGravity().intValue(),
                true
        );

        // Compare Google sensors only with Google sensors, all others with non-Google sensors
        if (mAppData.getmSensor().getVendor().equals(MyConstants.GOOGLE_INC)) {
            // Rows share this sensor's type and come sorted by PointsTotal, highest first, so the
            // other devices reach the chart in descending score order.
            listDevices = mAppData
                    .getComparableDeviceDao()
                    .queryBuilder()
                    .where(DbComparableDeviceDao.Properties.SensorType.eq(mAppData.getmSensor().getType()),
                            DbComparableDeviceDao.Properties.SensorVendor.eq(MyConstants.GOOGLE_INC))
                    .orderDesc(DbComparableDeviceDao.Properties.PointsTotal)
                    .list();
        }
        else {
            // Same query with the vendor test inverted: every stored vendor other than the Google
            // constant, for the same sensor type.
            listDevices = mAppData
                    .getComparableDeviceDao()
                    .queryBuilder()
                    .where(DbComparableDeviceDao.Properties.SensorType.eq(mAppData.getmSensor().getType()),
                            DbComparableDeviceDao.Properties.SensorVendor.notEq(MyConstants.GOOGLE_INC))
                    .orderDesc(DbComparableDeviceDao.Properties.PointsTotal)
                    .list();
        }

        // Translate from the database object type
        ArrayList<DeviceForComparison> devices = new ArrayList<>();
        for (DbComparableDevice d : listDevices) {
            devices.add(new DeviceForComparison(d));
        }

        // Remove this device from list (may be already there)
        DeviceForComparison delDuplicate = null;
        // Manufacturer and model are compared case-insensitively with Build.BRAND and Build.MODEL,
        // so a stored entry differing only in letter case counts as this device; the break means
        // only the first such entry is taken.
        for (DeviceForComparison d : devices) {
            if (d.getManufacturer().equalsIgnoreCase(thisDevice.getManufacturer()) &&
                    d.getModel().equalsIgnoreCase(thisDevice.getModel())) {
                delDuplicate = d;
                break;
            }
        }
        // With no match the list stays exactly as queried.
        if (delDuplicate != null) {
            devices.remove(delDuplicate);
        }

        // Adding this device as a chart entry
        devices.add(thisDevice);

        // Setting the headline with the current result
        ((TextView) mLayout.findViewById(R.id.text_headline)).setText(
                String.format(getResources().getString(R.string.points_device_this),
                mAppData.getmSensor().getDbBenchmark().getPointsTotal()));
        ((TextView) mLayout.findViewById(R.id.text_subtitle)).setText(
                String.format(getResources().getString(R.string.type_by_vendor),
                mAppData.getmSensor().getName(),
                mAppData.getmSensor().getVendor()));

        // Add circle
        ColoredCircleView circle = new ColoredCircleView(getActivity(), Color.GREEN);
        mContent.addView(circle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Add chart
        ChartView chart = new ChartView(getActivity(), devices);
        // The chart is given the full list, in which this device now sits last after the
        // descending stored entries; its height comes from the chart itself.
        mContent.addView(chart, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, chart.getViewHeight()));

        // Add horizontal separator line over legend
        RelativeLayout separatorLine = new RelativeLayout(getActivity());
        separatorLine.setBackgroundColor(getResources().getColor(R.color.list_view_separator));
        // A view one pixel high with the separator colour acts as the line.
        mContent.addView(separatorLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Add legend
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // With a non-null root, inflate attaches the legend to mContent and returns mContent
        // itself, so the lookups below search all of mContent, not only the legend.
        View table              = inflater.inflate(R.layout.include_result_chart_legend, mContent);

        // Change legend text depending on sensor type
        if (mAppData.getmSensor().getType() == Sensor.TYPE_LIGHT || mAppData.getmSensor().getType() == Sensor.TYPE_PROXIMITY) {
            ((TextView) table.findViewById(R.id.legend_1)).setVisibility(View.GONE);
        }
        else {
            ((TextView) table.findViewById(R.id.legend_1)).setText(getResources().getString(R.string.standard_deviation));
        }
        ((TextView) table.findViewById(R.id.legend_2)).setText(getResources().getString(R.string.init_pitch_minimum));
        ((TextView) table.findViewById(R.id.legend_3)).setText(getResources().getString(R.string.legend_timestep));

        // Light and proximity sensors label the fourth entry as the number of different values;
        // every other type labels it as the number of samples.
        if (mAppData.getmSensor().getType() == Sensor.TYPE_LIGHT || mAppData.getmSensor().getType() == Sensor.TYPE_PROXIMITY) {
            ((TextView) table.findViewById(R.id.legend_4)).setText(getResources().getString(R.string.legend_number_different));
        }
        else {
            ((TextView) table.findViewById(R.id.legend_4)).setText(getResources().getString(R.string.legend_number_samples));
        }

        ((RelativeLayout) table.findViewById(R.id.legend_color_1)).addView(new ColoredCircleView(getActivity(), MyConstants.BAR_COLORS[0]));
        ((RelativeLayout) table.findViewById(R.id.legend_color_2)).addView(new ColoredCircleView(getActivity(), MyConstants.BAR_COLORS[1]));
        ((RelativeLayout) table.findViewById(R.id.legend_color_3)).addView(new ColoredCircleView(getActivity(), MyConstants.BAR_COLORS[2]));
        ((RelativeLayout) table.findViewById(R.id.legend_color_4)).addView(new ColoredCircleView(getActivity(), MyConstants.BAR_COLORS[3]));

        // Only accelerometer and gravity sensors get the fifth legend row, with the fifth bar
        // colour; for other types that row keeps the visibility set in the layout.
        if (mAppData.getmSensor().getType() == Sensor.TYPE_ACCELEROMETER || mAppData.getmSensor().getType() == Sensor.TYPE_GRAVITY) {
            ((TextView) table.findViewById(R.id.legend_5)).setText(getResources().getString(R.string.legend_gravity));
            ((RelativeLayout) table.findViewById(R.id.legend_color_5)).addView(new ColoredCircleView(getActivity(), MyConstants.BAR_COLORS[4]));
            ((TableRow) table.findViewById(R.id.legend_row_5)).setVisibility(View.VISIBLE);
        }

        // Redraw content
        mContent.invalidate();
    }
}
