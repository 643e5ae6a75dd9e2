/*
 * Serializable point on an adverse-event timeline: a grade level, a day count, a grade description
 * and a date string. Both int fields start at -1, and that value stays in any field that no
 * constructor or setter touches.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**
* Title: ChemotherapySideData
* Description: 抗癌管家，不良事件方案时间线实体类
*
*/
public class ChemotherapySideData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**不良事件等级 */
	private int levelNo = -1;
	private int daysValue = -1;

	/**不良事件等级描述*/
	private String description;
	/**开始时间**/
	private String ctcaeDate;

	/**
	 * levelNo is unboxed, so passing a null Integer throws NullPointerException. daysValue keeps
	 * its -1 default.
	 */
	public ChemotherapySideData(Integer levelNo, String ctcaeDate) {
		this.levelNo = levelNo;
		this.ctcaeDate = ctcaeDate;
	}

	public String getCtcaeDate() {
		return ctcaeDate;
	}

	public int getDaysValue() {
		return daysValue;
	}

	public String getDescription() {
		return description;
	}

	public int getLevelNo() {
		return levelNo;
	}

	public void setCtcaeDate(String ctcaeDate) {
		this.ctcaeDate = ctcaeDate;
	}

	public void setDaysValue(int daysValue) {
		this.daysValue = daysValue;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLevelNo(int levelNo) {
		this.levelNo = levelNo;
	}

	/**
	 * Prints only levelNo and ctcaeDate, so daysValue and description do not appear in the output.
	 */
	@Override
	public String toString() {
		return "ChemotherapySide [levelNo=" + levelNo + ", ctcaeDate="
				+ ctcaeDate + "]";
	}

	/**
	 * Leaves levelNo and daysValue at -1 and both strings null.
	 */
	public ChemotherapySideData() {
		super();
	}
}
