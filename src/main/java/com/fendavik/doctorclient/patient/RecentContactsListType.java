/*
 * Gson type token for a LinkedList of RongMessage, used by RecentContactsLoadRunnable to parse the
 * cached recent-contacts list.
 */
package com.fendavik.doctorclient.patient;

import com.google.gson.reflect.TypeToken;
import com.fendavik.support.entity.RongMessage;

import java.util.LinkedList;

class RecentContactsListType extends TypeToken<LinkedList<RongMessage>> {
    final RecentContactsLoadRunnable outer;

    RecentContactsListType(RecentContactsLoadRunnable outer) {
        super();
        this.outer = outer;
    }
}
