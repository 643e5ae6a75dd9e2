/*
 * Fills the notes activity's shared notes list from a notes request reply. The reply's "data"
 * string is decrypted with AesCrypto into a JSON array, each element is parsed to a PatientNote
 * and appended, and the adapter is notified. The loading dialog is dismissed first, before
 * anything can fail.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class NotesResponseListener implements Response.Listener {
    NotesResponseListener(NotesActivity activity) {
        this.activity = activity;
    }

    final NotesActivity activity;

    @Override
    public void onResponse(Object response) {

        loadNotes((JSONObject) response);

    }

    public void loadNotes(JSONObject response) {
        DialogHelper.dismissLoading();
        try {
            // needRefresh makes this one reply replace the list instead of appending to it; it is
            // reset so that later replies append again.
            if (activity.needRefresh) {
                activity.notes.clear();
                activity.needRefresh = false;
            }
            String data = AesCrypto.decrypt(response.getString("data"));
            JSONArray array = new JSONArray(data);
            // An empty array switches the add button container and the list container, then returns
            // before any notes are added.
            if (array == null || array.length() == 0) {
                ((View) activity.addButton.getParent()).setVisibility(View.VISIBLE);
                activity.listContainer.setVisibility(View.GONE);
                activity.adapter.notifyDataSetChanged();
                return;
            } else {
                ((View) activity.addButton.getParent()).setVisibility(View.GONE);
                activity.listContainer.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < array.length(); i++) {
                PatientNote n = JsonUtils.fromJson2(
                        array.getJSONObject(i).toString(),
                        PatientNote.class);
                activity.notes.add(n);
            }
            activity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure, such as a missing "data" key or a decrypt or parse error, is only
            // printed. Notes parsed before the failure stay in the list, and the adapter is not
            // notified.
            e.printStackTrace();
        }

    }
}
