/*
 * Serializable flat row of a doctor's order that combines the line fields of DoctorAdviceContent
 * with the start date, prescribing doctor, stop date and status that DoctorAdviceNewInfo holds
 * once per group. Each row therefore carries its own copy of the shared order data, and every
 * value is a string.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class DoctorAdviceInfo extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	/**组号，同一组的多个内容 则属于一组医嘱*/
	private String groupNumber;
	/**药品名称，检验检查名称”*/
	private String adviceName;
	/**数量“*/
	private String quantity;
	/**剂量“*/
	private String dose;
	/**单位“*/
	private String unit;
	/**频次“*/
	private String frequency;
	/**用法“*/
	private String usage;
	/**备注“*/
	private String memo;
	/**开始时间“*/
	private String adviceDate;
	/**开单医生“*/
	private String doctorName;
	/**停止时间“*/
	private String stopDate;
	/**医嘱状态 0执行中 1停止*/
	private String stopDoctor;
	/**
	 * Takes eleven positional String arguments and sets every field except memo, which stays null
	 * until setMemo is called. The last argument fills stopDoctor, which is the status flag.
	 */
	public DoctorAdviceInfo(String groupNumber, String adviceName,
			String quantity, String dose, String unit, String frequency,
			String usage, String adviceDate, String doctorName,
			String stopDate,String stopDoctor) {
		super();
		this.groupNumber = groupNumber;
		this.adviceName = adviceName;
		this.quantity = quantity;
		this.dose = dose;
		this.unit = unit;
		this.frequency = frequency;
		this.usage = usage;
		this.adviceDate = adviceDate;
		this.doctorName = doctorName;
		this.stopDate = stopDate;
		this.stopDoctor = stopDoctor;
	}
	public String getAdviceDate() {
		return adviceDate;
	}
	public String getAdviceName() {
		return adviceName;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public String getDose() {
		return dose;
	}
	public String getFrequency() {
		return frequency;
	}
	public String getGroupNumber() {
		return groupNumber;
	}
	public String getMemo() {
		return memo;
	}
	public String getQuantity() {
		return quantity;
	}
	public String getStopDate() {
		return stopDate;
	}
	/**
	 * Returns the status as a String such as "0" or "1", so compare it with equals rather than ==.
	 */
	public String getStopDoctor() {
		return stopDoctor;
	}
	public String getUnit() {
		return unit;
	}
	public String getUsage() {
		return usage;
	}
	public void setAdviceDate(String adviceDate) {
		this.adviceDate = adviceDate;
	}
	public void setAdviceName(String adviceName) {
		this.adviceName = adviceName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public void setStopDate(String stopDate) {
		this.stopDate = stopDate;
	}
	public void setStopDoctor(String stopDoctor) {
		this.stopDoctor = stopDoctor;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public DoctorAdviceInfo() {
		super();
	}
}
