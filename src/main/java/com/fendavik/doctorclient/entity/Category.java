/*
 * Carries one category record (uid, name, description, icon and keyword) plus a list of child
 * categories of the same type, so a category tree is built by nesting. Fields are read and written
 * only through plain accessors; the rest of its state comes from BaseEntity.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

public class Category extends BaseEntity {

	private String categoryUid;
	private String name;
	private String description;
	private String icon;
	private String keyword;
	/**
	 * Child nodes, null until setChildCategorys is called, so code walking the tree has to allow
	 * for a null list at the leaves.
	 */
	private ArrayList<Category> childCategorys;// 子分类

	public String getCategoryUid() {
		return categoryUid;
	}

	public ArrayList<Category> getChildCategorys() {
		return childCategorys;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public void setCategoryUid(String categoryUid) {
		this.categoryUid = categoryUid;
	}

	public void setChildCategorys(ArrayList<Category> childCategorys) {
		this.childCategorys = childCategorys;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

}
