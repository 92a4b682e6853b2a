/*
 * Pager adapter that serves Fragments by position, in the order addTab appended them. getCount is
 * the list size, and each addTab calls notifyDataSetChanged so an attached pager picks up the new
 * page.
 */
package com.welvetra.safedog.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的页面适配器，按加入顺序一页一个Fragment
 */
public class TabsAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> mFragments = new ArrayList<Fragment>();

    public TabsAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void addTab(Fragment fragment)
    {
        mFragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position)
    {
        return mFragments.get(position);
    }

    @Override
    public int getCount()
    {
        return mFragments.size();
    }
}
