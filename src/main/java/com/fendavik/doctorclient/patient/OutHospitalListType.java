/*
 * Gson type token for a LinkedList of discharged patients, used by OutHospitalListener to parse a
 * page; the stored listener is not read here.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientOutHospital;

import java.util.LinkedList;

class OutHospitalListType extends TypeToken<LinkedList<PatientOutHospital>> {
    final OutHospitalListener listener;
    OutHospitalListType(OutHospitalListener listener) {
        this.listener = listener;
    }
}
