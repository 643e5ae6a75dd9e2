/*
 * Completes a deferred request once the server time arrives. It stores the offset between the
 * server and local clocks and stamps the waiting request with the caller's start time shifted by
 * that offset. It then sends the request with the original listeners. After a successful sync,
 * later calls skip the time request.
 */
package com.fendavik.support.client;

import android.content.Context;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.util.Date;

import org.json.JSONObject;

class TimeSyncSuccessListener implements Listener<JSONObject> {
    private final long startTime;
    private final Context context;
    private final JSONObject jsonRequest;
    private final String api;
    private final Listener<JSONObject> listener;
    private final ErrorListener errorListener;

    TimeSyncSuccessListener(long startTime, Context context,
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
    public void onResponse(JSONObject response) {
        // If "data" is missing or cannot be parsed, the waiting request still goes out, stamped
        // with the local clock, as when the time request fails.
        try {
            ApiClient.syncServerTime(response.getString("data"));
            // Example: with a start time S and a server 2000 ms ahead, the request is stamped S +
            // 2000, not the moment the reply came in.
            Date serverTime = new Date(startTime + ApiClient.timeOffset);

            ApiClient.sendRequest(context, jsonRequest, api,
                    ApiClient.dateFormat.format(serverTime), listener, errorListener);
        } catch (Exception e) {
            new TimeSyncErrorListener(startTime, context, jsonRequest, api, listener, errorListener)
                    .onErrorResponse(new VolleyError(e));
        }
    }
}
