/*
 * Builds a JSON object of the device's Build identifiers, OS release, SDK level and display size
 * in pixels.
 */
package de.brivavel.android.sensmark.model;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Build values and screen size of this device, for the upload.
 */
public class Device {
    private Context mContext;

    public Device(Context context) {
        mContext = context;
    }

    public JSONObject asJSON() throws JSONException {
        // Read on each call, so the size reflects the display metrics at that moment.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        JSONObject json = new JSONObject();
        // On a new object with distinct keys, accumulate acts as put; a repeated key would turn
        // the value into an array instead.
        json.accumulate("brand", Build.BRAND);
        json.accumulate("manufacturer", Build.MANUFACTURER);
        json.accumulate("model", Build.MODEL);
        json.accumulate("device", Build.DEVICE);
        json.accumulate("product", Build.PRODUCT);
        json.accumulate("board", Build.BOARD);
        json.accumulate("hardware", Build.HARDWARE);
        json.accumulate("fingerprint", Build.FINGERPRINT);
        json.accumulate("release", Build.VERSION.RELEASE);
        json.accumulate("sdkint", Build.VERSION.SDK_INT);
        json.accumulate("screenWidth", metrics.widthPixels);
        json.accumulate("screenHeight", metrics.heightPixels);
        return json;
    }
}
