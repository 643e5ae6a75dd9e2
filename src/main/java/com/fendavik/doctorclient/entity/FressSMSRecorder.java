/*
 * Records one sent SMS as a serializable pair of send time and message text, both strings kept as
 * given. The two constructors either fill both fields or leave both null.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**
 * 自由短信发送记录
 */
public class FressSMSRecorder implements Serializable {

    private String sendTime;
    private String smsContent;

    public FressSMSRecorder() {
    }

    public FressSMSRecorder(String sendTime, String smsContent) {
        super();
        this.sendTime = sendTime;
        this.smsContent = smsContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

}
