package com.fendavik.support.entity;

/**
 * One recent-conversation entry, kept by Gson in SharedPreferences ("recent_contacts" + user id)
 * and shown in the recent contacts list. senderId is the other side's IM id ("patient_" + uid);
 * messageType is 1 for an in-hospital and 2 for an out-of-hospital patient. Group conversations
 * are keyed by id and count their pushes in unReadPushCount.
 */
public class RongMessage {

	private String id;
	private String senderId;
	private String senderName;
	/** Picture URL, or the patient's sex when there is no picture. */
	private String headUri;
	private String content;
	private String sendTime;
	private int unReadCount;
	private int unReadPushCount;
	private int messageType;

	public String getId() {
		return id;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getHeadUri() {
		return headUri;
	}

	public void setHeadUri(String headUri) {
		this.headUri = headUri;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	public void setUnReadPushCount(int unReadPushCount) {
		this.unReadPushCount = unReadPushCount;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
