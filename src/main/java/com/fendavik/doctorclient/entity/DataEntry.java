/*
 * Serializable node of a data-entry tree that holds a numeric uid, Chinese and English names, a
 * number string, a keyword and a list of child entries of the same type. It does not override
 * equals or hashCode, so two entries with the same dataEntryUID count as different objects in
 * collections.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DataEntry implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer dataEntryUID;
	private String nameCN;
	private String nameEN;
	private String number;
	private String keyword;
	/**
	 * Null until setChildDataEntrys is called.
	 */
	private ArrayList<DataEntry> childDataEntrys;// 子分类

	public ArrayList<DataEntry> getChildDataEntrys() {
		return childDataEntrys;
	}

	public Integer getDataEntryUID() {
		return dataEntryUID;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNameCN() {
		return nameCN;
	}

	public String getNameEN() {
		return nameEN;
	}

	public String getNumber() {
		return number;
	}

	public void setChildDataEntrys(ArrayList<DataEntry> childDataEntrys) {
		this.childDataEntrys = childDataEntrys;
	}

	public void setDataEntryUID(Integer dataEntryUID) {
		this.dataEntryUID = dataEntryUID;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNameCN(String nameCN) {
		this.nameCN = nameCN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Prints every field. Because childDataEntrys is printed through each child's own toString,
	 * the output recurses through the whole subtree, and a large tree yields a very long string.
	 */
	@Override
	public String toString() {
		return "DataEntry{" +
				"dataEntryUID=" + dataEntryUID +
				", nameCN='" + nameCN + '\'' +
				", nameEN='" + nameEN + '\'' +
				", number='" + number + '\'' +
				", keyword='" + keyword + '\'' +
				", childDataEntrys=" + childDataEntrys +
				'}';
	}
}
