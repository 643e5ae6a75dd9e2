/*
 * Base for screens that show pages in a WebView; a subclass must call bindWebView before any load,
 * post or bridge method. bindWebView configures the settings and hooks page finish to inject an
 * image-tap script, push stored cookies for the page's host, and then call the subclass's
 * onLoadFinished. Cookies are read from the account manager in onCreate and written to the
 * platform cookie store, but only for URLs whose host matches each cookie's domain. Pages can be
 * loaded by URL, posted as form data built from a JSONObject, or fetched through a Volley request
 * whose HTML response is shown in the view. onDestroy tears down the view and wipes every cookie
 * in the store.
 */
package com.fendavik.doctorclient.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo.CookieInfo;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.request.FormStringRequest;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.LogUtil;
import com.fendavik.support.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 基类 webview 
 * 
 */
public abstract class BaseHtmlActivity extends BaseActivity {
	/**
	 * Loaded in onCreate; syncCookie and postRequest do nothing with it when it is null or empty.
	 */
	protected List<CookieInfo> cookieArr;
	protected WebView webView;
	protected boolean shareEnable;// 是否可以分享
	protected boolean hasHead;// 是否有头　head
	protected boolean openMaxImagEnable;// 支持图片放大浏览
	protected HashMap<String, String> header = new HashMap<>();
	protected Button btnShare;

