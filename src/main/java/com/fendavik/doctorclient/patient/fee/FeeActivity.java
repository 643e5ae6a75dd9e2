/*
 * Shows three fee lists in a swipeable pager that stays in step with a radio-button tab strip,
 * above a row of fee totals. onCreate inflates the layout, injects the annotated views and then
 * calls init, which builds the pages and wires two listeners that drive each other: a swipe checks
 * the matching radio button, and a radio check moves the pager. setFeeTotals, showList and
 * showEmpty are public, so other code can fill the totals and switch between the pager and the
 * no-data text.
 */
package com.fendavik.doctorclient.patient.fee;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FeeActivity extends BaseActivity {
	
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;
	
	@ViewInject(R.id.rg_switch)
	private RadioGroup radioGroupSwitch;
	
	@ViewInject(R.id.text_total_count)
	private TextView totalCountText;
	
	@ViewInject(R.id.text_has_get)
	private TextView hasGetText;
	
	@ViewInject(R.id.text_no_get)
	private TextView noGetText;

	/**
	 * Pages in tab order, read by the adapter. Position 0 matches rbt_all, 1 matches rbt_has_get
	 * and 2 matches rbt_no_get, while the constructor arguments run 1, 3, 2, so page index and
	 * argument differ for the last two pages.
	 */
	private List<Fragment> fragments;
	
	public void init() {		
		setTitleText("费用信息");

		fragments = new ArrayList<Fragment>();
		fragments.add(new FeeListFragment(1));
		fragments.add(new FeeListFragment(3));
		fragments.add(new FeeListFragment(2));
		// A limit equal to the page count (3) keeps every page alive, so switching tabs does not
		// rebuild a fragment's view.
		viewPager.setOffscreenPageLimit(fragments.size());
		
		// The adapter hands back the pre-built instances; FragmentPagerAdapter only calls getItem
		// when the fragment manager has no fragment for that position yet.
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		};
		
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			// keeps the radio buttons in step with the selected page
			@Override
			public void onPageSelected(int page) {
				// Only RadioButton children are counted, so other views inside the group do not
				// shift the mapping. For children [button, divider, button, divider, button], page
				// 2 checks the fifth child.
				int index = 0;
				for (int i = 0; i < radioGroupSwitch.getChildCount(); i++) {
					View view = radioGroupSwitch.getChildAt(i);
					if (view instanceof RadioButton) {
						if (index == page) {
							((RadioButton)view).setChecked(true);
							break;
						}
						index ++;
					}
				}
			}
		});
		
		radioGroupSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = -1;
				switch (checkedId) {
				case R.id.rbt_all:
					index = 0;
					break;
				case R.id.rbt_has_get:
					index = 1;
					break;
				case R.id.rbt_no_get:
					index = 2;
					break;
				}
				// onPageSelected checks a button, which fires this listener with the page already
				// shown; returning here stops the pager from being set again to its own page.
				if (index >= 0 && index == viewPager.getCurrentItem()) return;
				viewPager.setCurrentItem(index);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fee);
		// Injection must come before init, which dereferences viewPager and radioGroupSwitch right
		// away.
		ViewUtils.inject(this);
		init();
	}
	
	public void setFeeTotals(double total, double hasGet, double noGet) {
		// Each value is shown with two decimals, e.g. 12.5 becomes "12.50"; String.format uses the
		// default locale, so the decimal separator can differ by device.
		totalCountText.setText(String.format("%.2f", total));
		hasGetText.setText(String.format("%.2f", hasGet));
		noGetText.setText(String.format("%.2f", noGet));
	}
	
	public void showList() {
		((View)viewPager.getParent()).setVisibility(View.VISIBLE);
		findViewById(R.id.text_no_data).setVisibility(View.GONE);
	}
	
	public void showEmpty() {
		((View)viewPager.getParent()).setVisibility(View.GONE);
		findViewById(R.id.text_no_data).setVisibility(View.VISIBLE);
	}
}
