/*
 * WebView with a thin horizontal progress bar overlaid at its visible top. The bar is added as a
 * child view with absolute layout params and kept pinned at the scroll offset by onScrollChanged.
 * ProgressChromeClient drives it, showing it while a page loads and hiding it at 100. The
 * constructor also fixes the zoom, JavaScript, geolocation, image and encoding settings.
 */
package com.fendavik.doctorclient.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fendavik.doctorclient.R;

/**
 * 带进度条的webview
 * 
 *
 */
@SuppressWarnings("deprecation")
public  class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Full width and 5 px tall at 0,0; AbsoluteLayout params let onScrollChanged move it by x
		// and y.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		addView(progressBar);
		
		setWebChromeClient(new ProgressChromeClient());

		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setLoadsImagesAutomatically(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setPluginState(WebSettings.PluginState.ON);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
		// Placing the bar at the scroll offset l, t keeps it at the top-left of the visible area
		// as the page scrolls.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	public class ProgressChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if(newProgress == 100){
				progressBar.setVisibility(ProgressBar.GONE);
			}else{
				// Any value below 100 shows the bar again, so a new page load after a finished one
				// makes it visible once more.
				if (progressBar.getVisibility() == ProgressBar.GONE)
					progressBar.setVisibility(ProgressBar.VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

}
