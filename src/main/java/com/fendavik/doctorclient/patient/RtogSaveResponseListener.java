/*
 * Volley success handler for the grade save request. It hides the loading dialog; when the reply
 * code is 200, it returns levelMap to the caller inside a bundle and finishes the activity.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.fendavik.support.util.DialogHelper;

import org.json.JSONObject;

class RtogSaveResponseListener implements Response.Listener<JSONObject> {
    final PatientRtogActivity activity;

    RtogSaveResponseListener(PatientRtogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        parseResponse(response);
    }

    public void parseResponse(JSONObject response) {
        // Dismissed first, so the dialog closes even for non-200 codes or a missing code field.
        DialogHelper.dismissLoading();
        try {
            // getInt throws when "code" is missing; the catch prints the exception and the
            // activity stays open.
            int code = response.getInt("code");
            if (code == 200) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Stored as Serializable under "datasMap" inside the "bunMap" extra, so the caller
                // must read both keys.
                bundle.putSerializable("datasMap", activity.levelMap);
                intent.putExtra("bunMap", bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
