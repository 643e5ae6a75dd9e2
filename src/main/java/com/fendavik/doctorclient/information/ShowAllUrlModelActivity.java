/*
 * Shows the page named by the "url" intent extra in a ProgressWebView, reusing the about-us
 * layout. The web view is paused and resumed together with the activity.
 */
package com.fendavik.doctorclient.information;

import android.os.Bundle;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.view.ProgressWebView;

public class ShowAllUrlModelActivity extends BaseActivity {

	private ProgressWebView webView;
	private String url = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setupViews();
		loadPage();
	}

	public void setupViews() {
		webView = (ProgressWebView) findViewById(R.id.showAboutUsWebView);
	}
	
	public void loadPage() {
		try {
			url = getIntent().getStringExtra("url");
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		// The web view resumes before the activity's own onResume runs, and in onPause it is
		// paused before the activity's onPause runs.
		webView.onResume();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		webView.onPause();
		super.onPause();
	}
}
