/*
 * Holds one RTOG record: day count, level, organ or tissue code, prognosis, date and type. A
 * record can also carry a list of further RtogInfo objects, so one instance can act as a container
 * for several entries. Members are plain getters and setters.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class RtogInfo extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * daysValue, levelNo and prognosisNo start at -1, so a value that was never set can be told
     * apart from 0. organTissueNo and rtogType start at 0.
     */
    private int daysValue = -1;                     // 天数
    private int levelNo = -1;                       // 等级
    private int organTissueNo;                      // 部位
    private int prognosisNo = -1;                   // 预后
    private String rtogDate;                        // 日期
    private int rtogType;
    /**
     * The list holds objects of this same type and stays null until setRtogs is called; the getter
     * returns the live list.
     */
    private ArrayList<RtogInfo> rtogs;              // RTOG列表

    public int getDaysValue() {
        return daysValue;
    }

    public int getLevelNo() {
        return levelNo;
    }

    public int getOrganTissueNo() {
        return organTissueNo;
    }

    public int getPrognosisNo() {
        return prognosisNo;
    }

    public String getRtogDate() {
        return rtogDate;
    }

    public int getRtogType() {
        return rtogType;
    }

    public ArrayList<RtogInfo> getRtogs() {
        return rtogs;
    }

    public void setDaysValue(int daysValue) {
        this.daysValue = daysValue;
    }

    public void setLevelNo(int levelNo) {
        this.levelNo = levelNo;
    }

    public void setOrganTissueNo(int organTissueNo) {
        this.organTissueNo = organTissueNo;
    }

    public void setPrognosisNo(int prognosisNo) {
        this.prognosisNo = prognosisNo;
    }

    public void setRtogDate(String rtogDate) {
        this.rtogDate = rtogDate;
    }

    public void setRtogType(int rtogType) {
        this.rtogType = rtogType;
    }

    public void setRtogs(ArrayList<RtogInfo> rtogs) {
        this.rtogs = rtogs;
    }
}
