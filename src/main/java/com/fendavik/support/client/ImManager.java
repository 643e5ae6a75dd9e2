package com.fendavik.support.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.util.PackageUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.MessageContent;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.SendMessageCallback;

import org.json.JSONObject;

/**
 * Static holder for the RongIMClient connection, its token and unread state. It shares one context
 * with the listener classes.
 */
public class ImManager {
    static RongIMClient client;

    static Context context;

    private static String userId;

    private static String token;

    static int unreadTextCount;

    private static OnReceiveMessageListener messageListener = new ImMessageListener();

    public static void init(Context appContext) {
        Log.i("msg", "初始化融云...");

        setContext(appContext);

        // init must run before connectIm, which does nothing while the static context is null.
        RongIMClient.init(context);

        PackageInfo info = PackageUtil.getPackageInfo(context);
        if (info != null) {
            // Appends the package name to the shared action strings. Calling init twice appends it
            // twice.
            MessageActions.receiveAction += info.packageName;
            MessageActions.sendAction += info.packageName;
        }
    }

    /**
     * An empty token does nothing. On success the token is saved and the service started. On
     * failure a new token is fetched.
     */
    public static void connect(Context context, String token) {
        setContext(context);

        if (!TextUtils.isEmpty(token)) {
            connectIm(context, token, new ImConnectWithTokenListener(token, context));
        }
    }

    /**
     * 重新连接，没有保存的token时从服务获取
     */
    public static void reconnect(Context context) {
        // A connect is tried first with the in-memory token. connectIm only logs when that token
        // is empty.
        connectAndStartService(context, token);

        // With no client, the token is reread from preferences. If it is empty, a new one is
        // fetched from the server.
        if (client == null) {
            setContext(ImManager.context);
            token = getToken();
            if (!TextUtils.isEmpty(token)) {
                connect(context, token);
            } else {
                fetchToken();
            }
        } else {
            // An existing client reconnects without starting the service.
            client.reconnect(new ImReconnectListener());
        }
    }

    public static void connectAndStartService(Context context, String token) {
        connectIm(context, token, new ImConnectAndStartServiceListener(context));
    }

    public static void connectIm(Context context, String token, ConnectCallback connectCallback) {
        // Needs both the static context and a token. The context argument is not consulted.
        if (ImManager.context != null && !TextUtils.isEmpty(token)) {
            setContext(ImManager.context);

            Log.i("msg", "开始连接---");

            try {
                client = RongIMClient.connect(token, connectCallback);
                
                // Every connection installs the same listener, so incoming messages become
                // broadcasts.
                client.setOnReceiveMessageListener(messageListener);
            } catch (Exception e) {
                Log.i("error", e.getMessage());
            }

        } else {
            Log.i("msg", "token为空");
        }
    }

    public static void sendMessage(MessageContent content, String targetId,
            SendMessageCallback callback) {
        if (client != null) {
            try {
                client
                        .sendMessage(ConversationType.PRIVATE, targetId, content,
                                callback);
            } catch (Exception e) {
                Log.i("msg", "发送失败");
            }
        } else {
            Log.i("msg", "请先连接");

            // With no client, the send waits behind a connect using the saved token and runs from
            // its success callback.
            connectIm(context, getToken(), new ImSendAfterConnectListener(targetId, content, callback));
        }
    }

    public static RongIMClient getClient() {
        return client;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        ImManager.userId = userId;
    }

    public static String getToken() {
        // Stored preferences override the in-memory token whenever a context exists. Without one,
        // the last held value is returned.
        if (context != null) {
            ImManager.token = context.getSharedPreferences("shareprefence_token",
                    Context.MODE_PRIVATE)
                    .getString("key_token", null);
        }
        return token;
    }

    public static void saveToken(String token) {
        if (context != null) {
            context.getSharedPreferences("shareprefence_token", Context.MODE_PRIVATE)
                    .edit().putString("key_token", token).commit();
        }

        ImManager.token = token;
    }

    public static void disconnect() {
        if (ImManager.getClient() != null) {
            ImManager.getClient().disconnect();
            // Stores an empty string, so getToken returns "" and reconnect then fetches a new
            // token.
            saveToken("");
            client = null;
        }
    }

    public static void fetchToken() {
        JSONObject jsonRequest = new JSONObject();

        // The request body is AES-wrapped (crypto 1). TokenResponseListener handles the reply.
        ApiClient.sendEncryptedRequest(context, jsonRequest, "im/token/get", 1, new TokenResponseListener());
    }

    public static boolean hasUnreadVoice(int messageId) {
        // "unread_voice" holds a JSON object whose keys are message ids as strings. A key that is
        // present means the message is unheard.
        String unreadVoiceString = context.getSharedPreferences(
                "unread_voice", Context.MODE_PRIVATE)
                .getString("unread_voice", null);

        if (unreadVoiceString != null) {
            try {
                JSONObject jsonObject = new JSONObject(unreadVoiceString);
                return jsonObject.has(String.valueOf(messageId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    public static void clearUnreadVoice(int messageId) {
        String unreadVoiceString = context.getSharedPreferences(
                "unread_voice", Context.MODE_PRIVATE)
                .getString("unread_voice", null);
        
        if (unreadVoiceString != null) {
            try {
                JSONObject jsonObject = new JSONObject(unreadVoiceString);
                
                // The object is written back only when the id was present.
                if (jsonObject.has(String.valueOf(messageId))) {
                    jsonObject.remove(String.valueOf(messageId));
                    context.getSharedPreferences("unread_voice", Context.MODE_PRIVATE)
                    .edit().putString("unread_voice", jsonObject.toString()).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void markUnreadVoice(int messageId) {
        String unreadVoiceString = context.getSharedPreferences(
                "unread_voice", Context.MODE_PRIVATE)
                .getString("unread_voice", null);

        try {
            JSONObject jsonObject;
            if (unreadVoiceString != null) {
                jsonObject = new JSONObject(unreadVoiceString);
            }
            else {
                jsonObject = new JSONObject();
            }

            // Marking the same id twice just overwrites one key. If the stored JSON is malformed,
            // it throws and the mark is lost.
            jsonObject.put(String.valueOf(messageId), messageId);

            context.getSharedPreferences("unread_voice", Context.MODE_PRIVATE)
                    .edit().putString("unread_voice", jsonObject.toString())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setContext(Context context) {
        ImManager.context = context;
    }
}
