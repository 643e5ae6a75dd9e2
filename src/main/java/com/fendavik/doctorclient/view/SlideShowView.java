/*
 * Shows an image banner that turns its pages by itself. setSlides takes maps with "imgUrl" and
 * "linkUrl", builds one page and one indicator dot for each map, and starts the timer. A scheduler
 * thread runs AutoScrollTask, which advances currentIndex modulo the page count and posts to
 * SlideShowHandler, which then sets the page on the main thread. When the user swipes,
 * onPageSelected writes currentIndex back, so the timer and the user share that field. Detaching
 * from the window stops the timer, and attaching again restarts it.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.support.util.ImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自定义ViewPager广告类
 */
public class SlideShowView extends FrameLayout {
	//轮播控件
	ViewPager viewPager;
	//当前轮播页
	int currentIndex = 0;
	//存储图片地址的数组
	private String[] imageUrls;
	//滚动图片
	private List<ImageView> imageViews;
	//小圆点的图片视图
	private List<View> indicatorViews;
	//存放图片信息的列表，每项包含 "imgUrl" 与 "linkUrl"
	List<HashMap<String, String>> slides = new ArrayList<HashMap<String, String>>();

	/**
	 * Stays null until the first startAutoScroll. It is shut down on detach, and startAutoScroll
	 * replaces it.
	 */
	private ScheduledExecutorService scheduler;
	/**
	 * Built by a field initializer, so it binds to the Looper of the thread that constructs the
	 * view, which is normally the main thread.
	 */
	private Handler handler = new SlideShowHandler(this);
	private Context context;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initLists();
	}

	/**
	 * 开始自动翻页
	 */
	public void startAutoScroll() {
		// Each call creates its own single-thread scheduler; the one a former call started is
		// shut down first, so only one timer runs.
		if (scheduler != null) {
			scheduler.shutdown();
		}
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first tick comes one second after the start, then one every five seconds at a fixed
		// rate.
		scheduler.scheduleAtFixedRate(new AutoScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Attached again after a detach: the pages turn again.
		if (scheduler != null && scheduler.isShutdown()) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer thread would otherwise run on and keep this view and its activity alive.
		if (scheduler != null) {
			scheduler.shutdown();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化图片列表
	 */
	private void initLists() {
		imageViews = new ArrayList<ImageView>();
		indicatorViews = new ArrayList<View>();
	}

	/**
	 * 初始化图片资源
	 * @param context
	 */
	private void initViews(Context context) {
		// An empty list returns before anything is removed, so the earlier pages and dots stay in
		// place.
		if (null == imageUrls || imageUrls.length == 0) {
			return;
		}

		// A former setSlides left its layout, pages and dots; they are replaced, not added to.
		removeAllViews();
		initLists();
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout becomes a child of this view and the findViewById
		// calls below search it.
		inflater.inflate(R.layout.activity_layout_slideshow, this, true);
		LinearLayout llDotGroup = (LinearLayout) findViewById(R.id.dotLayout);
		llDotGroup.removeAllViews();//清空所有的小圆点
		for (int i = 0; i < imageUrls.length; i++) {
			ImageView slideView = new ImageView(context);
			slideView.setBackgroundResource(R.drawable.info_advert);
			slideView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The info_advert background shows while ImageLoader fetches the URL; the same
			// drawable is passed to ImageOptions.getOptions.
			ImageLoader.getInstance().displayImage(imageUrls[i], slideView, ImageOptions.getOptions(R.drawable.info_advert));
			// The click listener keeps i, which is both the page position and the index into
			// slides.
			slideView.setOnClickListener(new SlideClickListener(this, context, i));
			imageViews.add(slideView);

			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 4;
			params.rightMargin = 4;
			llDotGroup.addView(imageView, params);//加入所有的小圆点
			// The dots get no drawable here. Their backgrounds are set only in onPageSelected.
			indicatorViews.add(imageView);
		}
		this.viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		this.viewPager.setAdapter(new SlideAdapter());
		this.viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	/**
	 * The caller's list is kept by reference, not copied. Clicks read "linkUrl" from it when they
	 * happen, so later changes to the list show up in clicks.
	 */
	public void setSlides(List<HashMap<String, String>> slides) {
		this.slides = slides;
		imageUrls = new String[slides.size()];
		for (int i = 0; i < slides.size(); i++) {
			imageUrls[i] = slides.get(i).get("imgUrl");
		}
		if (imageUrls.length == slides.size()) {
			initViews(context);
		}
		startAutoScroll();
	}

	private class SlideAdapter extends PagerAdapter {//轮播适配器

		/**
		 * Each position maps to one prebuilt ImageView: it is added when needed and removed again
		 * in destroyItem. isViewFromObject compares by identity because the view itself is
		 * returned as the key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViews.get(position));
		}

		@Override
		public int getCount() {
			// The page count is fixed by the last initViews and equals the number of dots.
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**自动循环轮播图播放，目前设置为5秒钟播放一次
	 */
	private class AutoScrollTask implements Runnable {//自动轮播线程,在handle中保持发送更新

		@Override
		public void run() {
			synchronized (viewPager) {
				// For example, with 3 pages and currentIndex 2, (2+1)%3 is 0, so the banner wraps
				// to the first page. Only the index changes here; the page change itself happens
				// on the handler's thread.
				currentIndex = (currentIndex+1)%imageViews.size();
				handler.obtainMessage().sendToTarget();

			}
		}

	}

	/**
	 * 设置 页面切换监听器
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {//设置页面改变监听器

		boolean settling=false;//页面自动滑向目标页时为真，手指拖动时为假

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:
				settling=false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				settling=true;
				break;
			// The jump happens only when the last state before idle was dragging rather than
			// settling.
			case ViewPager.SCROLL_STATE_IDLE:
				//停止滑动时若位于首尾页，则循环跳转
				if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount()-1)&&!settling) {
					viewPager.setCurrentItem(0);
				}
				else if (viewPager.getCurrentItem() == 0&&!settling) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount()-1);
				}
				break;
			}

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Writing currentIndex here lets the next timer tick continue from the page the user
			// picked.
			currentIndex = position;
			for (int i = 0; i < indicatorViews.size(); i++) {
				if(i == position){
					indicatorViews.get(position).setBackgroundResource(R.drawable.start_page_indicator);
				}else{
					indicatorViews.get(i).setBackgroundResource(R.drawable.start_page_indicator_focused);
				}

			}

		}
	}

}
