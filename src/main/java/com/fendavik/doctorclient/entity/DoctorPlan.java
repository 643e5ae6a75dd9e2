/*
 * Groups a year string with its list of Plan objects. The list is stored by reference, so later
 * changes to the caller's list show here.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

/**
 * 医生方案对象
 */
public class DoctorPlan extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	private String year;
	private List<Plan> plans;
	
	public String getYear() {
		return year;
	}


	public void setYear(String year) {
		this.year = year;
	}


	public List<Plan> getPlans() {
		return plans;
	}


	public void setPlans(List<Plan> plans) {
		this.plans = plans;
	}


	public DoctorPlan(String year, List<Plan> plans) {
		super();
		this.year = year;
		this.plans = plans;
	}
	
	public DoctorPlan() {
	}


	@Override
	public String toString() {
		// Prints plans through the list's toString, which in turn uses each Plan's toString.
		return "DoctorPlan [year=" + year + ", plans=" + plans + "]";
	}

}
