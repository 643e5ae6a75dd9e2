/*
 * Shows two advice pages in a pager and keeps two radio buttons in step with it. A tap on a button
 * switches the page, and a page change checks the matching button. onCreate looks up the views
 * first, then sets the title, builds the adapter and binds the listeners, since each step uses
 * fields set by the one before. The adapter creates both fragments, tagged "CQ" and "LS", and puts
 * them into the activity's list.
 */
package com.fendavik.doctorclient.advice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.view.MViewpager;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdviceActivity extends BaseActivity {
	private RadioButton longtimeRadio, shorttimeRadio;
	private MViewpager adviceViewPager;
	private AdvicePagerAdapter pagerAdapter;
	/**
	 * Replaced by the adapter's constructor; the adapter reads both the page count and the pages
	 * from this list.
	 */
	private List<BaseFragment> adviceList = new ArrayList<>();

	private void initView() {
		longtimeRadio = (RadioButton) findViewById(R.id.btn_longtime_advice);
		shorttimeRadio = (RadioButton) findViewById(R.id.btn_shorttime_advice);
		adviceViewPager = (MViewpager) findViewById(R.id.id_page_vp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_doctor_advice);
		initView();
		initTitle();
		initPager();
		bindListeners();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners() {
		longtimeRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Page 0 is the first fragment the adapter adds ("CQ"), and page 1 is the second
				// ("LS").
				adviceViewPager.setCurrentItem(0);
			}
		});
		shorttimeRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adviceViewPager.setCurrentItem(1);
			}
		});
		adviceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Any page other than 0 checks the second button; with exactly two pages this maps
				// page 1 to it.
				if (position == 0) {
					longtimeRadio.setChecked(true);
				} else {
					shorttimeRadio.setChecked(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}
		});
	}

	private void initTitle() {
		setTitleText("医嘱");
	}

	private void initPager() {
		pagerAdapter = new AdvicePagerAdapter(getSupportFragmentManager());
		adviceViewPager.setAdapter(pagerAdapter);

		adviceViewPager.setCurrentItem(0);
		adviceViewPager.setNoScroll(false);
	}

	@Override
	protected boolean canScroll() {
		return false;
	}

	private class AdvicePagerAdapter extends FragmentPagerAdapter {

		public AdvicePagerAdapter(FragmentManager fm) {
			super(fm);
			// Reassigns the outer field, so the list created at declaration is dropped and the
			// pager always holds these two fragments in this order.
			adviceList = new ArrayList<>();
			adviceList.add(new AdviceFragment("CQ"));
			adviceList.add(new AdviceFragment("LS"));
		}

		@Override
		public Fragment getItem(int position) {
			// Hands back the same instance for a position each time; FragmentPagerAdapter asks for
			// it only when the fragment manager does not already hold that page.
			return adviceList.get(position);
		}

		@Override
		public int getCount() {
			return adviceList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

}