	/**
	 * Gives every img element on the current page an onclick that calls openImage on the page
	 * object "imglistner". It runs on each page finish because a new page loses the handlers. That
	 * object exists only after setOpenMaxImagEnable(true); otherwise window.imglistner is
	 * undefined in the page.
	 */
	protected void addImageClickListner() {
		if (webView == null) {
			return;
		}
		String shutuHtml = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          window.imglistner.openImage(this.src);      }  }})()";
		webView.loadUrl(shutuHtml);
	}

	/**
	 * 绑定右上角的分享的按钮 自带的图标(R.drawable.share_article)
	 * 
	 * @param id
	 * @param shareTitle
	 * @param shareContent
	 * @param shareUrl
	 * @param shareImgUrl
	 */
	public void bindBtnShare(int id, final String shareTitle, final String shareContent, final String shareUrl, final String shareImgUrl) {
		// If the id is not in the layout, a toast is shown and btnShare stays null, so
		// setShareEnable later leaves visibility alone.
		btnShare = (Button) findViewById(id);
		if (btnShare == null) {
			ToastUtils.showToast(getApplicationContext(), "请调用bindBtnShare(int id)");
			return;
		}
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.share_article, 0);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DialogUtil.share(BaseHtmlActivity.this, shareTitle, shareContent, shareUrl, shareImgUrl);
			}
		});
	}

	/**
	 * 绑定webview
	 * 
	 * @param id
	 */
	public void bindWebView(int id) {
		webView = (WebView) findViewById(id);
		if (webView == null) {
			ToastUtils.showToast(getApplicationContext(), "请调用bindWebView(int id)");
			return;
		}
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);// 设置是否可以执行Javascript脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 是否让js将windows打开
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);// 是否可以支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置是否能支持缩放
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setBlockNetworkImage(false);// 是否阻止加载网络图片
		if (Build.VERSION.SDK_INT >= 21) {
			// 使用setMixedContentMode方法, 使用 MIXED_CONTENT_COMPATIBILITY_MODE: 安全页面不加载非安全脚本, 图片照常显示
			webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Order per page: image handlers first, then cookies for this URL, then the
				// subclass hook.
				addImageClickListner();
				syncCookie(BaseHtmlActivity.this, url);
				onLoadFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The default returns false, so the WebView loads clicked links itself instead of
				// passing them to another app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		// 解决下载文件问题
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not fetched inside the view; the URL is handed to whatever app
				// handles VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes the long press, so the WebView's own selection or
				// context menu does not appear.
				return true;
			}

		});

	}

	public boolean isHasHead() {
		return hasHead;
	}

	public boolean isShareEnable() {
		return shareEnable;
	}

	/**
	 * 将json转为表单数据
	 * 
	 * @param json
	 * @return
	 */
	public String jsonObj2formStr(JSONObject json) {
		// Builds key=value pairs joined by "&", with only the value URL-encoded and the pairs in
		// json.keys() order. For example, {"a":1,"b":"x y"} gives a=1&b=x+y. An empty object gives
		// "".
		StringBuffer sbForm = new StringBuffer();

		@SuppressWarnings("unchecked")
		Iterator<String> it = json.keys();
		while (it.hasNext()) {
			String key = it.next();
			Object value = json.opt(key);
			if (sbForm.length() > 0) {
				sbForm.append("&");
			}
			sbForm.append(key);
			sbForm.append("=");
			sbForm.append(URLEncoder.encode(String.valueOf(value)));
		}
		return sbForm.toString();
	}

	protected abstract void onLoadFinished(WebView view, String url);

	/**
	 * Cookies for the URL are pushed before the load so that the first request already carries
	 * them; webView must already be bound.
	 */
	public void loadUrl(String url) {
		setWebview(url);
		webView.loadUrl(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed on to the UMShareAPI instance.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before a subclass's onCreate continues, so the cookies are ready by the time
		// bindWebView and the first load run.
		cookieArr = AccountManager.getInstance().getCookieList(BaseHtmlActivity.this);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearHistory();
			webView.clearCache(true);
			webView.clearView();
			webView.destroy();
			webView = null;
		}
		// 清除cookie
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}

	}

	/***
	 * 发送post表单 <br/>
	 * eg.{"deviceId":"xxxx"} -------------->
	 * deviceId=xxxx
	 * 
	 * @param data
	 */
	public void postData(JSONObject data, String url) {
		// A URL containing "http:" or "https:" anywhere is used as is; other URLs get a base
		// prefix. For example, "v3/list" starts with v plus a digit, so it is prefixed with
		// request_url with every "v2/" removed. By contrast, "user/list" gets the full
		// request_url.
		if (!url.contains("http:") && !url.contains("https:")) {
			if (url.substring(0, 2).matches("v[0-9]")) {
				url = getString(R.string.request_url).replace("v2/", "") + url;
			} else {
				url = getString(R.string.request_url) + url;
			}
		}
		setWebview(url);
		try {
			// The body is the form string in UTF-8, so the page receives ordinary form-encoded
			// fields.
			webView.postUrl(url, jsonObj2formStr(data).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void postRequest(final String data, String url) {
		// Computed before url may change, so it always uses the relative form passed in.
		String baseUrl = getString(R.string.request_url) + url;
		if (!url.contains("http:") && !url.contains("https:")) {
			if (url.substring(0, 2).matches("v[0-9]")) {
				url = getString(R.string.request_url).replace("v2/", "") + url;
			} else {
				url = baseUrl;
			}
		}

		FormStringRequest stringRequest = new FormStringRequest(Request.Method.POST, url, null, data, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// With a null base URL, relative links and resources in the returned HTML have no
				// server address to resolve against.
				webView.loadDataWithBaseURL(null, response, "text/html", "utf-8", null);
			}
		}, null);
		// Only the first cookie is attached to the Volley request, and only when its domain
		// matches the request's host.
		if (cookieArr != null && cookieArr.size() > 0 && cookieMatchesUrl(url, cookieArr.get(0).getDomain())) {
			CookieInfo c = cookieArr.get(0);
			String cookieValue = String.format(c.getKey() + "=%s", URLEncoder.encode(c.getValue()));
			cookieValue += String.format(";domain=%s", c.getDomain());
			cookieValue += String.format(";path=%s", c.getPath());
			stringRequest.setCookie(cookieValue);
		}
		// Also writes the matching cookies into the WebView's store, so later navigation inside
		// the loaded HTML carries them.
		setWebview(url);
		ApiClient.getRequestQueue(BaseHtmlActivity.this).add(stringRequest);
	}

	public void setHasHead(boolean hasHead) {
		this.hasHead = hasHead;
	}

	public void setOpenMaxImagEnable(boolean openMaxImagEnable) {
		this.openMaxImagEnable = openMaxImagEnable;
		if (openMaxImagEnable) {
			webView.addJavascriptInterface(new ImageBridge(this), "imglistner");
		}
	}

	public void setShareEnable(boolean shareEnable) {
		this.shareEnable = shareEnable;
		if (btnShare != null) {
			if (shareEnable) {
				btnShare.setVisibility(View.VISIBLE);
			} else {
				btnShare.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置webview的信息
	 * 
	 * @param url
	 */
	public void setWebview(String url) {
		// On API 16 and above, reflection calls setAllowUniversalAccessFromFileURLs(false) on the
		// settings. Any exception is printed and ignored, and the cookie sync below runs
		// regardless.
		try {
			if (Build.VERSION.SDK_INT >= 16) {
				Class<?> clazz = webView.getSettings().getClass();
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(webView.getSettings(), false);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		syncCookie(BaseHtmlActivity.this, url);
	}

	/**
	 * Each cookie whose domain matches the URL host is written as
	 * key=encodedValue;domain=…;path=…. For example, key sid, value "a b", domain ".example.com"
	 * and path "/" give sid=a+b;domain=.example.com;path=/. An exception is logged, and cookies
	 * already set before it stay in place.
	 */
	protected void syncCookie(Context context, String url) {
		if (cookieArr == null || cookieArr.size() == 0) {
			return;
		}
		try {
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			for (int i = 0; i < cookieArr.size(); i++) {
				CookieInfo c = cookieArr.get(i);
				if (!cookieMatchesUrl(url, c.getDomain())) {
					continue;
				}
				String cookieValue = String.format(c.getKey() + "=%s", URLEncoder.encode(c.getValue()));
				cookieValue += String.format(";domain=%s", c.getDomain());
				cookieValue += String.format(";path=%s", c.getPath());
				cookieManager.setCookie(url, cookieValue);
				LogUtil.debug("TAG123 cookieValue", url);
			}
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			Log.e("Nat", e.toString());
		}

	}

	/**
	 * Hosts and domains are compared in lower case after one leading dot is stripped from the
	 * domain. With domain ".example.com", "api.example.com" and "example.com" match, but
	 * "badexample.com" does not because a dot must precede the domain. A null URL, an empty
	 * domain, a URL without a host, or a domain of just "." gives false.
	 */
	private static boolean cookieMatchesUrl(String url, String domain) {
		if (url == null || TextUtils.isEmpty(domain)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String d = domain.trim().toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return d.length() > 0 && (host.equals(d) || host.endsWith("." + d));
	}

	public class ImageBridge {
		private final Context context;

		public ImageBridge(Context context) {
			this.context = context;
		}

		/**
		 * Called by the script of addImageClickListner with the src of the tapped image; shows
		 * the image full screen.
		 */
		@JavascriptInterface
		public void openImage(String img) {
			Intent intent = new Intent(context, MaxImageActivity.class);
			// The tapped image's src is passed under the extra key INTENT_KEY_IMG_URL.
			intent.putExtra("INTENT_KEY_IMG_URL", img);
			context.startActivity(intent);
		}
	}

}
