/*
 * Feeds a ViewPager exactly TAB_COUNT pages, mapping positions 0, 1 and 2 to HomePageFragment,
 * ClassRoomFragment and MineFragment. getItem and instantiateItem both use this mapping, so the
 * two methods must be kept in the same order.
 */
package com.example.xiaohe.gooddirector.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.xiaohe.gooddirector.fragment.ClassRoomFragment;
import com.example.xiaohe.gooddirector.fragment.HomePageFragment;
import com.example.xiaohe.gooddirector.fragment.MineFragment;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    public static final int TAB_COUNT = 3;

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Because every page reports POSITION_NONE, notifyDataSetChanged makes the ViewPager drop and
     * re-instantiate all pages. FragmentPagerAdapter then reuses a fragment still held by the
     * FragmentManager and calls getItem only when none is found.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages on data change
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new HomePageFragment();
        }

        if (position == 1) {
            return new ClassRoomFragment();
        }

        if (position == 2) {
            return new MineFragment();
        }

        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The casts only narrow the object returned by FragmentPagerAdapter; the same instance is
        // passed back.
        if (position == 0) {
            return (HomePageFragment) super.instantiateItem(container, position);
        }

        if (position == 1) {
            return (ClassRoomFragment) super.instantiateItem(container, position);
        }

        if (position == 2) {
            return (MineFragment) super.instantiateItem(container, position);
        }

        return null;
    }
}
