/*
 * Supplies ViewPager2 pages from a fragment list built by the caller. The page count comes from
 * mData's size, and each position indexes fragmentList, so fragmentList must have at least that
 * many entries. createFragment returns the stored instance rather than a new one.
 */
package com.zaldafen.x_fitness_app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePagerAdapter extends FragmentStateAdapter {
    private List<String> mData = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    public HomePagerAdapter(@NonNull FragmentActivity fragmentActivity, List<String> data, List<Fragment> fragments) {
        super(fragmentActivity);
        mData = data;
        fragmentList = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
