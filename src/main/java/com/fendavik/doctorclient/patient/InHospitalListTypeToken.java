/*
 * Gson type token for a LinkedList of PatientInHospital, used only for its getType() value; the
 * stored outer reference is not read here.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientInHospital;

import java.util.LinkedList;

class InHospitalListTypeToken extends TypeToken<LinkedList<PatientInHospital>> {
    final InHospitalListener outer;

    InHospitalListTypeToken(InHospitalListener outer) {
        super();
        this.outer = outer;
    }
}
