package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * Date range of a statistics reply; both ends are date strings in the screen's format.
 */
public class DateMap extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String startDate;
	private String endDate;

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
