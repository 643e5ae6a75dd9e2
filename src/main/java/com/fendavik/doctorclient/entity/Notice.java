/*
 * Holds one group notice sent by a user: its text, time, count, target group name, a uid and the
 * send type. Every field is stored and returned as given, and nothing here derives one field from
 * another.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Notice extends BaseEntity
{
    private static final long serialVersionUID = 1L;

    private String userName;
    private int noticeCount;
    private String noticeContent;
    private String noticeTime;
    private String groupName;// 分组名称
    /**
     * Held as a byte, so values other than the two listed still fit; neither the setter nor the
     * getter rejects them.
     */
    private byte sendType;// 发送类型，0-手机群发，1-设备群发

    /**
     * Numeric, unlike the string fields around it; it is set only through setNoticeUid and never
     * generated here.
     */
    private int noticeUid;

    public String getGroupName()
    {
        return groupName;
    }

    public String getNoticeContent()
    {
        return noticeContent;
    }

    public int getNoticeCount()
    {
        return noticeCount;
    }

    public String getNoticeTime()
    {
        return noticeTime;
    }

    public int getNoticeUid()
    {
        return noticeUid;
    }

    public byte getSendType()
    {
        return sendType;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public void setNoticeContent(String noticeContent)
    {
        this.noticeContent = noticeContent;
    }

    public void setNoticeCount(int noticeCount)
    {
        this.noticeCount = noticeCount;
    }

    public void setNoticeTime(String noticeTime)
    {
        this.noticeTime = noticeTime;
    }

    public void setNoticeUid(int noticeUid)
    {
        this.noticeUid = noticeUid;
    }

    public void setSendType(byte sendType)
    {
        this.sendType = sendType;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
