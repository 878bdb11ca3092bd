/*
 * Keeps the activity a helper acts for; by default it accepts every options menu as is.
 */
package com.android.actionbarcompat;

import android.app.Activity;
import android.view.Menu;

/**
 * Base of the action bar helpers; keeps the activity it works for.
 */
public abstract class ActionBarHelper {
    protected Activity mActivity;

    protected ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // True lets the menu show; subclasses override this to change it.
        return true;
    }
}
