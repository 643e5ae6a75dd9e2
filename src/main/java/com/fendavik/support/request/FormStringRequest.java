package com.fendavik.support.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley string request that sends a ready-made form body (key=value&amp;...) and, when set, a
 * Cookie header, so an H5 page can be fetched the way the web view would post it.
 */
public class FormStringRequest extends StringRequest {
    private final String body;
    private String cookie;

    /**
     * @param params unused form map of the other request style; the body is sent as given
     * @param body   form text, sent UTF-8 encoded
     */
    public FormStringRequest(int method, String url, Map<String, String> params, String body,
            Listener<String> listener, ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.body = body;
    }

    /** Cookie header value sent with the request, e.g. "key=value;domain=...;path=/". */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return body.getBytes();
        }
    }
}
