/*
 * Handles the Volley response that carries a question's replies. It closes the loading dialog,
 * checks the raw "code" field, and AES-decrypts the "data" string into a JSON array. Each element
 * is mapped to Answer and appended to the question's answer list, and then the activity's adapter
 * is refreshed. With any other code, or a parse or decrypt failure, the list keeps its old
 * contents after the dialog closes.
 */
package com.fendavik.doctorclient.patient;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.Answer;
import com.fendavik.doctorclient.entity.PatientQuestion;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回复内容加载回调
 */
class AnswerResponseListener implements Response.Listener {
    final LeaveMessageActivity activity;
    private final PatientQuestion question;

    AnswerResponseListener(LeaveMessageActivity activity, PatientQuestion question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        DialogHelper.dismissLoading();
        try {
            // The code is read straight from the JSON here, not through ApiClient.getResponseCode.
            // A missing field throws and ends in the catch.
            int code = response.getInt("code");
            if (code == 200) {
                String data = AesCrypto.decrypt(response.getString("data"));
                JSONArray answersArray = new JSONArray(data);
                for (int i = 0; i < answersArray.length(); i++) {
                    Answer answer = JsonUtils.fromJson2(answersArray.getJSONObject(i).toString(), Answer.class);
                    // Answers are appended without clearing, so the list keeps whatever it held
                    // before this response.
                    question.getAnswerList().add(answer);
                }
                // The unread count is cleared only for questions with at most six replies. A count
                // of 6 resets it to 0; a count of 7 leaves it unchanged.
                if (question.getReplyCount() <= 6) {
                    question.setUnReadReplyCount(0);
                }
                activity.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
