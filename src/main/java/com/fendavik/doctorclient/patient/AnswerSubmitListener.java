/*
 * Handles a successful reply submission. It clears the input, decrypts and parses the returned
 * answer, fills in the sent content and a doctor replier label, and appends the answer to the
 * activity's list. On success it raises the question's reply count, refreshes the label and the
 * list, shows a toast, and sets RESULT_OK with the new count. The submit button is made clickable
 * again on both paths.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.Answer;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class AnswerSubmitListener implements Response.Listener<JSONObject> {
	final AnswerReplyActivity activity;
	private final String content;
	AnswerSubmitListener(AnswerReplyActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}
	@Override
	public void onResponse(JSONObject response) {
		processReplyResponse(response);
	}
	
	public void processReplyResponse(JSONObject result) {
		// The input is cleared before parsing, so it stays empty even when parsing fails.
		activity.replyInput.setText("");
		try {
			String data = AesCrypto.decrypt(result.getString("data"));
			Answer answer = JsonUtils.fromJson2(data, Answer.class);
			// The shown text comes from the content this listener kept, not from the server data.
			answer.setContent(content);
			answer.setReplier("医生:");
			activity.answers.add(answer);
		} catch (Exception e1) {
			e1.printStackTrace();
			activity.submitButton.setClickable(true);
			return;
		}
		// Runs only once parsing succeeded: the count rises and the success toast shows.
		activity.question.setReplyCount(activity.question.getReplyCount()+1);
		activity.replyCountText.setText(activity.question.getReplyCount()+"条回复");
		activity.adapter.notifyDataSetChanged();
		ToastUtils.showToast(activity.getApplicationContext(), "回复成功");
		Intent intent = new Intent();
		// The caller receives the updated reply count under the "count" extra.
		intent.putExtra("count", activity.question.getReplyCount());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.submitButton.setClickable(true);
	}
}
