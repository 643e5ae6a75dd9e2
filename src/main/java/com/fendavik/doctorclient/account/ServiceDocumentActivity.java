/*
 * Shows the service protocol page in a ProgressWebView, loaded from a URL built on the static_url
 * string resource.
 */
package com.fendavik.doctorclient.account;

import android.os.Bundle;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.view.ProgressWebView;

public class ServiceDocumentActivity extends BaseActivity {

    private ProgressWebView webView;
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_doc);
        initWebView();
    }

    public void initWebView(){
        webView = (ProgressWebView) findViewById(R.id.showServiceDocWebView);
        // The URL is plain concatenation, so static_url must end with a path separator or the page
        // name is joined to its last segment.
        url = getResources().getString(R.string.static_url)+ "app/serviceProtocol.html";
        webView.loadUrl(url);
    }
}
