/*
 * Read-only holder for one message row: its text, read flag, notification time as a string and the
 * patient it concerns, all exposed through getters only.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * One message of a message type list (message/type/list).
 */
public class MessageInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String content;
	/** 1 read, 0 unread */
	private int isRead;
	private String notifyTime;
	private int patientUID;

	public String getContent() {
		return content;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getNotifyTime() {
		return notifyTime;
	}

	public int getPatientUID() {
		return patientUID;
	}
}
