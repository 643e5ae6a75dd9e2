/*
 * Groups the register time, out time and list of PatientOutHospital_TP_Item plan entries for one
 * outpatient record.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

public class PatientOutHospital_TP extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * 挂号日期
	 */
	private String registerTime;
	/**
	 * 计划列表
	 */
	private List<PatientOutHospital_TP_Item> planList;
	/**
	 * 出院时间
	 */
	private String outTime;

	public String getRegisterTime() {
		// Only registerTime is defaulted, to an empty string; outTime and planList come back as
		// stored and may be null.
		return registerTime != null ? registerTime : "";
	}

	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}

	public List<PatientOutHospital_TP_Item> getPlanList() {
		return planList;
	}

	public void setPlanList(List<PatientOutHospital_TP_Item> planList) {
		this.planList = planList;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	@Override
	public String toString() {
		// Uses the raw registerTime, so a missing one prints as null here even though its getter
		// returns an empty string.
		return "PatienListOutHospital_TP [registerTime=" + registerTime + ", outTime=" + outTime + ", planList="
				+ planList + "]";
	}
}
