/*
 * Draws a horizontal stacked bar chart that compares devices' benchmark scores for one sensor, one
 * row per device. The constructor sorts the supplied list from highest to lowest benchmark points
 * and keeps those references. onDraw scales every bar segment against getMax, so the top-scoring
 * device sets the scale. Each row is two bar heights tall, with the bar in the upper half and a
 * label of manufacturer, model and total points in the lower half. getViewHeight returns the
 * height all rows need, so a parent can size the view to fit them.
 */
package de.brivavel.android.sensmark.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.view.View;

import de.brivavel.android.sensmark.helper.MyConstants;

import java.util.ArrayList;
import java.util.Collections;

public class ChartView extends View {

    /**
     * Devices in descending benchmark order; row i of the chart draws element i.
     */
    private ArrayList<DeviceForComparison> mDevices;
    private Paint mPaint = new Paint();

    // Height of a bar
    private float mBarHeight = 40;

    public ChartView(Context context) {
        super(context);
        mDevices = new ArrayList<DeviceForComparison>(0);
    }

    public ChartView(Context context, ArrayList<DeviceForComparison> devices) {
        super(context);
        if (devices == null) {
            mDevices = new ArrayList<DeviceForComparison>(0);
        } else {
            mDevices = new ArrayList<DeviceForComparison>(devices.size());
            // Sorts the caller's own list in place, highest benchmark points first via compareTo,
            // and then copies its references; the chart's row order depends on this sort.
            Collections.sort(devices);
            for (DeviceForComparison d : devices) {
                mDevices.add(d);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // Zero when there are no devices, in which case the whole loop is skipped and no division
        // by zero happens.
        float scale = getMax();

        mPaint.setTextAlign(Paint.Align.LEFT);

        if (scale != 0) {
            for (int i = 0; i < mDevices.size(); i++) {

                // Each segment's length is its points as a fraction of scale, times the view
                // width; for example, 30 points with scale 96 on a 480 px view give 150 px.
                float barOneWidth = (mDevices.get(i).getDeviationPoints() / scale) * width;
                float barTwoWidth = (mDevices.get(i).getSmallestPitchPoints() / scale) * width;
                float barThreeWidth = (mDevices.get(i).getDeviationTimePointsBench() / scale)
                        * width;
                float barFourWidth = 0;

                // The fourth segment shows differing-value points for light and proximity sensors,
                // and sample points for every other type.
                if ((mDevices.get(i).getSensorType() == Sensor.TYPE_LIGHT || mDevices
                        .get(i).getSensorType() == Sensor.TYPE_PROXIMITY)) {

                    barFourWidth = (mDevices.get(i).getDifferentValuePoints() / scale) * width;
                } else {
                    barFourWidth = (mDevices.get(i).getSamplePoints() / scale) * width;
                }

                // Rows are 2 * mBarHeight apart; with the 40 px height, row 1 has its bar from 80
                // to 120 and its label space from 120 to 160.
                float top = i * (mBarHeight + mBarHeight);
                float bottom = i * (mBarHeight + mBarHeight) + mBarHeight;

                // For light and proximity rows, barOneWidth is set to zero so that the next
                // segment starts at the left edge.
                if (mDevices.get(i).getSensorType() != Sensor.TYPE_LIGHT
                        && mDevices.get(i).getSensorType() != Sensor.TYPE_PROXIMITY) {
                    mPaint.setColor(MyConstants.BAR_COLORS[0]);
                    canvas.drawRect(0, top, barOneWidth, bottom, mPaint);
                } else {
                    // sensor types 5 and 8 have no deviation bar
                    barOneWidth = 0;
                }

                mPaint.setColor(MyConstants.BAR_COLORS[1]);
                // Each following segment starts one pixel after the end of the previous one, so
                // the segments read as one stacked bar with thin gaps.
                canvas.drawRect(barOneWidth + 1,
                        i * (mBarHeight + mBarHeight),
                        barOneWidth + barTwoWidth,
                        i * (mBarHeight + mBarHeight) + mBarHeight, mPaint);

                mPaint.setColor(MyConstants.BAR_COLORS[2]);
                canvas.drawRect(barOneWidth + barTwoWidth + 1, top, barOneWidth
                        + barTwoWidth + barThreeWidth, bottom, mPaint);
                mPaint.setColor(MyConstants.BAR_COLORS[3]);
                canvas.drawRect(barOneWidth + barTwoWidth + barThreeWidth + 1,
                        top, barOneWidth + barTwoWidth + barThreeWidth
                                + barFourWidth, bottom, mPaint);

                // Only accelerometer and gravity rows get a fifth, gravity segment, placed after
                // the fourth.
                if (mDevices.get(i).getSensorType() == Sensor.TYPE_ACCELEROMETER
                        || mDevices.get(i).getSensorType() == Sensor.TYPE_GRAVITY) {
                    float barFiveWidth = (mDevices.get(i).getGravityPoints() / scale) * width;
                    mPaint.setColor(MyConstants.BAR_COLORS[4]);

                    canvas.drawRect(barOneWidth + barTwoWidth + barThreeWidth
                                    + barFourWidth + 1, top, barOneWidth + barTwoWidth
                            + barThreeWidth + barFourWidth + barFiveWidth,
                            bottom, mPaint);
                }

                // The user's own device gets a reddish label colour, and every other device gets
                // black.
                if (mDevices.get(i).isThisDevice()) {
                    mPaint.setColor(Color.rgb(205, 55, 0));
                } else {
                    mPaint.setColor(Color.BLACK);
                }
                mPaint.setTextSize(20);
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                // The text baseline sits half a bar height below the bar, i.e. y = i*80 + 60 with
                // the 40 px bar.
                canvas.drawText(mDevices.get(i).getManufacturer() + " - "
                                + mDevices.get(i).getModel()
                                + ": " + mDevices.get(i).getBenchmarkPoints(), 0,
                        i * (mBarHeight + mBarHeight) + mBarHeight + mBarHeight
                                / 2, mPaint);
            }
        }

    }

    /**
     * Returns the highest benchmark total across all devices minus a count chosen only from the
     * first device's sensor type: 4 for accelerometer, 2 for proximity or light, and 3 otherwise.
     * For example, totals of 100 and 80 on accelerometer rows give 96.
     */
    private float getMax() {
        // nothing to scale against without devices
        if (mDevices.isEmpty()) {
            return 0;
        }

        float max = -Integer.MAX_VALUE;
        // spacing between the bars of a row
        float points = 3;

        if (mDevices.get(0).getSensorType() == Sensor.TYPE_ACCELEROMETER) {
            // one more bar for gravity
            points = 4;
        } else if (mDevices.get(0).getSensorType() == Sensor.TYPE_PROXIMITY
                || mDevices.get(0).getSensorType() == Sensor.TYPE_LIGHT) {

            // no deviation bar for these sensor types
            points = 2;
        }

        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).getBenchmarkPoints() - points > max) {

                max = mDevices.get(i).getBenchmarkPoints() - points;
            }

        }
        return max;
    }

    /**
     * Matches the row layout in onDraw at two bar heights per device; for example, 5 devices need
     * 400 px.
     */
    public int getViewHeight() {
        return (int) (mDevices.size() * 2 * mBarHeight);
    }
}
