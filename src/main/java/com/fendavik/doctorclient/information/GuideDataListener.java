/*
 * Handles one page of clinical guides for MedicalGuideActivity. It unwraps the HttpResponse
 * envelope, decrypts its data into a JSON array and appends each guide to the activity's list
 * before refreshing the adapter. The activity's pageIndex drives paging: page 0 replaces the list,
 * and each successful page advances the index, so the next loadGuides call asks for the following
 * page.
 */
package com.fendavik.doctorclient.information;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.MedicalGuide;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class GuideDataListener implements Response.Listener {
    final MedicalGuideActivity activity;

    GuideDataListener(MedicalGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        parseGuides((JSONObject) o);
    }

    public void parseGuides(JSONObject data) {
        DialogHelper.dismissLoading();
        try {
            HttpResponse response = JsonUtils.fromJson2(
                    data.toString(), HttpResponse.class);
            int code = response.getCode();
            if (code == 200) {
                String responseData = AesCrypto.decrypt(response.getData());
                JSONArray guideArray = new JSONArray(responseData);
                // The first page replaces any earlier guides; later pages append to them.
                if (activity.pageIndex == 0) {
                    activity.guides.clear();
                }
                for (int i = 0; i < guideArray.length(); i++) {
                    MedicalGuide guide = JsonUtils.fromJson2(guideArray.getJSONObject(i).toString(), MedicalGuide.class);
                    // Each guide is passed to updateGuideRecord before it joins the list.
                    activity.updateGuideRecord(guide);
                    activity.guides.add(guide);
                }
                // A positive restCount means the server holds more pages, so the pull-up loader
                // stays enabled.
                if (response.getPage().getRestCount() > 0) {
                    activity.listView.enableGetMore();
                } else {
                    activity.listView.disableGetMore();
                }

                if (response.getPage().getRecordCount() <= 0) {
                    View rootView = (View) activity.listView.getParent();
                    DialogUtil.showNoData(rootView);
                }

                activity.listView.getMoreComplete();
                activity.adapter.notifyDataSetChanged();
                // The index advances only on success, so a rejected or failed page is requested
                // again with the same index.
                activity.pageIndex++;
            } else {
                // Every path calls getMoreComplete, so the load-more state ends even when nothing
                // was added.
                activity.listView.getMoreComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.listView.getMoreComplete();
        }

    }
}
