/*
 * Lays out and draws GraphViewXYZ into a 200 × 100 bitmap with Robolectric's native graphics,
 * passing as long as drawing throws nothing, for an empty graph and for one built from three
 * points with null optional arguments.
 */
package de.brivavel.android.sensmark.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphViewXYZTest {

    private static void draw(View graph) {
        // Without layout the view's width and height stay 0.
        graph.layout(0, 0, 200, 100);
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));
    }

    @Test
    public void graphsWithoutTitleOrRefreshAreDrawn() { // neither throws
        draw(new GraphViewXYZ(RuntimeEnvironment.getApplication()));

        // All Y values are negative, so the drawn range lies below zero.
        ArrayList<Float> x = new ArrayList<>(Arrays.asList(1f, 2f, 3f)), y = new ArrayList<>(Arrays.asList(-1f, -2f, -3f));
        GraphViewXYZ graph = new GraphViewXYZ(RuntimeEnvironment.getApplication(), x, y, new ArrayList<>(Arrays.asList(0f, 0f, 0f)),
                null, null, null, true, true);
        graph.initMinAndMax();
        draw(graph);
    }
}
