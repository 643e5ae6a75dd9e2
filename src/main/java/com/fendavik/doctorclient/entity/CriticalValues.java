/*
 * Serializable record of one critical lab result for a patient. It holds hospital and patient
 * identifiers, the external system type, report id and print date, the item name, the measured
 * value with its units, and the low and high reference limits. Every field, numeric ones included,
 * is a String with a plain getter and setter. Comparing resultValue with limitLow or limitHigh
 * therefore needs parsing first, and the caller must handle a blank or non-numeric limit.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

public class CriticalValues implements Serializable {

	private static final long serialVersionUID = 1L;
	private String hospitalPatientUid;
	private String hospitalUid;
	private String id;
	private String itemName;
	/**
	 * Kept as text. A string comparison orders "10" before "9", so any range check has to parse
	 * the value into a number first.
	 */
	private String limitHigh;
	private String limitLow;
	private String patientId;
	private String patientName;
	private String printDate;
	private String reportId;
	private String resultValue;
	private String systemType;
	private String units;

	public String getHospitalPatientUid() {
		return hospitalPatientUid;
	}

	public String getHospitalUid() {
		return hospitalUid;
	}

	public String getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getLimitHigh() {
		return limitHigh;
	}

	public String getLimitLow() {
		return limitLow;
	}

	public String getPatientId() {
		return patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPrintDate() {
		return printDate;
	}

	public String getReportId() {
		return reportId;
	}

	/**
	 * Returned exactly as received and without units, so combine it with getUnits when it is
	 * displayed.
	 */
	public String getResultValue() {
		return resultValue;
	}

	public String getSystemType() {
		return systemType;
	}

	public String getUnits() {
		return units;
	}

	public void setHospitalPatientUid(String hospitalPatientUid) {
		this.hospitalPatientUid = hospitalPatientUid;
	}

	public void setHospitalUid(String hospitalUid) {
		this.hospitalUid = hospitalUid;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setLimitHigh(String limitHigh) {
		this.limitHigh = limitHigh;
	}

	public void setLimitLow(String limitLow) {
		this.limitLow = limitLow;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public void setResultValue(String resultValue) {
		this.resultValue = resultValue;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public void setUnits(String units) {
		this.units = units;
	}

}
