/*
 * Gson TypeToken subclass that captures LinkedList<PatientInHospital>, so getType can deserialize
 * the stored in-hospital patient list.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientInHospital;

import java.util.LinkedList;

class InHospitalListType extends TypeToken<LinkedList<PatientInHospital>> {
	final PatientDetailListener owner;
	InHospitalListType(PatientDetailListener listener) {
		owner = listener;
	}
	
}
