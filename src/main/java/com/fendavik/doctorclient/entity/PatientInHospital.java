/*
 * Extends the shared patient fields of PatientInfo with inpatient progress data: a step value, a
 * progress label, PatientInHospital_TP plans, Mark entries, a display flag, a tumour type and the
 * bound doctor. The step and progress getters replace missing values with 0 and an empty string,
 * and the list, doctor and type getters return what was set.
 */
package com.fendavik.doctorclient.entity;

import java.util.List;

/**
 * 住院患者详情
 */
public class PatientInHospital extends PatientInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * 进步值
	 */
	private Integer stepNum;
	/**
	 * 当前进度
	 */
	private String progressName;
	/**
	 * 优化计划
	 */
	private List<PatientInHospital_TP> planList;
	
	/**
	 * 计划数据
	 */
	private List<Mark> markList;
	
	/**
	 * Starts false and changes only through setShow.
	 */
	private boolean isShow =false;
	
	public List<Mark> getMarkList() {
		return markList;
	}
	public void setMarkList(List<Mark> markList) {
		this.markList = markList;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public Integer getStepNum() {
		// Null and non-positive values both read as 0: a stored -2 or null gives 0, and a stored 4
		// gives 4.
		return stepNum != null && stepNum > 0 ? stepNum : 0;
	}
	public void setStepNum(Integer stepNum) {
		this.stepNum = stepNum;
	}
	public String getProgressName() {
		return progressName != null ? progressName : "";
	}
	public void setProgressName(String progressName) {
		this.progressName = progressName;
	}
	public List<PatientInHospital_TP> getPlanList() {
		return planList;
	}
	public void setPlanList(List<PatientInHospital_TP> planList) {
		this.planList = planList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Builds the text from the raw fields, including the inherited protected ones, so unset
		// values print as null rather than as the getters' defaults; markList, isShow, patientType
		// and patientDoctor are left out.
		return "PatienListInHospital [patientName=" + patientName + ", studyNumber=" + studyNumber + ", sex=" + sex
				+ ", age=" + age + ", phoneNo=" + phoneNo + ", stepNum=" + stepNum + ", progressName=" + progressName
				+ ", planList=" + planList + ", patientUID=" + patientUID + ", pictureURL=" + pictureURL + "]";
	}
	public PatientDoctor getPatientDoctor() {
		return patientDoctor;
	}

	public void setPatientDoctor(PatientDoctor patientDoctor) {
		this.patientDoctor = patientDoctor;
	}
	
	public String getPatientType() {
		return patientType;
	}
	
	public void setPatientType(String patientType) {
		this.patientType = patientType;
	}
	
	/**
	 * 患者所属肿瘤类型
	 */
	private String patientType;

	/**
	 * 患者绑定的医生
	 */
	private PatientDoctor patientDoctor;
	
}
