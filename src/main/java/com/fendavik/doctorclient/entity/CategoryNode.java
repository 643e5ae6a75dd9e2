/*
 * Holds one node of a category tree: a name, a level, a code, a sort order and the node's child
 * nodes, all set and read through plain getters and setters.
 */
package com.fendavik.doctorclient.entity;

import java.util.List;

public class CategoryNode {

	private String name;
	private int level;
	private String code;
	private int sortOrder;
	/**
	 * Stays null until setChildren is called, and getChildren returns this same list, so changes
	 * made through the returned list change the node itself.
	 */
	private List<CategoryNode> children;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public List<CategoryNode> getChildren() {
		return children;
	}
	public void setChildren(List<CategoryNode> children) {
		this.children = children;
	}
	
	
}
