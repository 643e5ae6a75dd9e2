/*
 * Serializable entry in the contact list that stands for either a group or a single contact,
 * depending on type. It carries a name, group type, unread count, edit and do-not-disturb flags,
 * selection state and the Contact list it contains. The books list is stored and returned by
 * reference, so changes made through getBooks show up in the group itself.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

/**
 * @Desc 分组 
 */
public class ContactGroup extends BaseEntity{
	private static final long serialVersionUID = 1L;
	private String name;
	private int groupType;
	private int type;//1组／0联系人
	private int unReadCount;// 未读消息数
	private int isEdit;	//是否可编辑
	private int isQuite;//是否可免打扰  0是可编辑免打扰，1是不可编辑免打扰
	private boolean isSelected;// 是否选中该讨论组
	private ArrayList<Contact> books;
	
	
	public int getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Contact> getBooks() {
		return books;
	}
	public void setBooks(ArrayList<Contact> books) {
		this.books = books;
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
	public int getGroupType() {
		return groupType;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsQuite() {
		return isQuite;
	}
	public void setIsQuite(int isQuite) {
		this.isQuite = isQuite;
	}
	/**
	 * Static accessor that returns the serialization version constant, 1L; no instance state is
	 * involved.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
