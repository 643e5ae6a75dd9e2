/*
 * Sends JSON POST requests to the server through one shared Volley queue, optionally encrypting
 * the body and stamping each call with a time aligned to the server clock. sendWithServerTime is
 * the common entry point. When no clock offset is known yet, it first posts to "system/time", and
 * the TimeSync listeners record the offset and then forward the waiting request. sendRequest
 * writes the time and the app version into the shared SignedRequest, and ApiRequest reads that
 * object again when it builds the headers. The same SignedRequest lives in memory and is kept as
 * JSON in the "account_info" preferences through saveAccount, loadAccount and clearAccount.
 */
package com.fendavik.support.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fendavik.support.R;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.crypto.RsaCrypto;
import com.fendavik.support.entity.SignedRequest;
import com.fendavik.support.request.ApiRequest;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.PackageUtil;
import com.fendavik.support.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Created on the first getRequestQueue call and replaced only when adding a request throws.
     */
    private static RequestQueue mRequestQueue;
    /**
     * Shared signing state that every ApiRequest reads for its headers; it may be null after
     * loadAccount finds nothing stored.
     */
    private static SignedRequest mAccount;

    /**
     * Builds the queue from whichever context arrives first and returns that same instance on
     * every later call.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }

        return mRequestQueue;
    }

    public static void sendRequest(Context context, JSONObject jsonRequest,
            String api, String time, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        // A null context drops the request silently, and neither listener is called.
        if (context == null) {
            return;
        }
        
        if (isNetworkUnavailable(context)) {
            ToastUtils.showToast(context, context.getString(R.string.off_line_cation));
            
            // With no error listener, execution falls through after the toast and the request is
            // still queued.
            if (errorListener != null) {
                errorListener.onErrorResponse(new VolleyError("网络连接失败"));
                return;
            }
        }

        JSONObject requestObject;

        if (jsonRequest != null) {
            requestObject = jsonRequest;
        }
        else {
            requestObject = new JSONObject();
        }

        // The time is stored on the shared account rather than on the request, so it becomes the
        // x-time header. The "system/time" call passes null and keeps the previous value.
        if (time != null) {
            getAccount().setVersion(time);
        }

        // 设置版本号
        if (getAccount().getChannel() == null) {
            // Filled only once, so the first sender's package versionName stays as the x-version
            // header afterwards.
            getAccount().setChannel(
                    PackageUtil.getPackageInfo(context).versionName);
        }

        // The api is appended to the base URL resource, for example "system/time" becomes base +
        // "system/time". Only a value containing "http:" replaces the whole URL.
        String urlString = new StringBuilder(context.getString(R.string.request_url)).append(api).toString();

        if (api.contains("http:")) {
            urlString = api;
        }

        ApiRequest jsonObjectRequest = new ApiRequest(Request.Method.POST,
                urlString, requestObject, listener, errorListener);
        // Tagging with the api string is what lets cancelRequests(context, api) find this request.
        jsonObjectRequest.setTag(api);

        try {
            getRequestQueue(context).add(jsonObjectRequest);
        }
        catch (Exception e) {
            // If adding fails, a fresh queue replaces the shared one, and the request is added to
            // the new queue.
            mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.add(jsonObjectRequest);
        }

    }
    
    /**
     * Encrypts the body when crypto is 1 (AES) or 2 (RSA) and puts the ciphertext under key "b".
     * Any other crypto value, or a null body, sends the request unchanged.
     */
    public static void sendEncryptedRequest(Context context,
            JSONObject jsonRequest, String api, int crypto,
            Listener<JSONObject> listener, ErrorListener errorListener) {

        JSONObject target = new JSONObject();

        if (jsonRequest != null && crypto == 1) {
            try {
                target.put("b", AesCrypto.encrypt(jsonRequest.toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // If encryption throws, the empty target is still sent in place of the original body.
            jsonRequest = target;
        }
        else if (jsonRequest != null && crypto == 2) {
            try {
                target.put("b", RsaCrypto.encrypt(jsonRequest.toString()));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            jsonRequest = target;
        }

        sendWithServerTime(context, jsonRequest, api, listener, errorListener);
    }

    public static void sendEncryptedRequest(Context context,
            JSONObject jsonRequest, String api, int crypto,
            Listener<JSONObject> listener) {
        // Same as the six-argument form, with no error listener.
        sendEncryptedRequest(context, jsonRequest, api, crypto, listener, null);
    }

    public static void sendWithServerTime(Context context,
            JSONObject jsonRequest, String api, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        
        // Captured before any time request, so the stamp reflects when the caller asked, not when
        // the sync reply arrived.
        long startTime = System.currentTimeMillis();

        // An offset of 0 means "not yet synced". A real offset of exactly 0 ms also triggers
        // another sync. Example: an offset of +3000 stamps local time plus 3 s.
        if (timeOffset != 0) {
            Date serverTime = new Date(startTime + timeOffset);
            sendRequest(context, jsonRequest, api, dateFormat.format(serverTime), listener, errorListener);
        } else {
            // The time request carries no body and no time. Its listeners finish the original
            // request on both success and failure.
            sendRequest(context, null, "system/time", null,
                    new TimeSyncSuccessListener(startTime, context, jsonRequest, api, listener, errorListener),
                    new TimeSyncErrorListener(startTime, context, jsonRequest, api, listener, errorListener));
        }
    }

    public static void sendRequest(Context context, JSONObject jsonRequest,
            String api, Listener<JSONObject> listener) {
        // Shorthand that goes through the time sync path with no error listener.
        sendWithServerTime(context, jsonRequest, api, listener, null);
    }

    /**
     * An empty or null tag is ignored, so this call never cancels untagged requests.
     */
    public static void cancelRequests(Context context, final String tag) {
        if (!TextUtils.isEmpty(tag)) {
            getRequestQueue(context).cancelAll(tag);
        }
    }

    /**
     * The context is not used. A response without "code" throws a JSONException to the caller.
     */
    public static int getResponseCode(Context context, JSONObject response)
            throws JSONException {
        return response.getInt("code");
    }

    public static String getResponseMessage(Context context, JSONObject response)
            throws JSONException {
        return response.getString("msg");
    }
    
    /**
     * Reports true both when there is no active network and when the active one is not available.
     */
    public static boolean isNetworkUnavailable(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        
        return mNetworkInfo == null || !mNetworkInfo.isAvailable();
    }

    /**
     * Never returns null. A missing account is replaced by an empty SignedRequest that later calls
     * share.
     */
    public static SignedRequest getAccount() {
        if (mAccount == null) {
            mAccount = new SignedRequest();
        }

        return mAccount;
    }

    /**
     * Replaces the in-memory account and writes it synchronously with commit(). A null account
     * changes nothing and returns false.
     */
    public static boolean saveAccount(Context context, SignedRequest account) {
        if (account != null) {
            mAccount = account;

            context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString("account_info",
                            JsonUtils.toJson2(account))
                    .commit();

            return true;
        }

        return false;
    }

    public static SignedRequest loadAccount(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "account_info", Context.MODE_PRIVATE);

        String value = sharedPreferences.getString("account_info", null);

        // Reloads from storage, discarding any unsaved in-memory changes.
        if (value != null) {
            mAccount = JsonUtils.fromJson2(value,
                    SignedRequest.class);
        }
        else {
            // Nothing stored leaves the account null, so the next getAccount starts an empty one.
            mAccount = null;
        }

        return mAccount;
    }

    public static void clearAccount(Context context) {
        mAccount = loadAccount(context);

        if (mAccount != null) {
            // Only the secret and app id are cleared. All other stored fields are written back as
            // loaded.
            mAccount.setSecret(null);
            mAccount.setAppId(null);
        }

        context.getSharedPreferences("account_info", Context.MODE_PRIVATE)
                .edit()
                .putString("account_info", JsonUtils.toJson2(mAccount))
                .commit();
    }
    
    /**
     * One shared formatter, used both to parse the server's time string and to format the x-time
     * stamp as 14 digits.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(
    "yyyyMMddHHmmss");
    
    /**
     * Server time minus local time in milliseconds, read directly by TimeSyncSuccessListener.
     */
    static long timeOffset;
    
    public static void syncServerTime(String result) throws ParseException {
        long time = System.currentTimeMillis();
        // Example: if the parsed server time is 5000 ms ahead of the local clock, the offset
        // becomes 5000. An unparsable string throws before the offset changes.
        timeOffset = dateFormat.parse(result).getTime() - time;
    }
}
