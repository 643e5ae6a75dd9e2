/*
 * Describes one consultation mode offered over the network: a display name, the URL to open for it
 * and a picture URL. Three constructors fill all three fields, only the name and URL, or nothing.
 * Code that shows the picture must therefore allow requestModePicUrl to be null.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

public class NetMode implements Serializable {
    private String requestModeName;// 问诊方式名称
    private String requestModeUrl;// 问诊地址
    private String requestModePicUrl;

    public NetMode(String requestModeName, String requestModeUrl, String requestModePicUrl) {
        super();
        this.requestModeName = requestModeName;
        this.requestModeUrl = requestModeUrl;
        this.requestModePicUrl = requestModePicUrl;
    }

    public String getRequestModeName() {
        return requestModeName;
    }

    public String getRequestModePicUrl() {
        return requestModePicUrl;
    }

    public String getRequestModeUrl() {
        return requestModeUrl;
    }

    public void setRequestModeName(String requestModeName) {
        this.requestModeName = requestModeName;
    }

    public void setRequestModePicUrl(String requestModePicUrl) {
        this.requestModePicUrl = requestModePicUrl;
    }

    public void setRequestModeUrl(String requestModeUrl) {
        this.requestModeUrl = requestModeUrl;
    }

    /**
     * Leaves requestModePicUrl null; use the three-argument constructor when a picture is needed.
     */
    public NetMode(String requestModeName, String requestModeUrl) {
        super();
        this.requestModeName = requestModeName;
        this.requestModeUrl = requestModeUrl;
    }

    public NetMode() {
        super();
    }

}
