package com.mobile.androidapprecharge;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter giving one OfferDTHFragment per tab; planIndexes maps each tab position to the plan
 * group index that fragment reads.
 */
public class OfferDTHAdapter extends FragmentPagerAdapter {
    ArrayList<Integer> planIndexes;
    int totalTabs;
    public OfferDTHAdapter(FragmentManager fm, int totalTabs, ArrayList<Integer> planIndexes) {
        super(fm);
        this.totalTabs = totalTabs;
        this.planIndexes=planIndexes;
    }
    @Override
    public Fragment getItem(int position) {
        int index=planIndexes.get(position);
        Fragment  fragment = new OfferDTHFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // totalTabs must not exceed planIndexes.size(), or getItem throws for the extra tabs.
        return totalTabs;
    }

}
