/*
 * Gson type token for a LinkedList of PatientOutHospital, used by RecentContactsLoadRunnable to
 * parse the cached out-hospital patient list.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientOutHospital;

import java.util.LinkedList;

class OutHospitalRecentListType extends TypeToken<LinkedList<PatientOutHospital>> {
    final RecentContactsLoadRunnable outer;

    OutHospitalRecentListType(RecentContactsLoadRunnable outer) {
        super();
        this.outer = outer;
    }
}
