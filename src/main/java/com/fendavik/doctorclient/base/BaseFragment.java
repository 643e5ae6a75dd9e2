package com.fendavik.doctorclient.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base of the tab and page fragments. Subclasses build their view in createContentView; the view
 * is kept so that loading, empty and content states can be shown on it (getStateView). The host
 * activity calls refresh when the page is shown again or new data has arrived.
 */
public abstract class BaseFragment extends Fragment {

	private View stateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		stateView = createContentView(inflater, container, savedInstanceState);
		return stateView;
	}

	/**
	 * @return the view built by createContentView, or null before it ran
	 */
	public View getStateView() {
		return stateView;
	}

	/**
	 * Builds the fragment's content view.
	 */
	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Reloads or updates the page; tag carries what the caller knows (may be null).
	 */
	public abstract void refresh(Object tag);

	/**
	 * After the activity is recreated, the FragmentManager already holds the pager's pages under
	 * the tags that FragmentPagerAdapter gives them; those replace the new copies in pages.
	 */
	public static void useRestoredPages(FragmentManager fm, ViewPager pager, List<BaseFragment> pages) {
		for (int i = 0; i < pages.size(); i++) {
			Fragment restored = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
			if (restored != null)
				pages.set(i, (BaseFragment) restored);
		}
	}
}
