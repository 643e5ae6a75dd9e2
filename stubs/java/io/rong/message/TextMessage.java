/*
 * Stand-in for the RongCloud text message body io.rong.message.TextMessage (no registry serves
 * it): the text and its push text.
 */
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {
    private final String content;
    /** Text shown in a push notification instead of the content; none is set here. */
    private String pushContent;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    public String getPushContent() {
        return pushContent;
    }
}
