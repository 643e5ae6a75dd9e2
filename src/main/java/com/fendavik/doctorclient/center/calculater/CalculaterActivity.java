/*
 * Shows two dose-calculator pages in a ViewPager and keeps them in step with a two-button radio
 * group. Tapping a button moves the pager, and swiping the pager checks the matching button.
 * onCreate sets the layout and then runs xUtils injection for the annotated views and click
 * handler. Only after that does init build the adapter and attach the page listener. The adapter's
 * constructor fills the outer fragments list, which getCount and getItem both read.
 */
package com.fendavik.doctorclient.center.calculater;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 生物效应剂量计算
 */
public class CalculaterActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.radio_group)
    private RadioGroup radioGroup;

    private List<BaseFragment> fragments;
    private CalculaterPagerAdapter pagerAdapter;

    /**
     * ViewUtils.inject binds this handler. The left button shows page 0 (BioEffectDoseFragment)
     * and the right button shows page 1 (DoseConversionFragment).
     */
    @OnClick({R.id.rbt_left,R.id.rbt_right})
    public void intClick(View v){
        switch (v.getId()){
            case R.id.rbt_left:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbt_right:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    public void init(){
        setTitleText("生物效应剂量计算");

        pagerAdapter = new CalculaterPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Assumes the radio group's child index equals the page index, so page 1 maps to
                // the second child. The isChecked guard skips a button that is already checked,
                // for example after a tap has just checked it.
                RadioButton button = (RadioButton) radioGroup.getChildAt(position);
                if(!button.isChecked()){
                    button.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean canScroll() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculater);
        // Must run after setContentView so the ids resolve in the inflated layout, and before
        // init, which dereferences viewPager and radioGroup.
        ViewUtils.inject(this);
        init();
    }

    private class CalculaterPagerAdapter extends FragmentPagerAdapter{

        public CalculaterPagerAdapter(FragmentManager fm) {
            super(fm);
            // The outer fragments list is only created here, so it stays null until the adapter
            // exists. Page order is fixed: index 0 is the bio-effect page and index 1 is the
            // conversion page.
            fragments = new ArrayList<>();
            fragments.add(new BioEffectDoseFragment());
            fragments.add(new DoseConversionFragment());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a pre-built instance. FragmentPagerAdapter asks for it only when the
            // fragment manager holds no fragment for that position.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
