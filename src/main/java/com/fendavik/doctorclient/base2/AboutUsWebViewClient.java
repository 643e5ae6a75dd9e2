/*
 * Keeps a reference to its AboutUsActivity, and when a page finishes loading it only runs the
 * default WebViewClient handling.
 */
package com.fendavik.doctorclient.base2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutUsWebViewClient extends WebViewClient {
	final AboutUsActivity activity;
	AboutUsWebViewClient(AboutUsActivity activity){
		this.activity=activity;
	}
	@Override
	public void onPageFinished(WebView view, String url){
		super.onPageFinished(view, url);
	}
}
