/*
 * Serializable holder for one reply in a patient question-and-answer thread. It holds the thread
 * id, the reply text, the time as a string, the replier and whether the patient sent it. It has
 * getters and setters only.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Answer extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int patientQuesAnsUid; // int 是 问答ID
	private String content; // String 是 回复内容
	/**
	 * The time is kept as the string the server sent and is not parsed.
	 */
	private String createTime; // String 是 回复时间
	/**
	 * The accessors for this flag are isPatient() and setPatient(), not getIsPatient().
	 */
	private boolean isPatient; // Enum(true,false) 是 是否是患者发送
	private String replier;

	public int getPatientQuesAnsUid() {
		return patientQuesAnsUid;
	}

	public void setPatientQuesAnsUid(int patientQuesAnsUid) {
		this.patientQuesAnsUid = patientQuesAnsUid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public boolean isPatient() {
		return isPatient;
	}

	public void setPatient(boolean isPatient) {
		this.isPatient = isPatient;
	}

	public String getReplier() {
		return replier;
	}

	public void setReplier(String replier) {
		this.replier = replier;
	}

}
