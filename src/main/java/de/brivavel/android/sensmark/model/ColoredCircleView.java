/*
 * Draws an anti-aliased filled circle in the constructor's colour, centred and sized to the view's
 * shorter side.
 */
package de.brivavel.android.sensmark.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws one filled circle of the given colour, as large as the view allows, in its centre.
 */
public class ColoredCircleView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColoredCircleView(Context context, int color) {
        super(context);
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200 by 100 view the radius is 50 and the centre is (100, 50), so the circle
        // touches the top and bottom.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
    }
}
