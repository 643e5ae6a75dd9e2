/*
 * Pairs a template code with SMS content as a serializable value. The two-argument constructor
 * stores both strings unchanged, while the no-argument one leaves both null for the setters to
 * fill.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**
 * 自由短信实体类
 * 
 * 
 */
public class FreeSMS implements Serializable {

    private String templateCode;
    private String content;

    public FreeSMS() {
    }

    public String getContent() {
        return content;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public FreeSMS(String templateCode, String content) {
        super();
        this.templateCode = templateCode;
        this.content = content;
    }

}
