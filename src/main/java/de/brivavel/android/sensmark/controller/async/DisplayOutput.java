/*
 * Loads a sensor's stored data in the background behind a spinner dialog and turns it into six
 * newline-separated text columns, broadcast together as one string array. Indices 0 to 2 hold the
 * X, Y and Z values of the initialization events of the sensor passed in. Indices 3 to 5 hold the
 * benchmark events of the sensor held by AppData.
 */
package de.brivavel.android.sensmark.controller.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbEventBenchmark;
import de.brivavel.android.sensmark.db.DbEventInit;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.MySensor;

public class DisplayOutput extends AsyncTask<Object, Object, String[]> {
    private MySensor mSensor;
    private ProgressDialog mProgress;
    private Resources mRes;
    private Context mAppContext;
    private AppData mAppData;

    public DisplayOutput(Context appContext, MySensor mySensor, ProgressDialog progressDialog) {
        mAppData = (AppData) appContext;
        mRes = appContext.getResources();
        mSensor = mySensor;
        mProgress = progressDialog;
        mAppContext = appContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage(mRes.getString(R.string.loading_data));
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    protected String[] doInBackground(Object... params) {
        // Fills the event lists that both loops below read.
        mSensor.loadDbObject(true);

        // Starts with six empty strings, so axes the sensor lacks are sent as empty columns, not
        // null.
        String[] floats = new String[] {"","","","","",""};
        StringBuilder initX = new StringBuilder();
        StringBuilder initY = new StringBuilder();
        StringBuilder initZ = new StringBuilder();

        for (DbEventInit event : mSensor.getEventsInit()) {
            initX.append(event.getValueX());
            initX.append("\n");

            // Y is written only for sensors with at least two axes and Z only for three, so a
            // one-axis sensor yields empty Y and Z columns.
            if (mSensor.getNumberOfAxis() > 1) {
                initY.append(event.getValueY());
                initY.append("\n");

                if (mSensor.getNumberOfAxis() > 2) {
                    initZ.append(event.getValueZ());
                    initZ.append("\n");
                }
            }
        }

        floats[0] = initX.toString();
        floats[1] = initY.toString();
        floats[2] = initZ.toString();

        StringBuilder benchX = new StringBuilder();
        StringBuilder benchY = new StringBuilder();
        StringBuilder benchZ = new StringBuilder();

        // Benchmark events come from AppData's current sensor, while the axis count still comes
        // from mSensor.
        for (DbEventBenchmark event : mAppData.getmSensor().getEventsBenchmark()) {
            benchX.append(event.getValueX());
            benchX.append("\n");

            if (mSensor.getNumberOfAxis() > 1) {
                benchY.append(event.getValueY());
                benchY.append("\n");

                if (mSensor.getNumberOfAxis() > 2) {
                    benchZ.append(event.getValueZ());
                    benchZ.append("\n");
                }
            }
        }

        floats[3] = benchX.toString();
        floats[4] = benchY.toString();
        floats[5] = benchZ.toString();

        return floats;
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);

        Intent intent = new Intent(MyConstants.BROADCAST_FLOATS_LOADED);
        // The whole array goes as one extra, and receivers index it in the layout above.
        intent.putExtra(MyConstants.EXTRA_ALL_FLOATS, result);
        mAppContext.sendBroadcast(intent);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
}
