/*
 * Subclassing TypeToken keeps the LinkedList<MedicalRecord> type argument at run time for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.MedicalRecord;

import java.util.LinkedList;

class MedicalRecordListType extends TypeToken<LinkedList<MedicalRecord>> {
}
