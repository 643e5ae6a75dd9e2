/*
 * Holds one plan item under an outpatient record: a name, a total count kept as text and a type
 * string.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class PatientOutHospital_TP_Item extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * 项目名称
	 */
	private String planName;
	/**
	 * 总数量
	 */
	private String totalCount;
	/**
	 * 是否是多功能计划
	 */
	private String type;

	public String getPlanName() {
		// A missing name or type reads as the placeholder 暂无, but totalCount has no default and
		// may come back null.
		return planName != null ? planName : "暂无";
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getType() {
		return type != null ? type : "暂无";
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "PatienListOutHospital_TP_Item [planName=" + planName + ", totalCount=" + totalCount + ", type=" + type
				+ "]";
	}
}
