/*
 * Holds one patient's full record as a plain bean: identity and contact fields, hospital and
 * binding flags, the bound PatientDoctor and the list of Rtog entries. Every getter returns its
 * field unchanged except getSex, which turns the stored code into a display label, and no setter
 * checks or defaults its value. Nested objects are held by reference, so a list passed to setRtogs
 * and later changed by the caller is changed here too.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

public class PatientDetail extends BaseEntity {

	private static final long serialVersionUID = 1L;
	/**
	 * 患者序号
	 */
	private int patientUID;
	/**
	 * 住院号
	 */
	private String inPatientNumber;
	/**
	 * 病人姓名
	 */
	private String patientName;
	/**
	 * 年龄
	 */
	private int age;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 生日
	 */
	private String birthday;
	/**
	 * 籍贯
	 */
	private String nativePlace;
	/**
	 * 文件路径
	 */
	private String pictureURL;
	/**
	 * 手机号
	 */
	private String cellPhone;
	/**
	 * 所属医院
	 */
	private String hospital;
	/**
	 * 国籍
	 */
	private String nationality;
	/**
	 * 科室主任医生ID
	 */
	private String referringPhysicianUID1;
	/**
	 * 是否绑定
	 */
	private Integer isBind;
	/**
	 * 是否在院（0：门诊；1：住院）
	 */
	private int isInHospital;
	/**
	 * 患者医生
	 */
	private PatientDoctor patientDoctor;
	/**
	 * 肿瘤类型
	 */
	private String patientType;
	/**
	 * 医生诊放疗的部位列表
	 */
	private List<Rtog> rtogs;
	private String studyNumber;
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getPatientUID() {
		return patientUID;
	}
	public void setPatientUID(int patientUID) {
		this.patientUID = patientUID;
	}
	
	/**
	 * Maps the stored code to a label: "M" or "男" give "男", and any other value, for example "F",
	 * "女" or an empty string, gives "女". The field must be set before this is called, because
	 * equals is called on it and a null sex throws NullPointerException.
	 */
	public String getSex() {
		if(sex.equals("M") || sex.equals("男")){
			return "男";
		}
		return "女";
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNativePlace() {
		return nativePlace;
	}
	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getStudyNumber() {
		return studyNumber;
	}
	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}
	public String getInPatientNumber() {
		return inPatientNumber;
	}
	public void setInPatientNumber(String inPatientNumber) {
		this.inPatientNumber = inPatientNumber;
	}
	public String getPatientName() {
		return patientName;
	}
	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	public String getNationality() {
		return nationality;
	}
	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
	public String getReferringPhysicianUID1() {
		return referringPhysicianUID1;
	}
	public void setReferringPhysicianUID1(String referringPhysicianUID1) {
		this.referringPhysicianUID1 = referringPhysicianUID1;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getPictureURL() {
		return pictureURL;
	}
	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	/**
	 * isBind is an Integer and is returned as stored, so callers can get null here, while
	 * PatientInfo.getIsBind turns null into 0.
	 */
	public Integer getIsBind() {
		return isBind;
	}
	public void setIsBind(Integer isBind) {
		this.isBind = isBind;
	}
	/**
	 * isInHospital is a primitive int, so a record where it was never set reads 0, the outpatient
	 * value in the field's comment.
	 */
	public int getIsInHospital() {
		return isInHospital;
	}
	public void setIsInHospital(int isInHospital) {
		this.isInHospital = isInHospital;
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
	 * Returns the stored list itself, or null if setRtogs was never called.
	 */
	public List<Rtog> getRtogs() {
		return rtogs;
	}
	public void setRtogs(List<Rtog> rtogs) {
		this.rtogs = rtogs;
	}
}
