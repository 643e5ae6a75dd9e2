/*
 * Shows a web page in the inherited WebView and lets page scripts and native code call each other.
 * loadUrl runs initView first, registering the JsBridge as jslistner and the full-screen chrome
 * client, then loads the page; each finished load injects scripts that report back through the
 * bridge. Back presses first use in-page history when the page allows it; in login-popup or
 * no-share mode they ask the page whether data was entered before finishing.
 */
package com.fendavik.doctorclient.information;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.HtmlActivity;
import com.fendavik.doctorclient.util.FileDownloader;
import com.fendavik.support.util.DialogHelper;

//资讯详情
public class InformationDetailActivity extends HtmlActivity {
	//页面返回前的填写检查结果
	private String testShowGoBack;
	//是否是登录弹窗
	private boolean loginPop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	//页面填写数据
	private void checkPageWrited(){
		// The script helpers do nothing when there is no WebView.
		if(webView==null){
			return;
		}
		// Calls the page's checkPageWrited if defined and passes its result to showGoBack,
		// otherwise passes an empty string, so showGoBack always runs and a page without that
		// function simply closes.
		webView.loadUrl("javascript:(function(){if( typeof checkPageWrited === 'function' ){window.jslistner.showGoBack(checkPageWrited());}else{window.jslistner.showGoBack(\"\");}})()");
	}
	//跳过页面
	private void gotoIndex(){
		if(webView==null){
			return;
		}
		// Wires the page element with id skipAdvertising to the bridge's gotoIndex, which finishes
		// the activity.
		webView.loadUrl("javascript:(function(){"+
				"document.getElementById(\"skipAdvertising\").onclick=function() {window.jslistner.gotoIndex();}"+
		"})()");
	}
	//判断当前页面的标题及状态
	private void setTopTitleAndStatu(){
		if(webView==null){
			return;
		}

		// Two separate loads: the first sends the data-name attribute of the first title element
		// to setActivityName, the second sends that element's inner HTML to setWebTopTitle.
		webView.loadUrl("javascript:(function(){" +
				"var item=document.getElementsByTagName(\"title\")[0];"+
						"window.jslistner.setActivityName(item.getAttribute(\"data-name\"));"+
		"})()");
		webView.loadUrl("javascript:(function(){" +
				"var item=document.getElementsByTagName(\"title\")[0];"+
						"window.jslistner.setWebTopTitle(item.innerHTML); "+
		"})()");
	}
	//是否设置有限制分享
	protected boolean isNoShare(){
		String url = getIntent().getStringExtra("url");
		// A substring match, so any url containing the path counts, query or not.
		if(url!=null && url.contains("doctor/insurance/personnelPolicy")) {
			return true;
		}
		return false;
	}

