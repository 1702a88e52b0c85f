/*
 * Feeds a ViewPager from a list of fragments, where page n is the list's element n. The context
 * argument is not kept.
 */
package com.elridex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * ViewPager的页面为给定的Fragment列表，页序与列表相同
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<? extends Fragment> mFragments;

    public MyFragmentStatePagerAdapter(Context context, FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than a new one, so the same fragment object serves
        // its page every time it is asked for.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
