/*
 * Plots up to three series of float samples, named X, Y and Z, as line graphs over a range
 * symmetric around zero, with grid lines and axis labels. refreshGraph takes the latest lists and
 * keeps only the last THRESHOLD samples as subList views. It then computes the range in
 * initMinAndMax and rebuilds the labels. onDraw scales each sample into the plot area, drawing X
 * whenever the range is non-empty, Y only with the 2D flag, and Z only when both the 2D and 3D
 * flags are set. mMax and mMin are shared by initMinAndMax, the labels and onDraw's scaling, so
 * they must be computed before drawing for the plot to be meaningful.
 */
package de.brivavel.android.sensmark.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import de.brivavel.android.sensmark.R;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class GraphViewXYZ extends View {

    private Paint paint;
    private List<Float> mValuesX;
    private List<Float> mValuesY;
    private List<Float> mValuesZ;
    private String[] horlabels;
    private String[] verlabels;
    private String title = "";
    /**
     * These start as extreme float values and keep them until initMinAndMax sets a symmetric
     * range.
     */
    private float mMax = Float.MIN_VALUE;
    private float mMin = Float.MAX_VALUE;
    /**
     * Index in the caller's lists where the kept window begins; it is also shown as the first
     * horizontal label.
     */
    private int mStartValueYAxis = 0;
    private boolean m2D = true;
    private boolean m3D = true;
    /**
     * Maximum number of samples shown at once.
     */
    public static final int THRESHOLD = 50;

    /**
     * The graph constructor
     *
     * @param context The activity the graph is to be build in.
     * @param title   The title drawn above the graph.
     */
    public GraphViewXYZ(Context context, String title) {
        super(context);
        if (title != null)
            this.title = title;
        horlabels = new String[0];
        verlabels = new String[0];
        mValuesX = new ArrayList<Float>(0);
        paint = new Paint();
    }

    /**
     * Creates a new graph only with the given context (e.g. the activity the
     * graph should be build in).
     *
     * @param context The context of the activity, in which the graph should be build.
     */
    public GraphViewXYZ(Context context) {
        this(context, null);
    }

    /**
     * The three lists are kept here, trimmed to the last THRESHOLD values of X. Y and Z need at
     * least as many elements as X.
     */
    public GraphViewXYZ(Context context, ArrayList<Float> valuesX,
                        ArrayList<Float> valuesY, ArrayList<Float> valuesZ, String title,
                        String[] horizontalLabels, String[] verticalLabels,
                        boolean show2D, boolean show3D) {
        // valuesY and valuesZ must be non-null whenever valuesX is. Unlike refreshGraph, this path
        // does not call initMinAndMax, so mMax and mMin keep their initial values.
        this(context, title);
        if (valuesX != null) {

            // For example, 120 samples give a start index of 70, which keeps indices 70 to 119.
            if (valuesX.size() > THRESHOLD) {
                mStartValueYAxis = valuesX.size() - THRESHOLD;
            } else {
                mStartValueYAxis = 0;
            }

            // subList returns views backed by the caller's lists, not copies, so a later
            // structural change to those lists shows up as a ConcurrentModificationException in
            // onDraw.
            mValuesX = valuesX.subList(mStartValueYAxis, valuesX.size());
            mValuesY = valuesY.subList(mStartValueYAxis, valuesX.size());
            mValuesZ = valuesZ.subList(mStartValueYAxis, valuesX.size());

        }
        if (horizontalLabels == null) {
            horlabels = new String[0];
        } else {
            horlabels = horizontalLabels;
        }
        if (verticalLabels == null) {
            verlabels = new String[0];
        } else {
            verlabels = verticalLabels;
        }

        setM2D(show2D);
        setM3D(show3D);
    }

    /**
     * Replaces the data only when all three lists are non-null; otherwise the previous data,
     * labels and flags stay as they were.
     */
    public void refreshGraph(ArrayList<Float> valuesX,
                             ArrayList<Float> valuesY, ArrayList<Float> valuesZ,
                             boolean show2D, boolean show3D) {
        if (valuesX != null && valuesY != null && valuesZ != null) {

            // cap the values Array to THRESHOLD elements
            if (valuesX.size() > THRESHOLD) {
                mStartValueYAxis = valuesX.size() - THRESHOLD;
            } else {
                mStartValueYAxis = 0;
            }

            mValuesX = valuesX.subList(mStartValueYAxis, valuesX.size());
            mValuesY = valuesY.subList(mStartValueYAxis, valuesX.size());
            mValuesZ = valuesZ.subList(mStartValueYAxis, valuesX.size());

            // Set the labels
            initMinAndMax();

            // The three vertical labels mark the top, middle and bottom grid lines with the
            // maximum, zero and the minimum; zero sits in the middle because the range is
            // symmetric.
            verlabels = new String[3];
            verlabels[0] = String.valueOf(getmMax());

            verlabels[1] = "0.0";

            verlabels[2] = String.valueOf(getmMin());

            // The horizontal labels show the window's start index and the total sample count, for
            // example 70 and 120.
            horlabels = new String[2];

            horlabels[0] = String.valueOf(mStartValueYAxis);

            horlabels[1] = String.valueOf(valuesX.size());

            setM2D(show2D);
            setM3D(show3D);
        }
    }

    /**
     * Paint the graph.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // A 20 px border surrounds the plot, and the left side reserves twice that width for the
        // vertical labels.
        final float border = 20;
        float horstart = border * 2;
        float height = getHeight();
        float width = getWidth() - 1;
        float diff = mMax - mMin;
        float graphheight = height - (2 * border);
        float graphwidth = width - (2 * border);
        paint.setTextAlign(Paint.Align.LEFT);
        // The label count minus one is the number of gaps; with three labels, the lines fall at
        // border, border + graphheight/2 and border + graphheight.
        int vers = verlabels.length - 1;

        // Draw the vertical descriptors
        for (int i = 0; i < verlabels.length; i++) {
            paint.setColor(Color.DKGRAY);
            float y = ((graphheight / vers) * i) + border;
            canvas.drawLine(horstart, y, width, y, paint);
            paint.setColor(getResources().getColor(
                    R.color.textColorPrimaryInverse));
            canvas.drawText(verlabels[i], 0, y, paint);
        }
        int hors = horlabels.length - 1;

        // Draw the horizontal descriptors
        for (int i = 0; i < horlabels.length; i++) {
            paint.setColor(Color.DKGRAY);
            float x = ((graphwidth / hors) * i) + horstart;
            canvas.drawLine(x, height - border, x, border, paint);
            // The last label is right-aligned and the first left-aligned, so neither spills past
            // the view edges; all labels between them are centred on their lines.
            paint.setTextAlign(Paint.Align.CENTER);
            // keep the first and the last label inside the view
            if (i == horlabels.length - 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
            }

            if (i == 0) {
                paint.setTextAlign(Paint.Align.LEFT);
            }

            paint.setColor(getResources().getColor(
                    R.color.textColorPrimaryInverse));
            canvas.drawText(horlabels[i], x, height - 4, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, (graphwidth / 2) + horstart, border - 4, paint);

        try {
            // Skips the series when the range is empty, which also avoids dividing by a zero diff
            // in the ratios.
            if (getmMax() != getmMin()) {
                float datalength = mValuesX.size();
                // Every sample gets a column of equal width and is plotted at the column's centre,
                // so n samples fill the plot width.
                float colwidth = (width - (2 * border)) / datalength;
                float halfcol = colwidth / 2;
                float lasthX = 0, lasthY = 0, lasthZ = 0;

                for (int i = 0; i < mValuesX.size(); i++) {

                    // scale x value
                    float valueX = mValuesX.get(i);
                    // Maps a value to a height above the plot's bottom edge: with a range of -2 to
                    // 2 and graphheight 200, a value of 1 gives ratio 0.75 and height 150, drawn
                    // at y = border + 50.
                    float ratioX = (valueX - getmMin()) / diff;
                    float hX = graphheight * ratioX;

                    // scale y value
                    float valueY = mValuesY.get(i);
                    float ratioY = (valueY - getmMin()) / diff;
                    float hY = graphheight * ratioY;

                    // scale z value
                    float valueZ = mValuesZ.get(i);
                    float ratioZ = (valueZ - getmMin()) / diff;
                    float hZ = graphheight * ratioZ;

                    // Each line joins the previous sample to the current one, so the first sample
                    // only sets the previous heights.
                    if (i > 0) {

                        paint.setColor(getResources().getColor(R.color.value_x));
                        canvas.drawLine(horstart + 1 + (i - 1) * colwidth
                                + halfcol, border + graphheight - lasthX,
                                horstart + 1 + i * colwidth + halfcol, border
                                        + graphheight - hX, paint);

                        // Y needs the 2D flag, and Z also needs the 3D flag because its check is
                        // nested inside this one.
                        if (isM2D()) {

                            paint.setColor(getResources().getColor(
                                    R.color.value_y));
                            canvas.drawLine(horstart + 1 + (i - 1) * colwidth
                                    + halfcol, border + graphheight - lasthY,
                                    horstart + 1 + i * colwidth + halfcol,
                                    border + graphheight - hY, paint);

                            if (isM3D()) {

                                paint.setColor(getResources().getColor(
                                        R.color.value_z));
                                canvas.drawLine(horstart + 1 + (i - 1)
                                                * colwidth + halfcol, border + graphheight
                                                - lasthZ, horstart + 1 + i * colwidth
                                                + halfcol, border + graphheight - hZ,
                                        paint);


                            }

                        }

                    }

                    lasthX = hX;
                    lasthY = hY;
                    lasthZ = hZ;
                }

            }
        } catch (ConcurrentModificationException e) {
            // Lines drawn before the exception stay on the canvas; the rest of this frame's lines
            // are skipped.
            e.printStackTrace();
        }
    }

    public float getmMax() {
        return mMax;
    }

    public float getmMin() {
        return mMin;
    }

    /**
     * Sets mMax and mMin to a range symmetric around zero. Its half-width is the largest absolute
     * extreme across all three series, rounded up to three decimals. For example, an overall
     * minimum of -2 and maximum of 1.5 give mMax 2 and mMin -2, and a half-width of 0.12345
     * becomes 0.124.
     */
    public void initMinAndMax() {

        // Start in decreasing way with Float.MAX_VALUE
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;

        // Start in increasing way with Float.MIN_VALUE
        float maxX = Float.MIN_VALUE, maxY = Float.MIN_VALUE, maxZ = Float.MIN_VALUE;

        // Y and Z are read at the same indices as X, so both must hold at least as many elements.
        for (int i = 0; i < mValuesX.size(); i++) {
            // find min and max for all three axis
            if (mValuesX.get(i) < minX) {
                minX = mValuesX.get(i);
            }
            if (mValuesX.get(i) > maxX) {
                maxX = mValuesX.get(i);
            }
            if (mValuesY.get(i) < minY) {
                minY = mValuesY.get(i);
            }
            if (mValuesY.get(i) > maxY) {
                maxY = mValuesY.get(i);
            }

            if (mValuesZ.get(i) < minZ) {
                minZ = mValuesZ.get(i);
            }
            if (mValuesZ.get(i) > maxZ) {
                maxZ = mValuesZ.get(i);
            }
        }

        // find minimum and maximum of minimums and maximums for all three axis
        float minimum = minX < minY ? (minX < minZ ? minX : minZ)
                : (minY < minZ ? minY : minZ);
        float maximum = maxX > maxY ? (maxX > maxZ ? maxX : maxZ)
                : (maxY > maxZ ? maxY : maxZ);

        // get absolutes for max and min
        minimum = Math.abs(minimum);
        maximum = Math.abs(maximum);

        // The larger absolute extreme becomes the half-width, so every sample fits between mMin
        // and mMax.
        if (minimum > maximum) {

            // round up to three decimal places
            minimum = (float) ((int) Math.ceil(minimum * 1000f) / 1000.0);

            // The (int) cast truncates the scaled ceiling before dividing by 1000, which leaves at
            // most three decimals.
            mMax = minimum;
            mMin = 0 - minimum;
        } else {

            // round up to three decimal places
            maximum = (float) ((int) Math.ceil(maximum * 1000f) / 1000.0);

            mMax = maximum;
            mMin = 0 - maximum;
        }
    }

    public boolean isM2D() {
        return m2D;
    }

    public void setM2D(boolean m2D) {
        this.m2D = m2D;
    }

    public boolean isM3D() {
        return m3D;
    }

    public void setM3D(boolean m3d) {
        m3D = m3d;
    }
}
