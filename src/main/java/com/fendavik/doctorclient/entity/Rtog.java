/*
 * Holds one radiotherapy site entry that links a patient, a doctor, an organ or tissue number and
 * a grade number, plus creation and update times kept as plain strings. The values are stored
 * without checks, and toString prints all seven fields.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Rtog extends BaseEntity{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 诊放疗的部位系统编号
	 */
	private int patientRtogUid;
	/**
	 * 部位及组织编号
	 */
	private int organTissueNo;
	/**
	 * 放疗分级编号
	 */
	private int levelNo;
	/**
	 * 患者序号
	 */
	private int studyUid;
	/**
	 * 医生序号
	 */
	private int doctorUid;
	/**
	 * 系统时间
	 */
	private String createTime;
	/**
	 *    更新时间
	 */
	private String updateTime;
	
	
	public int getPatientRtogUid() {
		return patientRtogUid;
	}
	public void setPatientRtogUid(int patientRtogUid) {
		this.patientRtogUid = patientRtogUid;
	}
	public int getOrganTissueNo() {
		return organTissueNo;
	}
	public void setOrganTissueNo(int organTissueNo) {
		this.organTissueNo = organTissueNo;
	}
	/**
	 * levelNo is a primitive int, so an entry never given a grade reads 0, the same as a grade
	 * explicitly set to 0.
	 */
	public int getLevelNo() {
		return levelNo;
	}
	public void setLevelNo(int levelNo) {
		this.levelNo = levelNo;
	}
	public int getStudyUid() {
		return studyUid;
	}
	public void setStudyUid(int studyUid) {
		this.studyUid = studyUid;
	}
	public int getDoctorUid() {
		return doctorUid;
	}
	public void setDoctorUid(int doctorUid) {
		this.doctorUid = doctorUid;
	}
	/**
	 * The times are strings and are never parsed here, so their format is whatever was set, and
	 * comparing them orders text, not dates.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	@Override
	public String toString() {
		return "Rtog [patientRtogUid=" + patientRtogUid + ", organTissueNo=" + organTissueNo + ", levelNo=" + levelNo
				+ ", studyUid=" + studyUid + ", doctorUid=" + doctorUid + ", createTime=" + createTime + ", updateTime="
				+ updateTime + "]";
	}
}
