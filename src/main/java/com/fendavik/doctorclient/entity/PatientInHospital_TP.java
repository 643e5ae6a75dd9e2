/*
 * Describes one plan entry for an inpatient: name, time, status code, treated and total counts,
 * operator and notes. The getters fill gaps so callers get values ready to display: text fields
 * fall back to 暂无 or an empty string, and the counts fall back to 0.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 优化计划
 */
public class PatientInHospital_TP extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * 计划名称
	 */
	private String planName;
	/**
	 * 操作时间
	 */
	private String time;
	/**
	 * 当前执行状态 （0：未执行；1：当前in；2：暂停，3中止）
	 */
	private int status;
	/**
	 * 治疗次数
	 */
	private Integer treatCount;
	/**
	 * 总次数
	 */
	private Integer totalCount;
	/**
	 * 操作医生
	 */
	private String operName;
	/**
	 * 操作备注
	 */
	private String notes;
	
	public String getPlanName() {
		// A missing name, operator or notes value reads as the placeholder 暂无, while a missing
		// time reads as an empty string.
		return planName != null ? planName : "暂无";
	}
	public void setPlanName(String planName) {
		this.planName = planName;
	}
	public String getTime() {
		return time != null ? time : "";
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * status is a primitive int, so an entry where it was never set reads 0.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Integer getTreatCount() {
		// Null or non-positive counts read as 0, so a plan with treatCount 3 and totalCount null
		// reports 3 and 0.
		return treatCount != null && treatCount > 0 ? treatCount : 0;
	}
	public void setTreatCount(Integer treatCount) {
		this.treatCount = treatCount;
	}
	public Integer getTotalCount() {
		return totalCount != null && totalCount > 0 ? totalCount : 0;
	}
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
	public String getOperName() {
		return operName != null ? operName : "暂无";
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
	public String getNotes() {
		return notes != null ? notes : "暂无";
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
