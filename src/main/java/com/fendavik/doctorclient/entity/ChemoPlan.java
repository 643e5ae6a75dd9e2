/*
 * Serializable pair of a plan name and a course-cycle id. toString returns only planName, and it
 * returns null when the name was never set.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**  
* Title: ChemoPlan
* Description:抗癌管家，患者方案实体
*  
*/
public class ChemoPlan implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**方案名称*/
	private String planName;
	
	/**周期时间id*/
	private Integer courseCircle;

	public Integer getCourseCircle() {
		return courseCircle;
	}

	public String getPlanName() {
		return planName;
	}

	public void setCourseCircle(Integer courseCircle) {
		this.courseCircle = courseCircle;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	/**
	 * The plan picker lists plans by name.
	 */
	@Override
	public String toString() {
		return planName;
	}
}
