/*
 * Gson TypeToken subclass that captures LinkedList<PatientOutHospital>, so getType can deserialize
 * the stored out-of-hospital patient list.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientOutHospital;

import java.util.LinkedList;

class OutHospitalListType2 extends TypeToken<LinkedList<PatientOutHospital>> {
	final PatientDetailListener owner;
	OutHospitalListType2(PatientDetailListener listener) {
		owner = listener;
	}
	
}
