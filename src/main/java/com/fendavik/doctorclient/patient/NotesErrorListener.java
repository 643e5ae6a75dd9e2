/*
 * Volley error callback for the notes request: it only dismisses the loading dialog, leaving the
 * list and its containers as they were and reporting nothing.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;

class NotesErrorListener implements Response.ErrorListener {
    NotesErrorListener(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogHelper.dismissLoading();

    }
}
