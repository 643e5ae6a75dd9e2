/*
 * Immutable label/value pair: both fields are set once in the constructor and only read
 * afterwards. There are no setters.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * One label/value line of the patient information screen.
 */
public class PatientInfoShort extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String keyName;
	private String keyValue;

	/**
	 * Either argument is stored as given, null included.
	 */
	public PatientInfoShort(String keyName, String keyValue) {
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyValue() {
		return keyValue;
	}
}
