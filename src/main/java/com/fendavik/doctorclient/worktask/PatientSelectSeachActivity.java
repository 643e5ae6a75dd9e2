/*
 * Lets the user pick patients from two pages, in-hospital and discharged, and returns the picks to
 * the calling screen. onCreate looks up the views, sets up the title bar, reads both patient lists
 * and the single and circle flags from the launching intent, then builds one PatientListFragment
 * per page from them. Tapping a tab row switches pages, and onPageSelected recolors the tab titles
 * and shows the matching indicator. The confirm button reads each fragment's selection and
 * finishes with both lists, but refuses to close when nothing is picked.
 */
package com.fendavik.doctorclient.worktask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.view.MViewpager;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PatientSelectSeachActivity extends BaseActivity implements PatientListFragment.PatientPageListener {

    private List<Fragment> fragments = new ArrayList<>();
    private PatientPagerAdapter pagerAdapter;
    private TextView middleTab, endTab;
    private View middleIndicator, endIndicator;
    private MViewpager viewPager;
    private LinearLayout inHospitalLayout,outHospitalLayout;
    /**
     * Both flags are only passed on to each PatientListFragment, and they default to false when
     * the intent lacks them.
     */
    private boolean isSingle = false,isCircle = false;

    /**
     * These are filled from the intent before setupViewPager hands them to the fragments, so they
     * must be loaded first.
     */
    private List<PatientInfoDetail> middleList = new ArrayList<>(),endList = new ArrayList<>();

    /**
     * The order matters. initView must run first because every later step uses the looked-up
     * views, and loadIntentData must come before setupViewPager, which passes the lists and flags
     * into the fragments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_select_seach);
        initView();
        setupTopBar();
        loadIntentData();
        setupViewPager();
        bindTabClicks();
        measureTabs();
    }

    private void initView(){
        middleTab = (TextView) findViewById(R.id.tv_treating_middle);
        endTab = (TextView) findViewById(R.id.tv_treating_end);
        viewPager = (MViewpager) findViewById(R.id.id_page_vp);
        middleIndicator = findViewById(R.id.view_treating_middle);
        endIndicator = findViewById(R.id.view_treating_end);
        inHospitalLayout = (LinearLayout) findViewById(R.id.ll_in_hospital);
        outHospitalLayout = (LinearLayout) findViewById(R.id.ll_out_hospital);
    }

    private void loadIntentData(){
        // The list is cleared and then refilled, so a missing extra leaves it empty and that page
        // starts with no patients.
        middleList.clear();
        if (getIntent().getSerializableExtra("key_my_treat_middle") != null) {
            middleList.addAll((List<PatientInfoDetail>) getIntent().getSerializableExtra("key_my_treat_middle"));
        }
        endList.clear();
        if (getIntent().getSerializableExtra("key_my_treat_end") != null) {
            endList.addAll((List<PatientInfoDetail>) getIntent().getSerializableExtra("key_my_treat_end"));
        }
        isSingle = getIntent().getBooleanExtra("key_is_single", false);
        isCircle = getIntent().getBooleanExtra("key_is_Circle",false);
    }

    private void setupTopBar() {
        setTitleText("选择患者");
        btnRight.setText("确定");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pages are counted, so a selection on either page is enough; for example, 0
                // in-hospital and 2 discharged passes.
                if (countSelected(0) == 0 && countSelected(1) == 0) {
                    ToastUtils.showToast(context,"至少选择一名患者");
                } else {
                    Intent intent = new Intent();
                    // Index 0 is the in-hospital (middle) page and index 1 the discharged (end)
                    // page.
                    intent.putExtra("key_treat_middle", ((PatientListFragment) fragments.get(0)).getSelectedPatients());
                    intent.putExtra("key_treat_end", ((PatientListFragment) fragments.get(1)).getSelectedPatients());
                    // Callers must check for result code 49 and read the two extras from the
                    // returned intent.
                    setResult(49, intent);
                    finish();
                }
            }
        });
    }

    private void setupViewPager() {
        // A fragment's position in this list is its page id: fragment 0 gets page id 0 and the
        // middle list, fragment 1 gets page id 1 and the end list. countSelected, refreshPage and
        // the confirm button all index the list this way.
        fragments = new ArrayList<>();
        fragments.add(PatientListFragment.newInstance(0, isSingle,  middleList, isCircle));
        fragments.add(PatientListFragment.newInstance(1, isSingle,  endList, isCircle));
        pagerAdapter = new PatientPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setNoScroll(true);
        // This listener is attached after setCurrentItem(0), so the first page's tab look comes
        // from the layout rather than from onPageSelected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist. The selected tab gets the blue resource color and
                // a visible indicator; the other gets the fixed inactive color and an invisible
                // indicator that still keeps its space.
                if (position == 0) {
                    middleTab.setTextColor(getResources().getColor(R.color.blue));
                    middleIndicator.setVisibility(View.VISIBLE);
                    endTab.setTextColor(Color.parseColor("#70707c"));
                    endIndicator.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    middleTab.setTextColor(Color.parseColor("#70707c"));
                    middleIndicator.setVisibility(View.INVISIBLE);
                    endTab.setTextColor(getResources().getColor(R.color.blue));
                    endIndicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindTabClicks(){
        inHospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false jumps straight to the page without the sliding animation.
                viewPager.setCurrentItem(0, false);
            }
        });
        outHospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, false);
            }
        });
    }

    // Sizes each tab's indicator to the measured width of its title.
    public void measureTabs(){
        // UNSPECIFIED with size 0 puts no bound on the text, so the measured width is its natural
        // single-line width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        middleTab.measure(w,h);
        endTab.measure(w,h);
        // A fresh LinearLayout.LayoutParams keeps only the old height, so any other layout
        // attributes of the indicator are replaced.
        middleIndicator.setLayoutParams(new LinearLayout.LayoutParams(middleTab.getMeasuredWidth(), middleIndicator.getLayoutParams().height));
        endIndicator.setLayoutParams(new LinearLayout.LayoutParams(endTab.getMeasuredWidth(), endIndicator.getLayoutParams().height));
    }

    /**
     * Called through PatientPageListener, this passes the refresh to the fragment at that page
     * index.
     */
    @Override
    public void refreshPage(int currentPage) {
        ((PatientListFragment) fragments.get(currentPage)).refreshList();
    }

    /**
     * pageId must be 0 or 1, the indices of fragments.
     */
    @Override
    public int countSelected(int pageId) {
        return ((PatientListFragment) fragments.get(pageId)).getSelectedPatients().size();
    }

    // Shows the number of selected patients in the current tab's title.
    public void updateTabTitles() {
        // Only the current page's title is rewritten, and the other tab keeps whatever text it
        // last had. With 3 patients picked on page 0 the title reads 在院患者(选中3个); with none picked
        // it falls back to 在院患者.
        int curPage = viewPager.getCurrentItem();
        PatientListFragment page = ((PatientListFragment) fragments.get(curPage));
        if (curPage == 0) {
            middleTab.setText("在院患者");
            if (page.getSelectedPatients().size() > 0) {
                middleTab.append("(选中");
                middleTab.append(page.getSelectedPatients().size() + "");
                middleTab.append("个)");
            }
        } else {
            endTab.setText("出院患者");
            if (page.getSelectedPatients().size() > 0) {
                endTab.append("(选中");
                endTab.append(page.getSelectedPatients().size() + "");
                endTab.append("个)");
            }
        }
    }

    /**
     * This returns the field itself, so callers share the same list the activity indexes by page
     * id.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }
}
