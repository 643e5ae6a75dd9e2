/*
 * Gson type token for a LinkedList of PatientOutHospital, used by SearchResponseListener to parse
 * the out-hospital results of a search reply.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientOutHospital;

import java.util.LinkedList;

class OutHospitalSearchListType extends TypeToken<LinkedList<PatientOutHospital>> {
    final SearchResponseListener outer;

    OutHospitalSearchListType(SearchResponseListener outer) {
        super();
        this.outer = outer;
    }
}
