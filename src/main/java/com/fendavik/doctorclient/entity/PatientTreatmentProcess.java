/*
 * Holds a patient's treatment progress: a current status id, a step value, a progress label and a
 * list of TreatmentPlan entries. The getters clamp missing or non-positive numbers to 0 and a
 * missing label to an empty string, and the plan list is returned as stored.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

/**
 * 患者里程碑列表
 */
public class PatientTreatmentProcess extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * 当前计划ID
	 */
	private Integer currStatus;
	/**
	 * 进步值
	 */
	private Integer stepNum;
	/**
	 * 当前进度
	 */
	private String progressName;
	/**
	 * 优化计划列表
	 */
	private List<TreatmentPlan> planList;

	public Integer getCurrStatus() {
		// A currStatus of null or -1 reads as 0, the same as an explicit 0.
		return currStatus != null && currStatus > 0 ? currStatus : 0;
	}

	public void setCurrStatus(Integer currStatus) {
		this.currStatus = currStatus;
	}

	public Integer getStepNum() {
		return stepNum != null && stepNum > 0 ? stepNum : 0;
	}

	public void setStepNum(Integer stepNum) {
		this.stepNum = stepNum;
	}

	public String getProgressName() {
		return progressName != null ? progressName : "";
	}

	public void setProgressName(String progressName) {
		this.progressName = progressName;
	}

	public List<TreatmentPlan> getPlanList() {
		return planList;
	}

	public void setPlanList(List<TreatmentPlan> planList) {
		this.planList = planList;
	}

}
