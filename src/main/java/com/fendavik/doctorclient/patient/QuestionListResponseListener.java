/*
 * Handles each page of the patient message list. On a 200 response it resets the list first if a
 * refresh set hasMore, then appends the decrypted questions. It updates the load-more and empty
 * states from the page counts, ends both pull animations and advances pageNo. Other codes show the
 * server's message, and every path ends the pull states.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.PatientQuestion;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 留言列表加载成功回调
 */
class QuestionListResponseListener implements Response.Listener {

    final LeaveMessageActivity activity;

    QuestionListResponseListener(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        DialogHelper.dismissLoading();
        try {
            int code = ApiClient.getResponseCode(activity.getApplicationContext(), response);
            if (code == 200) {
                // hasMore works as a reset flag set by pull-to-refresh. The old questions are
                // cleared and pageNo goes back to 0 only once the new page has arrived, so the
                // list stays filled while the request is pending.
                if (activity.hasMore) {
                    activity.listView.enableGetMore();
                    activity.questions.clear();
                    activity.pageNo = 0;
                    activity.hasMore = false;
                }
                // optInt gives 0 for a missing count, which disables load-more and, for
                // recordCount, shows the empty view. A missing page object throws instead.
                int restCount = response.getJSONObject("page").optInt("restCount");
                int recordCount = response.getJSONObject("page").optInt("recordCount");
                String data = AesCrypto.decrypt(response.getString("data"));
                JSONArray questionsArray = new JSONArray(data);
                for (int i = 0; i < questionsArray.length(); i++) {
                    PatientQuestion question = JsonUtils.fromJson2(questionsArray.getJSONObject(i).toString(), PatientQuestion.class);
                    activity.questions.add(question);
                }
                activity.adapter.notifyDataSetChanged();
                if (restCount <= 0) {
                    activity.listView.disableGetMore();
                }
                if (recordCount == 0) {
                    // The empty view is attached to the list's parent, not to the list itself.
                    DialogUtil.showNoData((View) activity.listView.getParent());
                }
                activity.listView.refreshComplete();
                activity.listView.getMoreComplete();
                // After a refresh, pageNo goes from 0 to 1, so the next load-more asks for page 1.
                // On failure pageNo does not advance, and the same page is requested again.
                activity.pageNo++;
            } else {
                ToastUtils.showToast(activity.getApplicationContext(),
                        ApiClient.getResponseMessage(activity.getApplicationContext(), response));
                activity.listView.refreshComplete();
                activity.listView.getMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.listView.refreshComplete();
            activity.listView.getMoreComplete();
        }
    }
}
