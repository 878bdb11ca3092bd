/*
 * Shows the text result of the current sensor's benchmark: a headline with the sensor name, a
 * subtitle with type name and vendor, and the text StaticHelper.getResultString builds from
 * AppData's sensor. createContent runs at once when the arguments say no benchmark is performed.
 * Otherwise it runs when a BROADCAST_BENCHMARK_RESULT broadcast arrives while the fragment is
 * resumed.
 */
package de.brivavel.android.sensmark.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;

/**
 * Shows the result values of the current test
 */
public class ResultValuesFragment extends Fragment {
    private AppData         mAppData;
    private View            mLayout;
    private LinearLayout    mContent;



    /* Handles the finished result of this test */
    private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Name and vendor from the extras feed the headline and subtitle, while the type name
            // in the subtitle comes from AppData's sensor.
            createContent(intent.getExtras().getInt(MyConstants.EXTRA_SENSOR_TYPE),
                    intent.getExtras().getString(MyConstants.EXTRA_SENSOR_NAME),
                    intent.getExtras().getString(MyConstants.EXTRA_SENSOR_VENDOR));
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
            // As in the chart fragment, missing arguments or EXTRA_PERFORM_BENCHMARK true mean
            // waiting for the broadcast; a missing key reads as false and draws at once.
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

        // Listen for new results
        getActivity().registerReceiver(mResultReceiver, new IntentFilter(MyConstants.BROADCAST_BENCHMARK_RESULT));
    }


    @Override
    public void onPause() {
        super.onPause();

        // Stop listening for results
        getActivity().unregisterReceiver(mResultReceiver);
    }



    /**
     * Each call overwrites the headline and subtitle but appends another result table to mContent.
     */
    private void createContent(int sensorType, String sensorName, String sensorVendor) {
        Resources res = getResources();

        // Setting the headline
        ((TextView) mLayout.findViewById(R.id.text_headline)).setText(sensorName);
        ((TextView) mLayout.findViewById(R.id.text_subtitle)).setText(String.format(res.getString(R.string.type_by_vendor),
                mAppData.getmSensor().getTypeName(), sensorVendor));

        // Inflating the result view into the content
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // With mContent as root, the layout is attached and mContent is returned, so all_results
        // is looked up across the whole content.
        View table              = inflater.inflate(R.layout.include_result_values, mContent);

        ((TextView) table.findViewById(R.id.all_results)).setText(StaticHelper.getResultString(mAppData.getmSensor(),
                getResources(), false));
    }
}
