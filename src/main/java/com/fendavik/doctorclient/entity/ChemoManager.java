/*
 * Serializable record of one chemotherapy plan for a patient. It holds the plan uid and name,
 * course progress (current and total course numbers, begin date, days between courses, status),
 * reminder settings, and the hospital, external system and patient it belongs to. Every field is a
 * boxed Integer or a String with a plain getter and setter, so a field never set reads back as
 * null rather than 0. Because beginDate is text, any date arithmetic with courseCircle has to
 * happen outside this class.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**  
* Title: ChemoManager
* Description:抗癌管家，方案实体，返回字段名称下面都有
*  
*/
public class ChemoManager implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**化疗方案uid*/
	private Integer chemoPlanUid;
	
	/**方案名称*/
	private String planName;
	
	/***当前为第几周期*/
	private Integer currCourseNum;
	
	/***总共周期*/
	private Integer totalCourseNum;
	
	/***开始日期*/
	private String beginDate;
	
	/**周期间隔时间（天）*/
	private Integer courseCircle;
	
	/***周期状态。 正在服用、已结束*/
	private Integer courseStatus;
	
	/**是否提醒服用 (1:提醒，0:不提醒)*/
	private Integer isRemind;
	
	/**提前几天提醒*/
	private Integer remindAdvanceDay;
	
	/**我院患者uid*/
	private String hospitalPatientUid;
	
	/**医院uid*/
	private String hospitalUid;
	
	/**第三方系统类型*/
	private String systemType;
	
	/**开药类型（0：塔吉特，1：其他方式）*/
	private Integer txType;
	
	/**患者uid*/
	private String patientUid;

	public String getBeginDate() {
		return beginDate;
	}

	public Integer getChemoPlanUid() {
		return chemoPlanUid;
	}

	public Integer getCourseCircle() {
		return courseCircle;
	}

	public Integer getCourseStatus() {
		return courseStatus;
	}

	/**
	 * Returned as stored. Nothing here keeps it between 1 and totalCourseNum, so a stored 3 of a
	 * total 6 is passed through just as given.
	 */
	public Integer getCurrCourseNum() {
		return currCourseNum;
	}

	public String getHospitalPatientUid() {
		return hospitalPatientUid;
	}

	public String getHospitalUid() {
		return hospitalUid;
	}

	/**
	 * Unboxing this into an int throws NullPointerException when the flag was never set, so check
	 * it for null first.
	 */
	public Integer getIsRemind() {
		return isRemind;
	}

	public String getPatientUid() {
		return patientUid;
	}

	public String getPlanName() {
		return planName;
	}

	/**
	 * Only meaningful alongside isRemind. For example, a value of 2 with isRemind 1 means a
	 * reminder two days ahead; this class does not link the two fields.
	 */
	public Integer getRemindAdvanceDay() {
		return remindAdvanceDay;
	}

	public String getSystemType() {
		return systemType;
	}

	public Integer getTotalCourseNum() {
		return totalCourseNum;
	}

	public Integer getTxType() {
		return txType;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setChemoPlanUid(Integer chemoPlanUid) {
		this.chemoPlanUid = chemoPlanUid;
	}

	public void setCourseCircle(Integer courseCircle) {
		this.courseCircle = courseCircle;
	}

	public void setCourseStatus(Integer courseStatus) {
		this.courseStatus = courseStatus;
	}

	public void setCurrCourseNum(Integer currCourseNum) {
		this.currCourseNum = currCourseNum;
	}

	public void setHospitalPatientUid(String hospitalPatientUid) {
		this.hospitalPatientUid = hospitalPatientUid;
	}

	public void setHospitalUid(String hospitalUid) {
		this.hospitalUid = hospitalUid;
	}

	public void setIsRemind(Integer isRemind) {
		this.isRemind = isRemind;
	}

	public void setPatientUid(String patientUid) {
		this.patientUid = patientUid;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public void setRemindAdvanceDay(Integer remindAdvanceDay) {
		this.remindAdvanceDay = remindAdvanceDay;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setTotalCourseNum(Integer totalCourseNum) {
		this.totalCourseNum = totalCourseNum;
	}

	public void setTxType(Integer txType) {
		this.txType = txType;
	}

}
