/*
 * Supplies a pager with BannerFragment pages taken directly from a list, so page i is element i of
 * that list and the page count is its size.
 */
package com.belnono.utpl.controllers.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belnono.utpl.controllers.BannerFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<BannerFragment> fragments;
    public ViewPagerAdapter(FragmentManager fm,List<BannerFragment> fragmentList) {
        super(fm);
        this.fragments=fragmentList;
    }

    @Override
    public BannerFragment getItem(int i) {
        return this.fragments.get(i);
    }

    /**
     * Only swaps the reference and does not notify the pager, so the new list shows only after the
     * pager is told of the change.
     */
    public void setFragments(List<BannerFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }


}
