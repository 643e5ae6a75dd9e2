package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * A reminder note (userclock/list): alarm time, minutes of advance warning, text;
 * state 2 means the alarm is set.
 */
public class PatientNote extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** -1 until the server gives the note its uid (a new note sends none). */
	private int clockUid = -1;
	private String clockTime;
	private int aheadMinuteNum;
	private String content;
	private String createTime;
	private int state;

	public int getClockUid() {
		return clockUid;
	}

	public String getClockTime() {
		return clockTime;
	}

	public int getAheadMinuteNum() {
		return aheadMinuteNum;
	}

	public void setAheadMinuteNum(int aheadMinuteNum) {
		this.aheadMinuteNum = aheadMinuteNum;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getState() {
		return state;
	}
}
