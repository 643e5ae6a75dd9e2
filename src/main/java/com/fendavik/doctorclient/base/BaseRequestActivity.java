package com.fendavik.doctorclient.base;

import android.app.Activity;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

/**
 * 一个发送请求的基类 继承此类 实现 {@link #onRequestSuccess(JSONObject, int)} 当请求成功的时候的回调
 */
public abstract class BaseRequestActivity extends BaseActivity {

    private int defaultRequestCode = -1;
    private long defaultTimeout = 0;

    protected void showError(JSONObject errorResponse, final int requestCode, String msg) {
        ToastUtils.showToast(getApplicationContext(), msg);
    }

    /**
     * Called when a request without a retry view fails on the network.
     */
    protected void onRequestFailed(int requestCode) {
    }

    public void sendRequest(final JSONObject data, final String url, final View view, final int requestCode, final boolean showLoading, final long timeout) {

        CachedRequest.request(this, data, url, Request.Method.POST, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.debug("response", response.toString());
                HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                if (res.getCode() == 200) {
                    onRequestSuccess(response, requestCode);
                } else {
                    showError(response, requestCode, res.getMsg());
                }
                if (showLoading) {
                    DialogHelper.dismissLoading();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (view != null) {
                    retryRequest(data, url, view, requestCode, showLoading, timeout);
                } else {
                    // No view to offer a retry on: close the loading popup and tell the screen.
                    DialogHelper.dismissLoading();
                    onRequestFailed(requestCode);
                }
            }
        }, timeout);
    }

    /**
     * 发送请求
     *
     * @param data 请求的json
     * @param url  请求的url
     * @param view 需要loading 效果的 view 
     */
    public void requestWithView(JSONObject data, String url, View view) {
        requestWithCode(data, url, view, defaultRequestCode, true);
    }

    /**
     * 发送请求
     *
     * @param data        请求的json
     * @param url         请求的url
     * @param view        需要loading 效果的 view 
     * @param requestCode 用于与其他请求区分开，在回调方法中区分每个请求
     * @param showLoading 未使用，始终按 true 调用 {@link #sendRequest(JSONObject, String, View, int, boolean, long)}
     */
    public void requestWithCode(final JSONObject data, final String url, final View view, final int requestCode, final boolean showLoading) {
        sendRequest(data, url, view, requestCode, true, defaultTimeout);
    }

    /**
     * 发送请求
     *
     * @param data    请求的json
     * @param url     请求的url
     * @param view    需要loading 效果的 view 
     * @param timeout 设置超时
     */
    public void requestWithTimeout(final JSONObject data, final String url, final View view, long timeout) {
        sendRequest(data, url, view, defaultRequestCode, true, timeout);
    }

    /**
     * 发送请求
     *
     * @param data 请求的json
     * @param url  请求的url
     */
    public void request(JSONObject data, String url) {
        requestWithCode(data, url, null, defaultRequestCode, true);

    }

    /**
     * 请求成功的回调
     *
     * @param response    返回的json
     * @param requestCode 用于区分请求 请求时的code
     */
    public abstract void onRequestSuccess(JSONObject response, int requestCode);

    public void retryRequest(final JSONObject data, final String url, final View view, final int requestCode, final boolean showLoading, final long timeout) {
        DialogHelper.dismissLoading();
        DialogUtil.showNetworkError(view, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogHelper.showLoading((Activity) view.getContext());
                sendRequest(data, url, view, requestCode, showLoading, timeout);
            }
        });

    }
}
