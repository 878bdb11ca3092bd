package de.brivavel.android.sensmark.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.ListAdapterSensorsMain;
import de.brivavel.android.sensmark.controller.SensorComparator;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.ui.InitializationActivity;
import de.brivavel.android.sensmark.ui.Main;
import de.brivavel.android.sensmark.ui.MotionBenchmarkActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List of sensors and additional elements for the two pane layout
 */
public class SensorListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    private List<Sensor> mSensorList;



    public interface OnSensorSelectedListener {
        /**
         * Callback for when an item has been selected.
         */
        void onSensorSelected(int position);
    }


    /* Supplies the layout of the list */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_list, container, false);
    }



    /* Fill list after the activity is created */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Generate a sorted list of sensors
        setmSensorList(((SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL));
        // Sorting works on a copy, so the list returned by SensorManager is left untouched.
        ArrayList<Sensor> al = new ArrayList<Sensor>(getmSensorList().size());
        for (Sensor s : getmSensorList()) {
            al.add(s);
        }
        Collections.sort(al, new SensorComparator(getResources()));
        setmSensorList(al);

        // Insert header rows
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header order fixes the click positions: list_item_sensor is position 0 and the motion
        // benchmark header is position 1, as onItemClick expects.
        try {
            getListView().addHeaderView(inflater.inflate(R.layout.list_item_sensor, null));
            getListView().addHeaderView(inflater.inflate(R.layout.list_item_header_motion_benchmark, null));
        } catch (IllegalStateException e) {
            // Headers can't be added after the adapter is set, so remove it first
            setListAdapter(null);
            getListView().addHeaderView(inflater.inflate(R.layout.list_item_sensor, null));
            getListView().addHeaderView(inflater.inflate(R.layout.list_item_header_motion_benchmark, null));
        }

        // The adapter gets the sorted list, so adapter rows and mSensorList indices line up after
        // the headers.
        ListAdapterSensorsMain adapter = new ListAdapterSensorsMain(getActivity(), getmSensorList());

        setListAdapter(adapter);
        
        getListView().setOnItemClickListener(this);
    }



    /* Handles clicks on header rows and sensors */
    @Override
    public void onItemClick(AdapterView<?> container, View v, int position, long id) {
        // Header rows have a negative id, sensors have their type as the id
        if (id < 0) {
            Intent intent;

            // Positions here count header rows from the top, so reordering the headers changes
            // which activity starts.
            switch (position) {
                case 0:
                    // Start new initialization activity
                    intent = new Intent(getActivity(), InitializationActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the activity to the front
                    // instead of creating a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Remember UI orientation
                    intent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getActivity().getRequestedOrientation());
                    getActivity().startActivity(intent);
                    break;

                case 1:
                    // Start new test activity
                    intent = new Intent(getActivity(), MotionBenchmarkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // Remember UI orientation
                    intent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getActivity().getRequestedOrientation());
                    getActivity().startActivity(intent);
                    break;

                default:
                    Toast.makeText(getActivity(), String.valueOf(position) + " & ID: " + String.valueOf(id), Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // Subtract header rows
            int real_pos = position - getListView().getHeaderViewsCount();
         
            // Create new fragments and arguments
            SensorRealtimeFragment  newFragment = new SensorRealtimeFragment();

            // Provide arguments for new fragment. ID returned is the sensor type
            Bundle args = new Bundle();
            // The adapter's item id is the sensor type. With two headers, list position 2 maps to
            // mSensorList index 0.
            args.putInt(MyConstants.EXTRA_SENSOR_TYPE, (int) id);
            args.putString(MyConstants.EXTRA_SENSOR_NAME, mSensorList.get(real_pos).getName());
            args.putString(MyConstants.EXTRA_SENSOR_VENDOR, mSensorList.get(real_pos).getVendor());
            newFragment.setArguments(args);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            // Replace whatever is in the fragment container view with this fragment
            if (Main.isLayoutLargeLandscape()) {
                // Transaction for dual screen view
                transaction.replace(R.id.right_fragment_container, newFragment);
            }
            else {
                // Transaction for single screen views, added to the back stack
                transaction.replace(R.id.single_fragment_container, newFragment);
                // Only the single-pane layout adds the transaction to the back stack, so Back
                // returns to the list there. In two-pane mode each selection simply replaces the
                // right pane.
                transaction.addToBackStack(null);
            }

            // Commit the transaction
            transaction.commit();
        }
    }



    public List<Sensor> getmSensorList() {
        return mSensorList;
    }



    public void setmSensorList(List<Sensor> mSensorList) {
        this.mSensorList = mSensorList;
    }
}
