/*
 * Subclassing TypeToken keeps the LinkedList<InformationsItem> type argument at run time for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.InformationsItem;

import java.util.LinkedList;

class InformationsItemListType extends TypeToken<LinkedList<InformationsItem>> {
}