	public void initView() {
		// Comes from the launching intent and defaults to false; the inherited image setter
		// receives its negation.
		loginPop = getIntent().getBooleanExtra("loginPop", false);
		setOpenMaxImagEnable(!loginPop);
		// The name must match window.jslistner in every injected script.
		webView.addJavascriptInterface(new JsBridge(this), "jslistner");
		webView.setWebChromeClient(m_chromeClient);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order: in-page back for a clause page, then the page check in login-popup or
				// no-share mode, else history back or finish.
				if(isCanGoBack&&webView.canGoBack()){
					webView.goBack();
					return;
				}

				if (loginPop || isNoShare()) {
					checkPageWrited();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			}
		});

	}
	/**
	 * Set true only by setActivityName for a page whose data-name is clause, and reset on each
	 * title check.
	 */
	private boolean isCanGoBack=false;//网页内可返回上一页

	@Override
	public void loadUrl() {
		// initView must come first so the bridge exists before the page can call jslistner.
		initView();
		super.loadUrl();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same order as the left button; returning true consumes the back key.
		if(isCanGoBack&&keyCode == KeyEvent.KEYCODE_BACK&&
				webView.canGoBack()){
			webView.goBack();
			return true;
		}

		if ((loginPop || isNoShare()) && keyCode == KeyEvent.KEYCODE_BACK) {
			checkPageWrited();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

	}
	@Override
	protected void onLoadFinished(WebView view, String url) {
		super.onLoadFinished(view, url);
		// Injected after every load, since each new page needs its own handler.
		gotoIndex();
		if (loginPop || isNoShare()) {
			setTopTitleAndStatu();
		}
	}


	/**
	 * For full-screen video the player view replaces the hidden WebView in its parent, with
	 * landscape while shown and portrait once hidden.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		private View customView = null;
		private CustomViewCallback customViewCallback;

		@Override
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}
			if(null!=customViewCallback) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
			}
			((ViewGroup) customView.getParent()).removeView(customView);
			if(webView!=null){
				webView.setVisibility(View.VISIBLE);
			}
			customView = null;
			// 退出全屏（将播放器窗口恢复原来大小）
			if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			// A held callback means a view is already shown, so the new request is ended at once
			// and nothing is added.
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
				customViewCallback = null;
				return;
			}
			ViewGroup parent = (ViewGroup) webView.getParent();
			webView.setVisibility(View.INVISIBLE);
			parent.addView(view);

			customView = view;
			customViewCallback = callback;
			// 全屏播放（当前webview窗口变成全屏）
			if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏;
			}
		}

	};

	//H5与原生的交互
	public class JsBridge {
		public JsBridge(Context context) {

		}

		@JavascriptInterface
		public void downLoadAffix(String url) {
			FileDownloader.downloadFile(InformationDetailActivity.this, url);
		}
		@JavascriptInterface
		public void gotoIndex() {
			// In login-popup mode leaving also logs the account out.
			if (loginPop) {
				AccountManager.getInstance().logout(InformationDetailActivity.this);
			}
			finish();
		}

		@JavascriptInterface
		public void showGoBack(String resultFlag) {

			testShowGoBack=resultFlag;

			// A non-empty result means the page holds entered data, so a two-button dialog appears
			// and only the second button finishes, after logout in login-popup mode.
			if(testShowGoBack!=null&&testShowGoBack.length()>0){
				DialogHelper.showDoubleButtonDialog(InformationDetailActivity.this, "\u8fd4\u56de\u586b\u5199\u4fe1\u606f\u5c06\u4e22\u5931\uff0c\u8bf7\u786e\u8ba4\u662f\u5426\u8fd4\u56de\u3002", new String[]{"\u53d6\u6d88","\u786e\u5b9a"}, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (loginPop) {
							AccountManager.getInstance().logout(InformationDetailActivity.this);
						}
						finish();
					}
				});
			}else{
				if (loginPop) {
					AccountManager.getInstance().logout(InformationDetailActivity.this);
				}
				finish();
				Log.d("testShowGoBack", "null--" + testShowGoBack);
			}
		}

		@JavascriptInterface
		public void setActivityName(final String activityName){
			// WebView calls bridge methods off the UI thread, so the view changes are posted to
			// it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					isCanGoBack=false;
					// No data-name keeps the left button's container visible; ReceiveInsurance
					// hides it, and clause also enables in-page back.
					if(activityName==null){
						((View) btnLeft.getParent()).setVisibility(View.VISIBLE);
						Log.d("\u6d4b\u8bd5currentName", "null");
					}else {
						Log.d("\u6d4b\u8bd5currentName", ""+activityName);
						if(activityName.equals("ReceiveInsurance")){
							((View) btnLeft.getParent()).setVisibility(View.GONE);
						}else if(activityName.equals("clause")){
							isCanGoBack=true;
							((View) btnLeft.getParent()).setVisibility(View.VISIBLE);
						}else{
							((View) btnLeft.getParent()).setVisibility(View.VISIBLE);
						}
					}

				}
			});
		}

		@JavascriptInterface
		public void setWebTopTitle(final String title) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("\u6d4b\u8bd5currentName", ""+title);
					setTitleText(title);
				}
			});
		}
	}
}
