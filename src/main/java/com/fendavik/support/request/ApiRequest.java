/*
 * Sends a Volley JSON request whose headers are built from the shared SignedRequest at the moment
 * Volley asks for them. Each header is included only when its value exists, and every request is
 * marked as JSON content. A five-minute timeout with one retry allows slow calls to finish.
 */
package com.fendavik.support.request;

import static java.util.concurrent.TimeUnit.MINUTES;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.entity.SignedRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(int method, String url, JSONObject jsonRequest,
            Listener<JSONObject> listener, ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // The timeout is 300000 ms, and a maximum of 1 retry means at most two attempts, with the
        // default backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy((int)MINUTES.toMillis(5), 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        SignedRequest signUtil = ApiClient.getAccount();
        if (signUtil == null) {
            return super.getHeaders();
        }
        // Under the account's lock, so a request stamped meanwhile can't split x-time from x-sign.
        else synchronized (signUtil) {
            Map<String, String> map = new HashMap<String, String>();
            if (signUtil.getAppId() != null) {
                map.put("x-id", signUtil.getAppId());
            }

            if (signUtil.getVersion() != null) {
                map.put("x-time", signUtil.getVersion());
            }

            // The signature is computed from the account's current fields, so it matches the x-id
            // and x-time values read under the same lock.
            if (signUtil.computeSign() != null) {
                map.put("x-sign", signUtil.computeSign());
            }

            if (signUtil.getToken() != null) {
                // The x-type header carries the account's token value.
                map.put("x-type", signUtil.getToken());
            }

            if (signUtil.getChannel() != null) {
                map.put("x-version", signUtil.getChannel());
            }

            map.put("CONTENT-TYPE", "application/json");

            return map;
        }
    }   
}
