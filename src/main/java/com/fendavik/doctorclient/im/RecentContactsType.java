/*
 * Carries the full generic type LinkedList of RongMessage, so Gson can rebuild the stored
 * recent-contacts list.
 */
package com.fendavik.doctorclient.im;

import com.google.gson.reflect.TypeToken;
import com.fendavik.support.entity.RongMessage;

import java.util.LinkedList;

class RecentContactsType extends TypeToken<LinkedList<RongMessage>> {
}
