/*
 * Shows a web page in a WebView and lets that page start file downloads through a JavaScript
 * bridge. onCreate sets the layout before init, because init binds the WebView by id, registers
 * the bridge and then loads the page. The left button and the hardware back key both step back
 * through web history, and close the screen only when there is no history left.
 */
package com.fendavik.doctorclient.center.service;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseHtmlActivity;
import com.fendavik.doctorclient.util.FileDownloader;

public class ServiceRecommendationActivity extends BaseHtmlActivity {

    @Override
    protected boolean canScroll() {
        return false;
    }

    public void init() {
        bindWebView(R.id.webView);
        // Page scripts reach the bridge only under this exact name, "jslistner".
        webView.addJavascriptInterface(new JsBridge(), "jslistner");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // replace removes every "v2" in the base string, not just one path segment.
        loadUrl(getString(R.string.static_url).replace("v2", "") + "doctor/category/detail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_recommendation);
        init();
    }

    @Override
    protected void onLoadFinished(WebView webView, String url) {

    }

    public class JsBridge {
        @JavascriptInterface
        public void downLoadAffix(String url) {
            // Called from page JavaScript; the URL goes to FileDownloader with this activity as
            // the context.
            FileDownloader.downloadFile(ServiceRecommendationActivity.this, url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
