/*
 * One row of usage for a single piece of equipment: its name, treatment-use count, fault count and
 * accumulated fault interval. The counts are ints that read 0 when the source gives none. It has
 * getters and setters only.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class EquipmentUseMap extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String equipmentName; // String 器材名称
	private int treatmentCount; // int 诊疗使用数量
	private int faultCount; // int 故障数量
	private int faultLength; // int 器材累计故障间隔期

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public int getTreatmentCount() {
		return treatmentCount;
	}

	public void setTreatmentCount(int treatmentCount) {
		this.treatmentCount = treatmentCount;
	}

	public int getFaultCount() {
		return faultCount;
	}

	public void setFaultCount(int faultCount) {
		this.faultCount = faultCount;
	}

	public int getFaultLength() {
		return faultLength;
	}

	public void setFaultLength(int faultLength) {
		this.faultLength = faultLength;
	}

}
