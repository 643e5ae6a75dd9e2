/*
 * Three summary counts used inside EquipmentStatistic: the equipment count, the body parts
 * registered per day, and the number of visits. Each is an int that reads 0 when the source omits
 * it.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class EquipmentCountMap extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int equipmentCount; // int 器材数量
	private int positionCount; // int 日登记部位数
	private int treatmentCount; // int 就诊人次

	public int getEquipmentCount() {
		return equipmentCount;
	}

	public void setEquipmentCount(int equipmentCount) {
		this.equipmentCount = equipmentCount;
	}

	public int getPositionCount() {
		return positionCount;
	}

	public void setPositionCount(int positionCount) {
		this.positionCount = positionCount;
	}

	public int getTreatmentCount() {
		return treatmentCount;
	}

	public void setTreatmentCount(int treatmentCount) {
		this.treatmentCount = treatmentCount;
	}

}
