package com.fendavik.doctorclient.worktask;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the patient picker, one fragment per page in the order of the list given.
 */
public class PatientPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public PatientPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
