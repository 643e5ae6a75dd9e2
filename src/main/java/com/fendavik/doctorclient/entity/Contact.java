/*
 * Serializable contact or chat entry with name, phone, gender, last chat time, unread count,
 * selection flag, department group, do-not-disturb and editable flags, group type, third-party
 * registration flag and server id. No method derives one field from another, so each field holds
 * whatever value the caller last set. isQuite and isEdit are bytes here, while ContactGroup keeps
 * the same flags as ints, so copying between the two types needs a cast.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Contact extends BaseEntity{
	private static final long serialVersionUID = 1L;
	private String name;// 聊天名称
	private String cellPhone;
	private String gender;
	private String time;// 聊天时间
	private int unReadCount;// 未读消息数
	private boolean isSelected;// 是否选中该讨论组
	private String deptGroupInfo;//所属科室组
	private byte isQuite;//是否免打扰
	private byte isEdit;	//是否可编辑
	private int groupType;//分组类型：1是科室组，0是自定义组
	private int isRegister;//是否注册第三方：0未注册；1已注册
	/**
	 * Server id of the contact (JSON "id"); group screens use 0 and -1 for their add/remove cells.
	 */
	private long id;
	
	
	
	/**
	 * A freshly built Contact has id 0, unReadCount 0 and isSelected false. Because id 0 is also
	 * reserved for a group-screen cell, an unfilled Contact is indistinguishable from that cell by
	 * id alone.
	 */
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public byte getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(byte isEdit) {
		this.isEdit = isEdit;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getDeptGroupInfo() {
		return deptGroupInfo;
	}
	public void setDeptGroupInfo(String deptGroupInfo) {
		this.deptGroupInfo = deptGroupInfo;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public byte getIsQuite() {
		return isQuite;
	}
	public void setIsQuite(byte isQuite) {
		this.isQuite = isQuite;
	}
	 
	
	
}
