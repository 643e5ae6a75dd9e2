/*
 * Subclassing TypeToken keeps the LinkedList<PatientTreatmentProcess> type argument at run time
 * for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.PatientTreatmentProcess;

import java.util.LinkedList;

class PatientTreatmentProcessListType extends TypeToken<LinkedList<PatientTreatmentProcess>> {
}
