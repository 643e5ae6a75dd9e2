/*
 * Stand-in for the RongCloud IM client io.rong.imlib.RongIMClient (no registry serves it): the
 * members the app calls, over one in-memory message store for the process.
 *
 * - connect(token) accepts the tokens the stand-in server issues, "doctor_<doctorUID>:<random>";
 *   the user id is the part before ':'. connect and reconnect may be repeated: there is one client.
 * - A sent message is stored (SENDING, own sender id, latest) before any callback fires; text and
 *   voice then get onSuccess, an image gets onProgress before onSuccess (the upload step). A send
 *   while disconnected is stored FAILED and gets onError. An image's thumbnail is written to a file
 *   under the cache dir and getThumUri() points at it.
 * - Messages are kept per local user; a conversation is (local user, target id). Messages handed
 *   out by getLatestMessages/getHistoryMessages count as read for getUnreadCount.
 * - All callbacks run on the main thread.
 * - A conversation is private (target = the other user) or a group (target = the group id); a
 *   group message is sent once to the group and carries its sender's id.
 * - The app's own message types (marked with MessageTag) must be registered with
 *   registerMessageType; such a body travels as its encode() bytes and is rebuilt by the
 *   registered class's byte[] constructor, so the stored message is what the other side gets.
 *
 * Test hook (not part of the real client): deliver(senderId, portraitUri, content) stores a
 * message from senderId (e.g. "patient_x") to the connected user and hands it to the receive
 * listener, as the IM server's push would; a non-null portraitUri becomes that sender's user info.
 * deliver(GROUP, groupId, senderId, portraitUri, content) does the same for a group message.
 */
