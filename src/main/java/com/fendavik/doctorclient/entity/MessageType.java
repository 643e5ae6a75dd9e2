package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * One message type of the message tab (message/type) with its latest message and unread count.
 */
public class MessageType extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int type;
	private String title;
	private String content;
	private String notifyTime;
	private String icon;
	private int unReadCount;

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNotifyTime() {
		return notifyTime;
	}

	public String getIcon() {
		return icon;
	}

	public int getUnReadCount() {
		return unReadCount;
	}
}
