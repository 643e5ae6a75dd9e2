package com.fendavik.support.entity;

/**
 * One member of a group chat: the name and gender shown on the member's messages, keyed by the
 * member's IM id (rongId).
 */
public class GroupMember {

	private String name;
	private String gender;
	private String rongId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRongId() {
		return rongId;
	}

	public void setRongId(String rongId) {
		this.rongId = rongId;
	}
}
