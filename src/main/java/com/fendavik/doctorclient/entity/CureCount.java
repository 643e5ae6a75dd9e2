/*
 * Per-device usage counts: a device name with its treatment-use count and its field-use count.
 * Both counts are ints that read 0 when unset.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class CureCount extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String deviceName; // String 器材名称
	private int treatmentCount; // int 诊疗使用数量
	private int wildCount; // int 野战使用数量

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getTreatmentCount() {
		return treatmentCount;
	}

	public void setTreatmentCount(int treatmentCount) {
		this.treatmentCount = treatmentCount;
	}

	public int getWildCount() {
		return wildCount;
	}

	public void setWildCount(int wildCount) {
		this.wildCount = wildCount;
	}

}
