/*
 * Subclassing TypeToken keeps the LinkedList<DoctorPlan> type argument at run time for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.DoctorPlan;

import java.util.LinkedList;

class DoctorPlanListType extends TypeToken<LinkedList<DoctorPlan>> {
}
