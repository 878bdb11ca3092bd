/*
 * Passes the options menu to an ActionBarHelperHoneycomb built with this activity; subclasses
 * reach it through getActionBarHelper.
 */
package com.android.actionbarcompat;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;

/**
 * A support FragmentActivity that hands its options menu to an {@link ActionBarHelperHoneycomb}.
 */
public abstract class ActionBarActivity extends FragmentActivity {
    final ActionBarHelperHoneycomb mActionBarHelper = new ActionBarHelperHoneycomb(this);

    protected ActionBarHelperHoneycomb getActionBarHelper() {
        return mActionBarHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The single | runs both the helper and the superclass on every call, and the menu is
        // shown if either returns true.
        return mActionBarHelper.onCreateOptionsMenu(menu) | super.onCreateOptionsMenu(menu);
    }
}
