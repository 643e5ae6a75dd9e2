/*
 * Runs the startup screen: a 2000 ms fade on the splash image while a version check request is
 * sent. The first-start flag is read from the "init" preferences. Messages to the handler field
 * then swap the splash for the four-page guide (MSG_SHOW_GUIDE) or leave for the next screen
 * (MSG_GO_MAIN). onPause cancels the version check when the activity is finishing.
 */
package com.fendavik.doctorclient;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.PackageUtil;

public class InitActivity extends Activity {
    ViewPager viewPager;
    ImageView splashImage;
    SharedPreferences prefs;
    /**
     * True unless the "init" preferences store false under first_start.
     */
    boolean firstStart;
    /**
     * Set before the version check is sent and not cleared in this class, so checkUpdate sends at
     * most one request per activity instance.
     */
    boolean updateChecking;
    boolean launched;
    static final String firstStartKey = "first_start";
    private final int splashDurationMs = 2000;
    static final int MSG_SHOW_GUIDE = 101;
    static final int MSG_GO_MAIN = 102;
    /**
     * Built while the activity is constructed, so it handles messages on that thread's looper; it
     * holds the activity to reach its views.
     */
    Handler handler = new InitHandler(this);

    class GuidePagerAdapter extends android.support.v4.view.PagerAdapter {
        final InitActivity initActivity = InitActivity.this;
        private List<View> pageViews = new ArrayList();

        /**
         * All four pages are inflated once and kept, so instantiateItem adds the same View objects
         * each time.
         */
        public GuidePagerAdapter() {
            this.pageViews.add(createGuidePage(0, R.drawable.start_page_01));
            this.pageViews.add(createGuidePage(1, R.drawable.start_page_02));
            this.pageViews.add(createGuidePage(2, R.drawable.start_page_03));
            this.pageViews.add(createGuidePage(3, R.drawable.start_page_04));
        }

        public View createGuidePage(int index, int src) {
            View view = InitActivity.this.getLayoutInflater().inflate(R.layout.guide_page, null);
            ((ImageView) view.findViewById(R.id.img)).setImageResource(src);
            LinearLayout llayout = (LinearLayout) view.findViewById(R.id.llayout);
            // Each page disables the indicator child whose position matches its own index, so
            // llayout needs at least four children.
            llayout.getChildAt(index).setEnabled(false);
            if (index == 3) {
                // Only the last page hides the indicators and takes a tap on the image.
                llayout.setVisibility(View.GONE);
                view.findViewById(R.id.img).setOnClickListener(new StartClickListener(this));
            }
            return view;
        }

        // Page count
        @Override
        public int getCount() {
            return this.pageViews == null ? 0 : this.pageViews.size();
        }

        // Whether the page view is the given page object
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages act as their own keys because instantiateItem returns the View itself.
            return view == object;
        }

        // Removes a page from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The View stays in pageViews, so instantiateItem can add it again when the page comes
            // back.
            container.removeView((View) object);
        }

        // Adds a page to the container
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = this.pageViews.get(position);
            container.addView(page);
            return page;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initSplash, which animates splashImage.
        setContentView(R.layout.activity_init);
        initViews();
        initSplash();
    }

    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Cancels only when finishing, so a pause that later resumes keeps the request; the
            // tag is the same path checkUpdate sends to.
            ApiClient.cancelRequests(getApplicationContext(), "version/checkupdate");
        }
    }

    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        splashImage = (ImageView) findViewById(R.id.img);
    }

    public void initSplash() {
        // A missing key counts as a first start.
        prefs = getSharedPreferences("init", Context.MODE_PRIVATE);
        firstStart = prefs.getBoolean(firstStartKey, true);
        Animation animation = new AlphaAnimation(0.1f, 1.5f);
        animation.setDuration(splashDurationMs);
        animation.setAnimationListener(new SplashAnimationListener(this));
        splashImage.startAnimation(animation);
        checkUpdate();
    }

    public void checkUpdate() {
        if (!this.updateChecking) {
            this.updateChecking = true;
            PackageInfo packageInfo = PackageUtil.getPackageInfo(getApplicationContext());
            JSONObject request = new JSONObject();
            try {
                // A JSONException here is only logged, so the request still goes out with whatever
                // fields were put.
                request.put("versionCode", packageInfo.versionCode);
                request.put("appType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Relative, so ApiClient prefixes request_url and tags the request "version/checkupdate".
            ApiClient.sendWithServerTime(this, request, "version/checkupdate", new VersionCheckListener(this), new InitErrorListener(this));
        }
    }

    /**
     * Posts appType 2 alone, without the version code, and hands the reply to CacheConfigListener.
     */
    public void requestCacheTime() {
        JSONObject request = new JSONObject();
        try {
            request.put("appType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendRequest(this, request, "system/interface/cache/time", new CacheConfigListener(this));
    }
}
