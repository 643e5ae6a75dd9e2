/*
 * One node in the message notification settings. It holds an id, name, int on/off value, icon and
 * an optional subLevelSet list of the same type, which gives a two-level tree. firstLevel marks
 * top-level nodes.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

/**
 * 
 * ClassName: MessageSetting <br/>
 * Function: 消息设置 <br/>
 * 
 */
public class MessageSetting extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int setUid; // int 设置ID
	private String setName; // String 设置名称
	/**
	 * An int rather than a boolean. The class itself does not limit which values are stored.
	 */
	private int isOpen; // Int 设置开关
	private String icon; // String 设置图标

	private List<MessageSetting> subLevelSet; // 2级目录 设置
	/**
	 * This flag is independent of subLevelSet. Setting one does not update the other, so callers
	 * must keep the two consistent.
	 */
	private boolean firstLevel; // 是否是1级目录

	public int getSetUid() {
		return setUid;
	}

	public void setSetUid(int setUid) {
		this.setUid = setUid;
	}

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<MessageSetting> getSubLevelSet() {
		return subLevelSet;
	}

	public void setSubLevelSet(List<MessageSetting> subLevelSet) {
		this.subLevelSet = subLevelSet;
	}

	public boolean isFirstLevel() {
		return firstLevel;
	}

	public void setFirstLevel(boolean firstLevel) {
		this.firstLevel = firstLevel;
	}
}
