/*
 * One medical record photo entry. It holds its id, the original and thumbnail image URLs, a
 * remark, the upload time and a user type. Through recordList, the same type also acts as a
 * container of child MedicalRecord objects, so a record can be a group or a single photo. It also
 * carries the server's total and daily upload limit values and the client-side idExist flag. Only
 * the id is marked required in the field notes.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

public class MedicalRecord extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String medicalPhotoUid; // String 是 病历记录ID
	private String originalPhotoUrl; // String 否 原图图片地址
	private String breviaryPhotoUrl; // String 否 省略图地址
	private String remark; // String 否 备注
	private String uploadTime; // String 否 上传时间
	private int userType; // Int 用户类型
	/**
	 * Child records of the same type. toString prints them through each child's toString, so the
	 * output grows with the nesting depth.
	 */
	private List<MedicalRecord> recordList;
	/**
	 * 总上传上限
	 */
	private int  isTotalUploadLimit;
	
	/**
	 * 今日上传上限
	 */
	private int isTodayUploadLimit;

	/**
	 * Client-side flag: the record's group is linked to a patient (it has a patient name).
	 */
	private boolean idExist;

	public boolean isIdExist() {
		return idExist;
	}

	public void setIdExist(boolean idExist) {
		this.idExist = idExist;
	}

	public String getMedicalPhotoUid() {
		return medicalPhotoUid;
	}

	public void setMedicalPhotoUid(String medicalPhotoUid) {
		this.medicalPhotoUid = medicalPhotoUid;
	}

	public String getOriginalPhotoUrl() {
		return originalPhotoUrl;
	}

	public void setOriginalPhotoUrl(String originalPhotoUrl) {
		this.originalPhotoUrl = originalPhotoUrl;
	}

	public String getBreviaryPhotoUrl() {
		return breviaryPhotoUrl;
	}

	public void setBreviaryPhotoUrl(String breviaryPhotoUrl) {
		this.breviaryPhotoUrl = breviaryPhotoUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public List<MedicalRecord> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<MedicalRecord> recordList) {
		this.recordList = recordList;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// Leaves out idExist and both upload limit fields, so two records that differ only in
		// those fields print the same.
		return "MedicalRecord [medicalPhotoUid=" + medicalPhotoUid
				+ ", originalPhotoUrl=" + originalPhotoUrl
				+ ", breviaryPhotoUrl=" + breviaryPhotoUrl + ", remark="
				+ remark + ", uploadTime=" + uploadTime + ", userType="
				+ userType + ", recordList=" + recordList + "]";
	}

	public int getIsTotalUploadLimit() {
		return isTotalUploadLimit;
	}

	public void setIsTotalUploadLimit(int isTotalUploadLimit) {
		this.isTotalUploadLimit = isTotalUploadLimit;
	}

	public int getIsTodayUploadLimit() {
		return isTodayUploadLimit;
	}

	public void setIsTodayUploadLimit(int isTodayUploadLimit) {
		this.isTodayUploadLimit = isTodayUploadLimit;
	}

}
