/*
 * Shows two notice lists in a ViewPager, with a two-button radio group that stays in step with the
 * visible page. Both pages are created by the adapter constructor and kept in the activity's
 * noticeFragments list. The top-right button opens AnnounceActivity for a result, and a RESULT_OK
 * return refreshes both lists. onActivityResult reads indexes 0 and 1, so it relies on init having
 * already built the adapter.
 */
package com.fendavik.doctorclient.circle;

import android.app.Activity;
import android.content.Intent;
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
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticesActivity extends BaseActivity {

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.radio_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbt_left)
    private RadioButton leftRadioButton;
    @ViewInject(R.id.rbt_right)
    private RadioButton rightRadioButton;

    /**
     * Filled by the NoticesPagerAdapter constructor: index 0 holds the 1001 list and index 1 holds
     * the 1002 list. Both getItem and onActivityResult read it by index.
     */
    private List<BaseFragment> noticeFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        ViewUtils.inject(this);
         
        // Runs after injection, because every listener set in init uses the injected views.
        init();
    }

    @Override
    protected boolean canScroll()
    {
    	return false;
    }
    public void init() {
        setTitleText("公告");

        btnRight.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.add_2,
                0);

        // add
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AnnounceActivity.class);
                // The request code is 100, but onActivityResult checks only the result code.
                startActivityForResult(intent, 100);
            }
        });
        // 初始化
        viewPager.setAdapter(new NoticesPagerAdapter(getSupportFragmentManager()));
        // Page changes check a radio button, and radio changes set the page, so each listener
        // triggers the other with the same index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // 页面切换时同步选中对应的单选按钮
            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 selects the right button; with two pages that can only
                // be page 1.
                if (position == 0) {
                    leftRadioButton.setChecked(true);
                } else {
                    rightRadioButton.setChecked(true);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Maps button ids to page indexes. An unknown id leaves the page unchanged.
                switch (id) {
                    case R.id.rbt_left:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rbt_right:
                        viewPager.setCurrentItem(1);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private class NoticesPagerAdapter extends FragmentPagerAdapter {
        public NoticesPagerAdapter(FragmentManager fm) {
            super(fm);

            // The list is created here, inside the adapter, so noticeFragments stays null until
            // the adapter is constructed in init.
            noticeFragments = new ArrayList<BaseFragment>();
            noticeFragments.add(new NoticeListFragment(1001));
            noticeFragments.add(new NoticeListFragment(1002));
            // Called after both fragments are added. It receives viewPager, so injection must have
            // finished before the adapter is built.
            BaseFragment.useRestoredPages(fm, viewPager, noticeFragments);
        }

        @Override
        public Fragment getItem(int position) {
            return noticeFragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only delegates to the superclass.
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return noticeFragments.size();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // Both lists are refreshed with a null argument, whichever page is showing.
            noticeFragments.get(0).refresh(null);
            noticeFragments.get(1).refresh(null);
        }
    }
    
    /**
     * 隐藏添加按钮
     */
    public void hideTopRightButton(){
    	// INVISIBLE keeps the button's layout space, unlike GONE.
    	btnRight.setVisibility(View.INVISIBLE);
    }

}
