/*
 * Holds the fields sent with a request and builds its signature: computeSign passes appId, version
 * and secret to SignatureUtils and keeps the result in sign. version starts at "0", so only appId
 * and secret must be set before signing.
 */
package com.fendavik.support.entity;

import com.fendavik.support.util.SignatureUtils;

@SuppressWarnings("unused")
public class SignedRequest {
    private String token;
    private String secret;
    private String appId;
    private String version = "0";
    private String sign;
    private String deviceId;
    private String channel;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns null and leaves sign unchanged when any of appId, version or secret is null.
     * Otherwise it stores the new signature and returns it, so a later change to those fields
     * needs another call.
     */
    public String computeSign() {
        if (appId == null || version == null || secret == null) {
            return null;
        }
        sign = SignatureUtils.sign(appId, version, secret);
        return sign;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
