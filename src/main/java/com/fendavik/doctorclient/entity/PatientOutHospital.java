/*
 * Adds a list of PatientOutHospital_TP visits to the PatientInfo fields for an outpatient; the
 * list is stored and returned as given.
 */
package com.fendavik.doctorclient.entity;

import java.util.List;

/**
 * 门诊患者实体类
 */
public class PatientOutHospital extends PatientInfo {

	private static final long serialVersionUID = 1L;
	/**
	 * 积分项目列表
	 */
	private List<PatientOutHospital_TP> studys;

	public List<PatientOutHospital_TP> getStudys() {
		return studys;
	}

	public void setStudys(List<PatientOutHospital_TP> studys) {
		this.studys = studys;
	}

	@Override
	public String toString() {
		// Reads the raw inherited fields, so unset values print as null rather than as the
		// getters' defaults.
		return "PatienListOutHospital [phoneNo=" + phoneNo + ", sex=" + sex + ", patientName=" + patientName
				+ ", pictureURL=" + pictureURL + ", age=" + age + ", patientUID=" + patientUID + ", studyNumber="
				+ studyNumber + ", isBind=" + isBind + ", studys=" + studys + "]";
	}

}
