/*
 * Gson type token for LinkedList<RongMessage>, which lets fromJson build a typed list despite
 * generic erasure.
 */
package com.fendavik.doctorclient.manager;

import com.google.gson.reflect.TypeToken;
import com.fendavik.support.entity.RongMessage;

import java.util.LinkedList;

class RongMessageListType extends TypeToken<LinkedList<RongMessage>> {
}
