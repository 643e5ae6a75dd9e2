/*
 * Subclassing TypeToken keeps the LinkedList<MessageInfo> type argument at run time for Gson.
 */
package com.fendavik.doctorclient.util;

import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.MessageInfo;

import java.util.LinkedList;

class MessageInfoListType extends TypeToken<LinkedList<MessageInfo>> {
}
