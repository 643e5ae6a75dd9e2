package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * A condition mark (mark/list): icon and name; isMark 1 when the patient carries it.
 */
public class Mark extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int configUid;
	private String name;
	private String icon;
	/** 1 marked, 0 not */
	private int isMark;

	public int getConfigUid() {
		return configUid;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public int getIsMark() {
		return isMark;
	}

	public void setIsMark(int isMark) {
		this.isMark = isMark;
	}
}
