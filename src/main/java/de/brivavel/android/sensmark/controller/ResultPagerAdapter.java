/*
 * Supplies the result pager's pages from a list the caller passes in. The page count and the pages
 * come from that list, and each title is looked up by position in a fixed string table, so the
 * list order and the table order must match.
 */
package de.brivavel.android.sensmark.controller;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.brivavel.android.sensmark.R;

import java.util.List;

/**
 * Pages of the result screen: values, chart and floats, in the order of the given list.
 */
public class ResultPagerAdapter extends FragmentPagerAdapter implements TitleProvider {
    /**
     * Indexed by position, so a list of more than three fragments makes getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] TITLES = { R.string.result_values, R.string.result_chart,
            R.string.result_floats };

    private List<Fragment> mFragments;
    private Context mContext;

    public ResultPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        mFragments = fragments;
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public String getPageTitle(int position) {
        return mContext.getString(TITLES[position]);
    }
}
