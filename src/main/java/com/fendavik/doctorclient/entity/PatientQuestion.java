/*
 * Holds one patient question. The server fields are read-only except the two reply counts, which
 * have setters. answerList and open are state kept on the client for showing the replies under the
 * question.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

/**
 * A patient's question (doctor/question/list) with its reply counts; answerList holds the
 * replies loaded so far and open whether they are shown (both client-side).
 */
public class PatientQuestion extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int patientQuestionUid;
	private String askerName;
	private String studyNumber;
	private String content;
	private String createTime;
	private int replyCount;
	private int unReadReplyCount;
	/**
	 * Stays null until replies are set. The getter returns this list itself, so a caller that
	 * changes it changes this question's replies.
	 */
	private ArrayList<Answer> answerList;
	/**
	 * Defaults to false, so a question starts with its replies hidden.
	 */
	private boolean open;

	public int getPatientQuestionUid() {
		return patientQuestionUid;
	}

	public String getAskerName() {
		return askerName;
	}

	public String getStudyNumber() {
		return studyNumber;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getUnReadReplyCount() {
		return unReadReplyCount;
	}

	public void setUnReadReplyCount(int unReadReplyCount) {
		this.unReadReplyCount = unReadReplyCount;
	}

	public ArrayList<Answer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(ArrayList<Answer> answerList) {
		this.answerList = answerList;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
