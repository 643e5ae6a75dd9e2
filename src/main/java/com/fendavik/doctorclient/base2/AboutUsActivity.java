/*
 * Shows a static HTML page from the server in a progress web view under the shared top bar, with
 * the title set in onCreate. loadAboutUs joins the static_url resource with a relative path, so
 * the page address depends only on that resource.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.LocalCache;
import com.fendavik.doctorclient.view.ProgressWebView;

public class AboutUsActivity extends BaseActivity {
	private ProgressWebView webView;
	/**
	 * Relative page path, also used as the LocalCache key for the cache marker.
	 */
	private String aboutUsPath = "app/aboutUsDoctor.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		setTitleText("关于我们");
		
		loadAboutUs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void loadAboutUs(){
		webView = (ProgressWebView) findViewById(R.id.showAboutUsWebView);
		// Drop the web cache once the local marker is older than a day
		if(LocalCache.getCachedResponse(getApplicationContext(),aboutUsPath, 24*60) == null){
			webView.clearCache(true);
			LocalCache.putCachedResponse(getApplicationContext(),aboutUsPath, "tag");
		}
		webView.setWebViewClient(new AboutUsWebViewClient(AboutUsActivity.this));
		String requestUrl = getResources().getString(R.string.static_url) + aboutUsPath;
		webView.loadUrl(requestUrl);
	}
}
