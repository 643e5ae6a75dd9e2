/*
 * Carries a patient id, a name and a plan study name as one record, with plain getters and setters
 * and no checks or defaults.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class WorkCenter extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	private int patientUid;
	private String name;
	private String planStudyName;
	
	public int getPatientUid() {
		return patientUid;
	}
	public void setPatientUid(int patientUid) {
		this.patientUid = patientUid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPlanStudyName() {
		return planStudyName;
	}
	public void setPlanStudyName(String planStudyName) {
		this.planStudyName = planStudyName;
	}
	
}
