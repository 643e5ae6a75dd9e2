/*
 * Represents one radiotherapy plan record with a system id, an index number, a date string and a
 * name. All four values are given at once through its only constructor, the setters can change
 * them afterwards, and toString lists all four.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 放疗记录实体类
 * 
 */
public class Plan extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * 放疗计划记录系统编号
	 */
	private int patientPlanRecordUid;
	/**
	 * 放疗计划编号
	 */
	private String indexNo;

	/**
	 * 放疗计划日期
	 */
	private String planStudyDate;

	/**
	 * 放疗计划名称
	 */
	private String planStudyName;

	public int getPatientPlanRecordUid() {
		return patientPlanRecordUid;
	}

	public void setPatientPlanRecordUid(int patientPlanRecordUid) {
		this.patientPlanRecordUid = patientPlanRecordUid;
	}

	public String getIndexNo() {
		return indexNo;
	}

	public void setIndexNo(String indexNo) {
		this.indexNo = indexNo;
	}

	public String getPlanStudyDate() {
		return planStudyDate;
	}

	public void setPlanStudyDate(String planStudyDate) {
		this.planStudyDate = planStudyDate;
	}

	public String getPlanStudyName() {
		return planStudyName;
	}

	public void setPlanStudyName(String planStudyName) {
		this.planStudyName = planStudyName;
	}

	/**
	 * Because this constructor is declared, Java adds no no-argument constructor, so every Plan
	 * must be created with all four values; super() runs BaseEntity's no-argument constructor
	 * first.
	 */
	public Plan(int patientPlanRecordUid, String indexNo, String planStudyDate, String planStudyName) {
		super();
		this.patientPlanRecordUid = patientPlanRecordUid;
		this.indexNo = indexNo;
		this.planStudyDate = planStudyDate;
		this.planStudyName = planStudyName;
	}

	@Override
	public String toString() {
		return "Plan [patientPlanRecordUid=" + patientPlanRecordUid + ", indexNo=" + indexNo + ", planStudyDate="
				+ planStudyDate + ", planStudyName=" + planStudyName + "]";
	}

}
