/*
 * Hosts two treatment pages in a pager: a calendar page at index 0 and an EditableFragment at
 * index 1, switched by a pair of radio buttons. Leaving page 1 through the left button, opening
 * the patient calendar, or closing the screen each first checks whether that fragment is editing
 * and asks for confirmation, calling discardEditing before moving on. The fragments list is built
 * inside the pager adapter's constructor during init, so every handler that reads fragments.get(1)
 * relies on init having run. onPageSelected keeps the radio buttons in step with the page on
 * screen.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.view.MViewpager;
import com.fendavik.support.util.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class TreatmentManageActivity extends BaseActivity {

    @ViewInject(R.id.view_pager) private MViewpager viewPager;
    @ViewInject(R.id.rbt_left) private RadioButton leftButton;
    @ViewInject(R.id.rbt_right) private RadioButton rightButton;
    /**
     * Index 1 is cast to EditableFragment everywhere, so the order set in TreatmentPagerAdapter
     * must be kept.
     */
    private List<BaseFragment> fragments;

    public void init(){
        setTitleText("治疗管理");
        // The header button is set up only when AccountManager grants this permission code;
        // otherwise it is removed from the layout.
        if(AccountManager.getInstance().hasPermission(getApplicationContext(), 1048)){
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_treatment_manage,0);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditableFragment fragment = (EditableFragment) fragments.get(1);
                    if(fragment.isEditing()) {
                        DialogHelper.showDoubleButtonDialog(TreatmentManageActivity.this, "化疗方案正处于在编辑状态，是否离开？", new String[]{"是", "否"}, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragment.discardEditing();
                                // The incoming intent is reused and retargeted, so
                                // PatientCalendarActivity receives every extra this screen was
                                // started with, under request code 100.
                                Intent intent = getIntent();
                                intent.setClass(getApplicationContext(), PatientCalendarActivity.class);
                                startActivityForResult(intent, 100);
                            }
                        }, null);
                    }else{
                        Intent intent = getIntent();
                        intent.setClass(getApplicationContext(), PatientCalendarActivity.class);
                        startActivityForResult(intent, 100);
                    }
                }
            });
        }else{
            btnRight.setVisibility(View.GONE);
        }
        // The title bar back button goes through the same edit check as the hardware back key.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Creating the adapter also creates the fragments list, so nothing may read fragments
        // before this line.
        viewPager.setAdapter(new TreatmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the radio buttons matched to the current page when the page changes by any
                // route.
                if(i == 0){
                    leftButton.setChecked(true);
                }else{
                    rightButton.setChecked(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }
        });
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.rbt_left :
                        // Leaving page 1 while editing needs confirmation; going to page 1 never
                        // does.
                        final EditableFragment fragment = (EditableFragment) fragments.get(1);
                        if(fragment.isEditing()) {
                            DialogHelper.showDoubleButtonDialog(TreatmentManageActivity.this, "化疗方案正处于在编辑状态，是否离开？", new String[]{"是", "否"}, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.discardEditing();
                                    viewPager.setCurrentItem(0);
                                    leftButton.setChecked(true);
                                }
                            }, new View.OnClickListener() {
                                // On cancel the right button is checked again, because the tap had
                                // already checked the left one.
                                @Override
                                public void onClick(View v) {
                                    rightButton.setChecked(true);
                                }
                            });
                        }else{
                            // discardEditing is also called when no edit is in progress, before
                            // switching to page 0.
                            fragment.discardEditing();
                            viewPager.setCurrentItem(0);
                            leftButton.setChecked(true);
                        }
                        break;
                    case R.id.rbt_right :
                        viewPager.setCurrentItem(1);
                        rightButton.setChecked(true);
                        break;
                }
            }
        };
        leftButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        viewPager.setNoScroll(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_manage);
        ViewUtils.inject(this);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super is skipped, so handleBack alone decides whether the activity
        // finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack(){
        final EditableFragment fragment = (EditableFragment) fragments.get(1);
        if(fragment.isEditing()){
            // When editing, finishing waits for the abandon button; the cancel button passes null
            // and keeps the screen open.
            DialogHelper.showDoubleButtonDialog(TreatmentManageActivity.this, "是否放弃编辑？", new String[]{"放弃","取消"}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.discardEditing();
                    finish();
                }
            }, null);
        }else{
            finish();
        }
    }

    private class TreatmentPagerAdapter extends FragmentPagerAdapter {
        public TreatmentPagerAdapter(FragmentManager fm) {
            super(fm);
            // Assigns the activity's fragments field, which is why the list exists only after
            // setAdapter.
            fragments = new ArrayList<>();
            fragments.add(new TreatmentCalendarFragment());
            fragments.add(new EditableFragment());
            // Runs after both pages are listed, and receives the fragment manager, the pager and
            // the list.
            BaseFragment.useRestoredPages(fm, viewPager, fragments);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Defers to FragmentPagerAdapter, which keeps the fragment in the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
