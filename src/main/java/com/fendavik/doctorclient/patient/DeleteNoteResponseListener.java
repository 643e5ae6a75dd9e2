/*
 * Handles the server reply to a note delete request for one clock uid. When ApiClient reports an
 * HTTP_OK code, it finds the first note with that clock uid in the activity's list, cancels its
 * alarm, removes it and refreshes the adapter. Any other code, or any exception, only shows a
 * failure toast. The list and adapter are shared fields of NotesActivity, so the handler works on
 * whatever they hold when the reply arrives.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;

class DeleteNoteResponseListener implements Response.Listener {
    /**
     * Clock uid of the deleted note; it both selects the list entry and serves as the
     * PendingIntent request code.
     */
    private final int clockUid;

    DeleteNoteResponseListener(NotesActivity activity, int clockUid) {
        this.activity = activity;
        this.clockUid = clockUid;
    }

    final NotesActivity activity;

    @Override
    public void onResponse(Object response) {

        handleDeleteResult((JSONObject) response);

    }

    public void handleDeleteResult(JSONObject response) {
        Log.i("delete Notes-->>", response.toString());
        try {
            if (ApiClient.getResponseCode(activity.getApplicationContext(),
                    response) == HttpURLConnection.HTTP_OK) {
                for (int i = 0; i < activity.notes.size(); i++) {
                    PatientNote note = activity.notes.get(i);
                    if (note.getClockUid() == clockUid) {
                        Intent intent = new Intent(
                                activity.getApplicationContext(),
                                NotesActivity.class);
                        intent.setAction("com.fendavik.doctor.note");
                        // AlarmManager.cancel only removes alarms whose intent matches this one by
                        // component, action and request code, so these three must be the ones the
                        // alarm was set with.
                        PendingIntent pendingIntent = PendingIntent.getActivity(
                                activity.getApplicationContext(),
                                note.getClockUid(), intent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarm = (AlarmManager) activity
                                .getSystemService(Activity.ALARM_SERVICE);
                        alarm.cancel(pendingIntent);
                        activity.notes.remove(i);
                        // The loop breaks right after the removal, so shifted indices are never
                        // read; only the first match is removed.
                        break;
                    }
                }
                // The adapter is notified even when no note matched, so the list redraws either
                // way.
                activity.adapter.notifyDataSetChanged();
                ToastUtils.showToast(activity.getApplicationContext(),
                        "删除成功");
                // Once the last note is gone, the add button container and the list container are
                // switched, as they are for an empty load.
                if (activity.notes != null && activity.notes.size() != 0) {
                    return;
                }
                ((View) activity.addButton.getParent())
                        .setVisibility(View.VISIBLE);
                activity.listContainer.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(activity.getApplicationContext(),
                        "删除失败");
            }
        } catch (Exception e) {
            Log.e("delete Notes-->>", "handling delete reply failed", e);
            ToastUtils.showToast(activity.getApplicationContext(),
                    "删除失败");
        }
    }
}
