package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * Count of one treatment in a physicist's tasks.
 */
public class TaskItem extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String treatmentName;
	private int count;

	public String getTreatmentName() {
		return treatmentName;
	}

	public int getCount() {
		return count;
	}
}
