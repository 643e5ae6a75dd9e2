/*
 * Bundles one equipment statistics result: a DateMap, the EquipmentCountMap totals and a list of
 * EquipmentUseMap rows. Every field starts as null, so callers must handle a null list, not only
 * an empty one.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

public class EquipmentStatistic extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private DateMap dateMaps; // 日期映射
	private EquipmentCountMap equipmentCountMaps; // 器材统计数量映射
	/**
	 * The field is declared as the concrete ArrayList type, so the setter takes no other List
	 * kind.
	 */
	private ArrayList<EquipmentUseMap> equipmentUseMaps; // array 器材使用映射

	public DateMap getDateMaps() {
		return dateMaps;
	}

	public void setDateMaps(DateMap dateMaps) {
		this.dateMaps = dateMaps;
	}

	public EquipmentCountMap getEquipmentCountMaps() {
		return equipmentCountMaps;
	}

	public void setEquipmentCountMaps(EquipmentCountMap equipmentCountMaps) {
		this.equipmentCountMaps = equipmentCountMaps;
	}

	public ArrayList<EquipmentUseMap> getEquipmentUseMaps() {
		return equipmentUseMaps;
	}

	public void setEquipmentUseMaps(ArrayList<EquipmentUseMap> equipmentUseMaps) {
		this.equipmentUseMaps = equipmentUseMaps;
	}

}
