/*
 * Stores a doctor linked to a patient as a numeric id, a name and an int type code, with plain
 * getters and setters.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class PatientDoctor extends BaseEntity{
	private static final long serialVersionUID = 1L;
	/**
	 * 医生系统编号
	 */
	private int doctorUid;
	/**
	 * 医生姓名
	 */
	private String doctorName;
	
	/**
	 * 类型id
	 */
	private int doctorType;
	
	/**
	 * These codes are instance fields, so they are read through a PatientDoctor object rather than
	 * the class, and they are plain ints that doctorType can be compared with.
	 */
	public int TYPE_DIAHNOSE = 1;//诊断医生
	public int TYPE_MANAGER = 2;//管理医生
	public int TYPE_TREAT = 3;   //治疗医生
	
	public int getDoctorUid() {
		return doctorUid;
	}
	public void setDoctorUid(int doctorUid) {
		this.doctorUid = doctorUid;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public int getDoctorType() {
		return doctorType;
	}
	public void setDoctorType(int doctorType) {
		this.doctorType = doctorType;
	}
}
