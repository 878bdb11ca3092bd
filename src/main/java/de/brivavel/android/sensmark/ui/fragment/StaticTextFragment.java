/*
 * Inflates a fixed layout whose resource id comes from the ARGS_FRAGMENT_LAYOUT integer in the
 * fragment's arguments, so those arguments must be set before the view is created.
 */
package de.brivavel.android.sensmark.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.brivavel.android.sensmark.helper.MyConstants;

/**
 * Shows the static layout whose id it gets as argument ARGS_FRAGMENT_LAYOUT.
 */
public class StaticTextFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(MyConstants.ARGS_FRAGMENT_LAYOUT), container, false);
    }
}
