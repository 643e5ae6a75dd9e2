/*
 * A generic WebView screen driven by intent extras: the URL, an optional param suffix, the title,
 * the share texts and two flags. onCreate sets the layout, then initWebView binds the view, builds
 * the final URL and fills the share fields. It then wires back navigation, shows a loading dialog
 * and starts the load. onLoadFinished closes that dialog and shows the page title.
 */
package com.fendavik.doctorclient.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.fendavik.doctorclient.R;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;

public class HtmlActivity extends BaseHtmlActivity {
	public static final String KEY_SHARE_CONTENT = "content";
	public static final String KEY_SHARE_IMG_URL = "imgUrl";
	public static final String KEY_SHARE_TITLE = "share_title";
	public static final String KEY_SHARE_ENABLE = "is_can_share";// 是否能分享
	public static final String KEY_HAS_HEAD = "isHeader";// 是否有头
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	protected String service_url;
	protected String shareContent;
	protected String shareImgUrl;
	protected String shareTitle;
	private String title;

	protected String param="";

	/**
	 * Appends the user id only for URLs containing the request or static base address, and only
	 * when the account id is non-empty. For example, ".../page?id=5" becomes
	 * ".../page?id=5&userId=42", and ".../page" becomes ".../page?userId=42". param is overwritten
	 * with this suffix.
	 */
	public void addUrlParams() {
		if (service_url != null
				&& (service_url.contains(getString(R.string.request_url))
						|| service_url.contains(getString(R.string.static_url)))) {
			String userId = ApiClient.loadAccount(HtmlActivity.this).getAppId();
			if (!TextUtils.isEmpty(userId)) {
				if (service_url.contains("?")) {
					param = "&userId=" + userId;
				} else {
					param = "?userId=" + userId;
				}
				service_url += param;
			}
		}
	}

	public void bindBtnShare(int id) {
		// Reads the current field values, so it must run after the URL and share fields are set;
		// sharing is on unless the extra says false.
		bindBtnShare(id, shareTitle, shareContent, service_url, shareImgUrl);
		setShareEnable(getIntent().getBooleanExtra(KEY_SHARE_ENABLE, true));
	}

	public void initWebView() {
		bindWebView(R.id.webView);
		service_url = getIntent().getStringExtra(KEY_URL);
		if(getIntent().hasExtra("param")){
			param = getIntent().getStringExtra("param");
			// The intent's param is appended as given, before addUrlParams decides between "?" and
			// "&".
			service_url += param;
		}
		addUrlParams();
		shareImgUrl = getIntent().getStringExtra(KEY_SHARE_IMG_URL);
		if (getIntent().hasExtra(KEY_SHARE_TITLE)) {
			shareTitle = getIntent().getStringExtra(KEY_SHARE_TITLE);
		} else {
			shareTitle = getResources().getString(R.string.article_title);
		}
		if (getIntent().hasExtra(KEY_SHARE_CONTENT)) {
			shareContent = getIntent().getStringExtra(KEY_SHARE_CONTENT);
		}
		// A default share text is used when the extra is missing or blank.
		if (shareContent == null || shareContent.trim().length() == 0) {
			shareContent = "肿瘤好医生为您提供及时的疗程进度、实用的肿瘤知识、个性化的康复指导。";
		}
		// The header flag is read as a byte extra, and only the value 1 turns it on.
		if (getIntent().hasExtra(KEY_HAS_HEAD) && getIntent().getByteExtra(KEY_HAS_HEAD, (byte) 0) == (byte) 1) {
			setHasHead(true);
		} else {
			setHasHead(false);
		}

		title = getIntent().getStringExtra(HtmlActivity.KEY_TITLE);
		if (title != null) {
			this.setTitleText(title);
		}

		bindBtnShare(R.id.btn_right);

		// The top-left button first steps back through the page history and closes the screen only
		// when none is left.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});

		loadUrl();
	}

	public void loadUrl() {
		DialogHelper.showLoading(this);
		loadUrl(service_url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_html);
		initWebView(); 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the top-left button.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) { // 表示按返回键
			webView.goBack(); // 后退
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLoadFinished(WebView view, String url) {
		// Closes the dialog opened in loadUrl(); a non-empty page title replaces the title taken
		// from the intent.
		DialogHelper.dismissLoading();
		if (!TextUtils.isEmpty(view.getTitle())) {
			setTitleText(view.getTitle());
		}
	}

	protected boolean canScroll() {
		return false;
	}
}
