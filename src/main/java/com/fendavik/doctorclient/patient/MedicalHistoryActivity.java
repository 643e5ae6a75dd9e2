/*
 * Shows the patient's medical record as a web page in the WebView supplied by BaseHtmlActivity.
 * init binds the WebView, installs a client, reads the three id extras and posts the record
 * request through getMedicalHistory. The client sets onRecordPage according to whether the
 * finished URL is the record page. backClick uses that flag, so the back key and the title's left
 * button step back through WebView history on other pages but leave the activity from the record
 * page. Main-frame load errors blank the view and, except for the record page itself, request the
 * record again.
 */
package com.fendavik.doctorclient.patient;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseHtmlActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalHistoryActivity extends BaseHtmlActivity {
	
	/**
	 * 当前加载的是病历页面时为true，此时不在WebView内后退
	 */
	private boolean onRecordPage;
	
	private String requestUrl = "v3.9/doctor/patient/medical/record";

	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	@Override
	protected void onLoadFinished(WebView view, String url) {
		
	}

	@Override
	protected boolean canScroll() {
		return false;
	}

	/**
	 * Returns true when it handled back by stepping back in WebView history; false tells the
	 * caller to close the activity or pass the key on.
	 */
	public boolean backClick(){
		if(webView.canGoBack() && !onRecordPage){
			webView.goBack();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_history);
		init();
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the record page, or when there is no history, the left button closes the
				// activity.
				if(!backClick()){
					finish();
				}
			}
		});
		setTitleText("病历");
	}
	
	public void init(){
		bindWebView(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The image listener, the cookie sync and onLoadFinished run on every finished
				// page, before onRecordPage is updated.
				addImageClickListner();
				syncCookie(MedicalHistoryActivity.this,url);
				onLoadFinished(view,url);
				// The record page's address is the server URL with "v2/" removed, followed by
				// requestUrl. onRecordPage is true only while that exact page is shown.
				if(url.equals(getString(R.string.request_url).replace("v2/", "")+requestUrl)){
					onRecordPage = true;
				}else{
					onRecordPage = false;
				}
			}
			// Every main-frame load error blanks the page. A page opened from the record page
			// goes back to it by posting the record request again; the record page's own failure
			// is not posted again, which would repeat without end while there is no network.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				webView.loadUrl("about:blank");
				if (!failingUrl.equals(getString(R.string.request_url).replace("v2/", "")+requestUrl)) {
					getMedicalHistory();
				}
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			// The API 23+ form of the error callback; errors on sub-resources are ignored, so a
			// failed image does not blank the page.
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
				if (request.isForMainFrame()) {
					webView.loadUrl("about:blank");
					if (!request.getUrl().toString().equals(getString(R.string.request_url).replace("v2/", "")+requestUrl)) {
						getMedicalHistory();
					}
				}
			}
		});
		// The extras are read before getMedicalHistory, which puts them into the request body.
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		
		getMedicalHistory();
	}
	
	/**
	 * 请求病历页面
	 */
	public void getMedicalHistory(){
		JSONObject data = new JSONObject();
		try {
			data.put("hospitalUid", hospitalUid);
			data.put("hospitalPatientUid", hospitalPatientUid);
			data.put("systemType",systemType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postData(data, requestUrl);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title button; when backClick does not handle
		// it, the superclass handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(backClick()){
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
