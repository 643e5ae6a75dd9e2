/*
 * Shows a patient's check results and check reports as two pages of a view pager, with a radio
 * group kept in step with the visible page. A date range is set either from two date pickers or
 * from a fixed-span picker (1, 3, 5 or 7 days, or all). Each range is turned into end-of-day
 * bounds by loadResultsByRange and handed to the filter method of whichever fragment is showing.
 * The three range controls start unclickable, and the list fragments switch them on or off after
 * their data loads. Changing page clears the range and asks the new page to refresh with no
 * filter.
 */
package com.fendavik.doctorclient.patient.result;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.util.DatePickerHelper;
import com.fendavik.support.util.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Both fragments are created by the pager adapter's constructor, so the adapter must be set up
 * before any listener or click reads the fragments list.
 */
public class CheckResultActivity extends BaseActivity {
    @ViewInject(R.id.radio_group)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rbt_left)
    private RadioButton rbtLeft;
    @ViewInject(R.id.rbt_right)
    private RadioButton rbtRight;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.text_fromDate)
    private TextView fromDateText;
    @ViewInject(R.id.text_toDate)
    private TextView toDateText;
    @ViewInject(R.id.btn_search)
    private TextView searchButton;

    /**
     * Index 0 is always the result list and index 1 the report list; loadResultsByRange casts by
     * these positions.
     */
    private List<BaseFragment> fragments;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Stored bounds of the range the user picked; they are not cleared after a fixed-span pick, so
     * the click handlers check whether the date text is empty before using them.
     */
    private Calendar fromDate, toDate;// 开始结束的时间

    public void init() {
        setTitleText("检验检查");
        // Keeps the range controls unclickable until a fragment reports that it has data to
        // filter.
        disableButtons();

        // 初始化adapter
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager
                ()));
        // 设置change监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // A new page starts with no range: both stored dates and their texts are cleared
                // and the span button goes back to its default label.
                fromDate = null;
                toDate = null;
                fromDateText.setText("");
                toDateText.setText("");
                searchButton.setText("按天");
                // Keeps the radio buttons in step when the page is swiped; checking a button that
                // is already checked does not fire the group listener, so this does not loop with
                // the radio handler below.
                if (pos == 0)
                    rbtLeft.setChecked(true);
                else
                    rbtRight.setChecked(true);

                // Passing null asks the fragment to show its full, unfiltered list.
                fragments.get(pos).refresh(null);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
        // 设置点击监听
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        switch (id) {
                            case R.id.rbt_left:
                                // Moving to the page already shown does not fire onPageSelected,
                                // so tapping the current tab does not reset the range.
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

    /**
     * 初始化点击监听
     */
    @OnClick({R.id.btn_search, R.id.text_fromDate, R.id.text_toDate})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.text_fromDate:
                // The picker is handed a fresh calendar set to the stored start date, or to now if
                // no start date is set yet.
                Calendar fromDate = Calendar.getInstance();
                if (this.fromDate != null) {
                    fromDate.setTime(this.fromDate.getTime());
                }
                // The end date goes in as the third argument only when both the field and its text
                // are set, so an end date left over from a fixed-span pick is ignored.
                DatePickerHelper.show(this, fromDate, toDate != null
                        && !TextUtils.isEmpty(toDateText.getText()) ? toDate
                        .getTime() : null, null, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        searchButton.setText("按天");
                        searchButton.setTextColor(getResources().getColor(
                                R.color.gray_text));
                        // Copies the calendar handed to the picker, so later changes to that local
                        // object do not alter the stored start date.
                        CheckResultActivity.this.fromDate = (Calendar) fromDate
                                .clone();
                        fromDateText.setText(dateFormat
                                .format(CheckResultActivity.this.fromDate.getTime()));
                        // An end date with empty text counts as unset; loadResultsByRange then
                        // returns without filtering until both ends are chosen.
                        loadResultsByRange(CheckResultActivity.this.fromDate,
                                TextUtils.isEmpty(toDateText.getText()) ? null
                                        : CheckResultActivity.this.toDate);
                    }
                });
                break;
            case R.id.text_toDate:
                Calendar toDate = Calendar.getInstance();
                if (this.toDate != null) {
                    toDate.setTime(this.toDate.getTime());
                }
                // Mirrors the start-date case: the start date is passed as the fourth argument
                // only when it is set and still shown.
                DatePickerHelper.show(this, toDate, null, this.fromDate != null
                        && !TextUtils.isEmpty(fromDateText.getText()) ? this.fromDate
                        .getTime() : null, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        searchButton.setText("按天");
                        searchButton.setTextColor(getResources().getColor(
                                R.color.gray_text));
                        CheckResultActivity.this.toDate = (Calendar) toDate
                                .clone();
                        toDateText.setText(dateFormat
                                .format(CheckResultActivity.this.toDate.getTime()));

                        // Filters only when a shown start date exists; otherwise it waits for the
                        // user to choose one.
                        loadResultsByRange(TextUtils.isEmpty(fromDateText.getText()) ? null
                                        : CheckResultActivity.this.fromDate,
                                CheckResultActivity.this.toDate);
                    }

                });
                break;
            case R.id.btn_search:
                final String itemStrings[] = new String[]{"1天", "3天", "5天",
                        "7天", "全部"};
                DialogHelper.showPicker(this, Arrays.asList(itemStrings),
                        new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                searchButton.setText(itemStrings[position]);

                                // 根据选中项计算出开始时间与结束时间再筛选数据
                                Calendar fromDate, toDate = Calendar.getInstance();
                                fromDate = Calendar.getInstance();
                                switch (position) {
                                    case 0:
                                        // With both bounds at now, loadResultsByRange widens this
                                        // to the end of yesterday through the end of today, so it
                                        // matches today only.
                                        loadResultsByRange(fromDate, toDate);
                                        break;
                                    case 1:
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -2);
                                        loadResultsByRange(fromDate, toDate);
                                        break;
                                    case 2:
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -4);
                                        loadResultsByRange(fromDate, toDate);
                                        break;
                                    case 3:
                                        fromDate.setTime(new Date());
                                        fromDate.add(Calendar.DAY_OF_YEAR, -6);
                                        loadResultsByRange(fromDate, toDate);
                                        break;
                                    case 4:
                                        // The "all" entry drops the filter and shows the full list
                                        // of the current page.
                                        fragments
                                                .get(viewPager.getCurrentItem())
                                                .refresh(null);
                                        break;
                                }
                                // Clearing the texts makes the date handlers treat the old picker
                                // dates as unset, so a fixed span and a picked range never mix.
                                fromDateText.setText("");
                                toDateText.setText("");
                                searchButton.setTextColor(getResources()
                                        .getColor(R.color.blue));
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_result);

        ViewUtils.inject(this);
        init();
    }

    /**
     * Called by the list fragments once they have loaded at least one entry.
     */
    public void enableButtons() {
        searchButton.setClickable(true);
        fromDateText.setClickable(true);
        toDateText.setClickable(true);
    }

    /**
     * Called by the list fragments when loading ends with no entries or a non-200 code.
     */
    public void disableButtons() {
        searchButton.setClickable(false);
        fromDateText.setClickable(false);
        toDateText.setClickable(false);
    }

    /**
     * Does nothing unless both bounds are given, so a half-chosen range leaves the list unchanged.
     */
    public void loadResultsByRange(Calendar fromDate, Calendar toDate) {
        if (toDate == null || fromDate == null)
            return;
        // Works on copies so the caller's calendars, which may be the stored fields, are not
        // moved.
        Calendar fromD = (Calendar) fromDate.clone();
        Calendar toD = (Calendar) toDate.clone();

        // The start becomes 23:59:59 of the day before: a start on day D at 10:00 becomes D-1
        // 23:59:59, so the report filter's strict "after" test admits all of day D.
        fromD.set(Calendar.HOUR_OF_DAY, 23);
        fromD.set(Calendar.MINUTE, 59);
        fromD.set(Calendar.SECOND, 59);
        fromD.add(Calendar.DAY_OF_YEAR, -1);

        // The end becomes 23:59:59 of its own day; with the strict "before" test a record stamped
        // exactly 23:59:59 on the end day falls outside the range.
        toD.set(Calendar.HOUR_OF_DAY, 23);
        toD.set(Calendar.MINUTE, 59);
        toD.set(Calendar.SECOND, 59);

        // Picks the filter method by the visible page; the casts rely on the fixed order of the
        // fragments list.
        if (viewPager.getCurrentItem() == 0) {
            ((ResultListFragment) fragments.get(0)).filterByDate(
                    fromD.getTime(), toD.getTime());
        } else {
            ((ReportListFragment) fragments.get(1)).filterReports(
                    fromD.getTime(), toD.getTime());
        }
    }

    @Override
    protected boolean canScroll() {
        return false;
    }

    // viewPager的适配器
    private class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Builds the fragment list here, so the activity's fragments field exists only once the
         * adapter has been built.
         */
        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);

            fragments = new ArrayList<BaseFragment>();
            fragments.add(new ResultListFragment());
            fragments.add(new ReportListFragment());
            BaseFragment.useRestoredPages(fragmentManager, viewPager, fragments);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only defers to the superclass.
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Always two pages, one for each fragment in the list.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

}
