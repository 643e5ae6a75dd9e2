/*
 * Holds the fields shared by inpatient and outpatient list records, which PatientInHospital and
 * PatientOutHospital extend. Most fields are protected so the subclasses' toString methods can
 * read them directly; disease and isClock are private and reached only through their accessors.
 * The getters turn missing values into defaults: null strings become empty strings, and a null or
 * non-positive age or isBind becomes 0. pictureURL, disease and patientUID come back as stored.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 患者基本信息类
 */
public class PatientInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * 患者姓名
	 */
	protected String patientName;
	/**
	 * 病历号
	 */
	protected String studyNumber;
	/**
	 * 性别
	 */
	protected String sex;
	/**
	 * 年龄
	 */
	protected Integer age;
	/**
	 * 手机号
	 */
	protected String phoneNo;
	/**
	 * 患者编号
	 */
	protected int patientUID;
	/**
	 * 头像路径
	 */
	protected String pictureURL;
	/**
	 * 疾病类型
	 */
	private String disease;
	
	/**
	 * 是否已绑定
	 */
	protected Integer isBind;
	/**
	 * 是否有计划闹钟(1:有 ，0：没有)
	 */
	private int isClock;

	public Integer getIsBind() {
		// A stored null, 0 or -1 all read as 0, and a stored 1 reads as 1, so callers cannot tell
		// an unset flag from an explicit 0.
		return isBind != null && isBind > 0 ? isBind : 0;
	}

	public void setIsBind(Integer isBind) {
		this.isBind = isBind;
	}

	public String getPatientName() {
		return patientName != null ? patientName : "";
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getStudyNumber() {
		return studyNumber != null ? studyNumber : "";
	}

	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}

	public String getSex() {
		return sex != null ? sex : "";
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age != null && age > 0 ? age : 0;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getPhoneNo() {
		return phoneNo != null ? phoneNo : "";
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public int getPatientUID() {
		return patientUID;
	}

	public void setPatientUID(int patientUID) {
		this.patientUID = patientUID;
	}

	public String getPictureURL() {
		return pictureURL;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
	
	public String getDisease() {
		return disease;
	}
	
	public void setDisease(String disease) {
		this.disease = disease;
	}

	public int getIsClock() {
		return isClock;
	}

	public void setIsClock(int isClock) {
		this.isClock = isClock;
	}

}
