/*
 * Subclassing TypeToken keeps the LinkedList<Informations> type argument at run time for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.Informations;

import java.util.LinkedList;

class InformationsListType extends TypeToken<LinkedList<Informations>> {
}
