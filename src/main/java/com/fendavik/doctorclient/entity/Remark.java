/*
 * Holds one doctor remark: its text, its numeric ID and two time strings, with plain getters and
 * setters and no checks.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Remark extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private String content;                         // 备注内容
    private String createTime;                      // 备注创建时间
    /**
     * A primitive int, so a remark whose ID was never set reads as 0.
     */
    private int doctorRemarkUid;                    // 备注ID
    /**
     * Kept as a string like createTime; neither value is parsed or compared to the other here.
     */
    private String remarkTime;                      // 备注时间

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getDoctorRemarkUid() {
        return doctorRemarkUid;
    }

    public String getRemarkTime() {
        return remarkTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDoctorRemarkUid(int doctorRemarkUid) {
        this.doctorRemarkUid = doctorRemarkUid;
    }

    public void setRemarkTime(String remarkTime) {
        this.remarkTime = remarkTime;
    }
}
