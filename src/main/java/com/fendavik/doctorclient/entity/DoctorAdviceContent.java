/*
 * Serializable line of a doctor's order: group number, item name, quantity, dose, unit, frequency,
 * usage and memo, all held as strings. DoctorAdviceNewInfo carries a list of these lines under one
 * shared start date, prescribing doctor and stop information. The full constructor fills all eight
 * fields in declaration order, and the empty constructor leaves them null so they can be filled
 * through setters.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class DoctorAdviceContent extends BaseEntity{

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
	
	/**
	 * All arguments are positional Strings, so swapping dose and quantity still compiles. Keep the
	 * order groupNumber, adviceName, quantity, dose, unit, frequency, usage, memo.
	 */
	public DoctorAdviceContent(String groupNumber, String adviceName,
			String quantity, String dose, String unit, String frequency,
			String usage, String memo ) {
		super();
		this.groupNumber = groupNumber;
		this.adviceName = adviceName;
		this.quantity = quantity;
		this.dose = dose;
		this.unit = unit;
		this.frequency = frequency;
		this.usage = usage;
		this.memo = memo;
		
	}

	

	public String getAdviceName() {
		return adviceName;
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
	public String getUnit() {
		return unit;
	}
	public String getUsage() {
		return usage;
	}
	public void setAdviceName(String adviceName) {
		this.adviceName = adviceName;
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
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setUsage(String usage) {
		this.usage = usage;
	}
	public DoctorAdviceContent() {
		super();
	}
}
