/*
 * Fallback used when the server time request fails. It still sends the waiting request, stamped
 * with the local time taken when the caller first asked, and uses the caller's own listeners. The
 * offset stays unchanged, so the next call tries to sync again.
 */
package com.fendavik.support.client;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.Date;

import org.json.JSONObject;

class TimeSyncErrorListener implements ErrorListener {
    private final long startTime;
    private final Context context;
    private final JSONObject jsonRequest;
    private final String api;
    private final Listener<JSONObject> listener;
    private final ErrorListener errorListener;

    TimeSyncErrorListener(long startTime, Context context,
            JSONObject jsonRequest, String api, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        this.startTime = startTime;
        this.context = context;
        this.jsonRequest = jsonRequest;
        this.api = api;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only the local start time is used. The known offset plays no part here.
        Date serverTime = new Date(startTime);
        
        ApiClient.sendRequest(context, jsonRequest, api,
              ApiClient.dateFormat.format(serverTime), listener, errorListener);
    }
}