package io.rong.imlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    /** Longest side of a written image thumbnail, in pixels. */
    private static final int THUMB_SIZE = 240;

    private static final RongIMClient client = new RongIMClient();

    /** Every message of the process, oldest first. */
    private static final List<Message> store = new ArrayList<Message>();

    /** User info by user id, learnt from delivered messages. */
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();

    private static int lastMessageId;

    /** Registered app message types by their MessageTag value. */
    private static final Map<String, Class<? extends MessageContent>> messageTypes =
            new HashMap<String, Class<? extends MessageContent>>();

    private static Context context;

    private static Handler mainHandler;

    private String token;

    private String userId;

    private boolean connected;

    private OnReceiveMessageListener receiveListener;

    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
    }

    /**
     * Returns the client at once; the callback follows on the main thread.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        final String user = userIdOf(token);
        if (user == null) {
            client.connected = false;
            postConnectError(callback);
        } else {
            client.token = token;
            client.userId = user;
            client.connected = true;
            postConnectSuccess(callback, user);
        }
        return client;
    }

    public void reconnect(ConnectCallback callback) {
        if (userIdOf(token) == null) {
            postConnectError(callback);
        } else {
            connected = true;
            postConnectSuccess(callback, userId);
        }
    }

    /**
     * Registers an app message type; it must carry a MessageTag and have a byte[] constructor.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void sendMessage(ConversationType type, String targetId, MessageContent content,
            final SendMessageCallback callback) {
        if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            image.setThumUri(writeThumbnail(image.getLocalUri()));
        }
        final Message message = new Message();
        message.ownerId = userId;
        message.type = type;
        message.targetId = targetId;
        message.senderUserId = userId;
        message.content = transmit(content);
        message.receivedTime = System.currentTimeMillis();
        message.read = true;
        synchronized (store) {
            message.messageId = ++lastMessageId;
            message.sentStatus = connected ? SentStatus.SENDING : SentStatus.FAILED;
            store.add(message);
        }
        final int id = message.messageId;
        if (callback == null) {
            setStatus(message, SentStatus.SENT);
            return;
        }
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(id, SendMessageCallback.ErrorCode.NOT_CONNECTED);
                }
            });
        } else if (content instanceof ImageMessage) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(id, 100);
                    // Posted from here so that whatever onProgress queued runs first.
                    setStatus(message, SentStatus.SENT);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(id);
                        }
                    });
                }
            });
        } else {
            setStatus(message, SentStatus.SENT);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(id);
                }
            });
        }
    }

    /**
     * The newest messages of the conversation, newest first.
     */
    public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
        return getHistoryMessages(type, targetId, -1, count);
    }

    /**
     * Messages of the conversation older than oldestMessageId (-1: from the newest), newest
     * first.
     */
    public List<Message> getHistoryMessages(ConversationType type, String targetId,
            int oldestMessageId, int count) {
        List<Message> result = new ArrayList<Message>();
        synchronized (store) {
            for (int i = store.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = store.get(i);
                if (inConversation(message, targetId) && message.type == type
                        && (oldestMessageId < 0 || message.messageId < oldestMessageId)) {
                    message.read = true;
                    result.add(new Message(message));
                }
            }
        }
        return result;
    }

    /**
     * Removes the local user's messages with these ids; true when every id was found.
     */
    public boolean deleteMessages(int[] messageIds) {
        int removed = 0;
        synchronized (store) {
            for (int id : messageIds) {
                for (int i = 0; i < store.size(); i++) {
                    Message message = store.get(i);
                    if (message.messageId == id && isOwn(message)) {
                        store.remove(i);
                        removed++;
                        break;
                    }
                }
            }
        }
        return removed == messageIds.length;
    }

    /**
     * Received messages of the conversation not yet handed out.
     */
    public int getUnreadCount(ConversationType type, String targetId) {
        int count = 0;
        synchronized (store) {
            for (Message message : store) {
                if (inConversation(message, targetId) && !message.read) {
                    count++;
                }
            }
        }
        return count;
    }

    public void getUserInfo(String userId, final GetUserInfoCallback callback) {
        final UserInfo info;
        synchronized (users) {
            info = users.get(userId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    callback.onSuccess(info);
                } else {
                    callback.onError(GetUserInfoCallback.ErrorCode.NOT_FOUND);
                }
            }
        });
    }

    /**
     * Test hook: a message from senderId arrives for the connected user (see the file header).
     * Returns the stored message.
     */
    public static Message deliver(String senderId, String portraitUri, MessageContent content) {
        return deliver(ConversationType.PRIVATE, senderId, senderId, portraitUri, content);
    }

    /**
     * Test hook: a message from senderId in the conversation (type, targetId) arrives for the
     * connected user. Returns the stored message.
     */
    public static Message deliver(ConversationType type, String targetId, String senderId,
            String portraitUri, MessageContent content) {
        if (client.userId == null) {
            throw new IllegalStateException("no user has connected");
        }
        if (portraitUri != null) {
            synchronized (users) {
                users.put(senderId, new UserInfo(portraitUri));
            }
        }
        Message message = new Message();
        message.ownerId = client.userId;
        message.type = type;
        message.targetId = targetId;
        message.senderUserId = senderId;
        message.content = transmit(content);
        message.receivedTime = System.currentTimeMillis();
        message.sentStatus = SentStatus.SENT;
        synchronized (store) {
            message.messageId = ++lastMessageId;
            store.add(message);
        }
        final Message copy = new Message(message);
        final OnReceiveMessageListener listener = client.receiveListener;
        if (client.connected && listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceived(copy, 0);
                }
            });
        }
        return copy;
    }

    /**
     * The body as the other side gets it: an app type is rebuilt from its bytes by the registered
     * class; an unregistered app type can't be sent.
     */
    private static MessageContent transmit(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        if (tag == null) {
            return content;
        }
        Class<? extends MessageContent> type;
        synchronized (messageTypes) {
            type = messageTypes.get(tag.value());
        }
        if (type == null) {
            throw new IllegalArgumentException("message type not registered: " + tag.value());
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.encode());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private boolean isOwn(Message message) {
        return userId != null && userId.equals(message.ownerId);
    }

    private boolean inConversation(Message message, String targetId) {
        return isOwn(message) && targetId != null && targetId.equals(message.targetId);
    }

    private static void setStatus(Message message, SentStatus status) {
        synchronized (store) {
            message.sentStatus = status;
        }
    }

    private static String userIdOf(String token) {
        if (token == null) {
            return null;
        }
        int colon = token.indexOf(':');
        if (colon <= 0 || !token.startsWith("doctor_")) {
            return null;
        }
        return token.substring(0, colon);
    }

    private static void postConnectSuccess(final ConnectCallback callback, final String user) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(user);
            }
        });
    }

    private static void postConnectError(final ConnectCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(ConnectCallback.ErrorCode.TOKEN_INCORRECT);
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * Writes a JPEG of at most THUMB_SIZE px per side from the image; null when it can't be read.
     */
    private static Uri writeThumbnail(Uri localUri) {
        if (localUri == null || context == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(localUri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(localUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            File dir = new File(context.getCacheDir(), "rong_thumb");
            dir.mkdirs();
            File file = File.createTempFile("thumb", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }

    public enum ConversationType {
        PRIVATE, GROUP
    }

    public enum SentStatus {
        SENDING, SENT, FAILED
    }

    /**
     * Base of every message body (text, image, voice, the app's own types); Parcelable as its
     * bytes.
     */
    public static abstract class MessageContent implements Parcelable {
        /**
         * The body's bytes; the app's own types give their JSON. The stand-in's built-in bodies
         * are kept as objects and have no bytes (null).
         */
        public byte[] encode() {
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByteArray(encode());
        }
    }

    public static class Message {
        private int messageId;
        private MessageContent content;
        private String senderUserId;
        private String targetId;
        private long receivedTime;
        private SentStatus sentStatus;
        /** The local user whose store holds the message. */
        private String ownerId;
        private ConversationType type;
        private boolean read;

        Message() {
        }

        Message(Message other) {
            messageId = other.messageId;
            content = other.content;
            senderUserId = other.senderUserId;
            targetId = other.targetId;
            receivedTime = other.receivedTime;
            sentStatus = other.sentStatus;
            ownerId = other.ownerId;
            type = other.type;
            read = other.read;
        }

        public int getMessageId() {
            return messageId;
        }

        public MessageContent getContent() {
            return content;
        }

        public String getSenderUserId() {
            return senderUserId;
        }

        public String getTargetId() {
            return targetId;
        }

        /** Arrival time of a received message, send time of an own one (ms). */
        public long getReceivedTime() {
            return receivedTime;
        }

        public SentStatus getSentStatus() {
            return sentStatus;
        }

        public void setSentStatus(SentStatus sentStatus) {
            this.sentStatus = sentStatus;
        }
    }

    public static class UserInfo {
        private final String portraitUri;

        UserInfo(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getPortraitUri() {
            return portraitUri;
        }
    }

    public interface ConnectCallback {
        enum ErrorCode {
            TOKEN_INCORRECT
        }

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        enum ErrorCode {
            NOT_CONNECTED
        }

        void onSuccess(int messageId);

        void onProgress(int messageId, int percent);

        void onError(int messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    public interface GetUserInfoCallback {
        enum ErrorCode {
            NOT_FOUND
        }

        void onSuccess(UserInfo userInfo);

        void onError(ErrorCode errorCode);
    }
}
