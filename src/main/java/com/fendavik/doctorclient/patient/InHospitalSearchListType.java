/*
 * Gson type token for a LinkedList of PatientInHospital, used by SearchResponseListener to parse
 * the in-hospital results of a search reply.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientInHospital;

import java.util.LinkedList;

class InHospitalSearchListType extends TypeToken<LinkedList<PatientInHospital>> {
    final SearchResponseListener outer;

    InHospitalSearchListType(SearchResponseListener outer) {
        super();
        this.outer = outer;
    }
}
