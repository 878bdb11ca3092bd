/*
 * Computes the mean and deviation of a MySensor's X, Y and Z values off the main thread through
 * StaticHelper, then broadcasts the six numbers as intent extras.
 */
package de.brivavel.android.sensmark.controller.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.HashMap;

public class CalcDeviationAndMean extends AsyncTask<Object, Object, HashMap<String, Double>> {
    private MySensor mSensor;
    private AppData mApplication;

    public CalcDeviationAndMean(Context appContext, MySensor mySensor) {
        setmApplication((AppData) appContext);
        setmSensor(mySensor);
    }

    @Override
    protected HashMap<String, Double> doInBackground(Object... params) {
        // Runs on a worker thread; mSensor must be set, by the constructor or by setmSensor,
        // before execute is called.
        return StaticHelper.calculateDeviationAndMeanXYZ(mSensor);
    }

    @Override
    protected void onPostExecute(HashMap<String, Double> result) {
        super.onPostExecute(result);

        // A null result sends no broadcast, so receivers hear nothing rather than getting empty
        // extras.
        if (result != null) {
            Intent intent = new Intent(MyConstants.BROADCAST_RESULT_DEVIATION_AND_MEAN);
            // Each KEY_ entry of the result map is copied to the EXTRA_ of the same kind and axis.
            intent.putExtra(MyConstants.EXTRA_DEV_X, result.get(MyConstants.KEY_DEVIATION_X));
            intent.putExtra(MyConstants.EXTRA_DEV_Y, result.get(MyConstants.KEY_DEVIATION_Y));
            intent.putExtra(MyConstants.EXTRA_DEV_Z, result.get(MyConstants.KEY_DEVIATION_Z));
            intent.putExtra(MyConstants.EXTRA_MEAN_X, result.get(MyConstants.KEY_MEAN_X));
            intent.putExtra(MyConstants.EXTRA_MEAN_Y, result.get(MyConstants.KEY_MEAN_Y));
            intent.putExtra(MyConstants.EXTRA_MEAN_Z, result.get(MyConstants.KEY_MEAN_Z));

            getmApplication().sendBroadcast(intent);
        }
    }

    public AppData getmApplication() {
        return mApplication;
    }

    public void setmApplication(AppData mApplication) {
        this.mApplication = mApplication;
    }

    public MySensor getmSensor() {
        return mSensor;
    }

    public void setmSensor(MySensor mSensor) {
        this.mSensor = mSensor;
    }
}
