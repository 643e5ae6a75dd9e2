/*
 * Gson type token for a LinkedList of PatientInHospital, used by RecentContactsLoadRunnable to
 * parse the cached in-hospital patient list.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientInHospital;

import java.util.LinkedList;

class InHospitalRecentListType extends TypeToken<LinkedList<PatientInHospital>> {
    final RecentContactsLoadRunnable outer;

    InHospitalRecentListType(RecentContactsLoadRunnable outer) {
        super();
        this.outer = outer;
    }
}
