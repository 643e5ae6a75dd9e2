/*
 * Describes one plan in a patient's treatment list: name, time, type, status code, treated and
 * total counts, operator and stop notes. Every getter replaces missing data, strings with an empty
 * string and numbers with 0. PatientInHospital_TP differs here, since its text getters mostly fall
 * back to 暂无.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 患者计划列表
 */
public class PatientTreatmentProcess_TP extends BaseEntity {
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
	 * 优化计划名称（CT、MRI）
	 */
	private String type;

	/**
	 * 当前执行状态（0:未执行1:当前执行2:暂停3:中止）
	 */
	private Integer status;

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
	 * 操作停止备注
	 */
	private String notes;

	public String getPlanName() {
		return planName != null ? planName : "";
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

	public String getType() {
		return type != null ? type : "";
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getTreatCount() {
		return treatCount != null && treatCount > 0 ? treatCount : 0;
	}

	public void setTreatCount(Integer treatCount) {
		this.treatCount = treatCount;
	}

	public Integer getTotalCount() {
		return totalCount != null && totalCount > 0 ? totalCount : 0;
	}

	public Integer getStatus() {
		// Null and negative status values read as 0, so a stored 2 gives 2, while null gives the
		// same 0 as the not-yet-run code.
		return status != null && status > 0 ? status : 0;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getOperName() {
		return operName != null ? operName : "";
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}

	public String getNotes() {
		return notes != null ? notes : "";
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Stores the value unchecked, like the other setters; getTotalCount applies the 0 default only
	 * when the value is read.
	 */
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

}
