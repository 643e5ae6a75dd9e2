/*
 * Serializable grouped form of a doctor's order: one start date, prescribing doctor, stop date and
 * status string shared by a list of DoctorAdviceContent lines. Both the constructor and
 * setDoctorAdviceContents keep the caller's list by reference, so later changes to that list show
 * through getDoctorAdviceContents.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

public class DoctorAdviceNewInfo extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	
	/**开始时间“*/
	private String adviceDate;
	
	/**开单医生“*/
	private String doctorName;
	/**停止时间“*/
	private String stopDate;
	/**医嘱状态 0执行中 1停止*/
	private String stopDoctor;
	
	private List<DoctorAdviceContent> doctorAdviceContents;
	
	
	
	
	/**
	 * Takes the content list first, unlike DoctorAdviceInfo, whose header fields come after the
	 * line fields. A null list is stored as null.
	 */
	public DoctorAdviceNewInfo(List<DoctorAdviceContent> doctorAdviceContent,
			String adviceDate, String doctorName, String stopDate,
			String stopDoctor) {
		super();
		doctorAdviceContents = doctorAdviceContent;
		this.adviceDate = adviceDate;
		this.doctorName = doctorName;
		this.stopDate = stopDate;
		this.stopDoctor = stopDoctor;
	}

	public String getAdviceDate() {
		return adviceDate;
	}

	public List<DoctorAdviceContent> getDoctorAdviceContents() {
		return doctorAdviceContents;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getStopDate() {
		return stopDate;
	}

	public String getStopDoctor() {
		return stopDoctor;
	}

	public void setAdviceDate(String adviceDate) {
		this.adviceDate = adviceDate;
	}

	public void setDoctorAdviceContents(
			List<DoctorAdviceContent> doctorAdviceContent) {
		doctorAdviceContents = doctorAdviceContent;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}

	public void setStopDoctor(String stopDoctor) {
		this.stopDoctor = stopDoctor;
	}

	/**
	 * Leaves every field null, the content list included, so set the list before iterating
	 * getDoctorAdviceContents.
	 */
	public DoctorAdviceNewInfo() {
		super();
	}

}
