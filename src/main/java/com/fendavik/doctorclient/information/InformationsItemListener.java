/*
 * Parses one page of section items for InformationsTypeActivity. It dismisses the loading dialog
 * and records recordCount as totalCount. On a non-empty page, it either replaces or extends the
 * activity's items depending on the refreshing flag, and toggles the load-more footer by
 * restCount. Every path, including errors and non-200 codes, posts message 1, so
 * InformationsTypeHandler notifies the adapter and ends the refresh and load-more indicators.
 */
package com.fendavik.doctorclient.information;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.InformationsItem;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.util.DialogHelper;

import java.util.List;

import org.json.JSONObject;

class InformationsItemListener implements Response.Listener {
    final InformationsTypeActivity activity;

    InformationsItemListener(InformationsTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object data) {
        parseItems((JSONObject) data);
    }

    public void parseItems(JSONObject json) {
        DialogHelper.dismissLoading();
        // optInt and optString return 0 and an empty string when the keys are missing, so a reply
        // without a code takes the non-200 branch.
        int code = json.optInt("code");
        String msg = json.optString("msg");
        if (code == 200) {
            try {

                // InformationsLoadMoreListener compares the item count against totalCount; a
                // missing page object throws and is caught below.
                activity.totalCount = json.getJSONObject("page").optInt("recordCount");
                int restCount = json.getJSONObject("page").optInt("restCount");
                if (activity.totalCount > 0) {
                    List<InformationsItem> infos = JsonParser.parseInformationsItemList(json);
                    // An empty page leaves items untouched and only triggers a redraw.
                    if (null == infos || infos.size() <= 0) {
                        activity.handler.sendEmptyMessage(1);
                        return;

                    } else {
                        // refreshing is set by a reload, so the list is replaced; resetting it below
                        // makes later pages append.
                        if (activity.refreshing) {
                            activity.items.clear();
                        }
                        if (restCount > 0) {
                            activity.listView.enableGetMore();
                        } else {
                            activity.listView.disableGetMore();
                        }
                        activity.items.addAll(infos);
                        activity.refreshing = false;

                        activity.handler.sendEmptyMessage(1);
                    }
                } else {
                    // With no records at all, the list is redrawn and a no-data view is shown on
                    // the list's parent.
                    activity.handler.sendEmptyMessage(1);
                    View rootView = (View) activity.listView.getParent();
                    DialogUtil.showNoData(rootView);
                }
            } catch (Exception e) {
                // Parse failures still post the redraw message, so the pull indicators are ended.
                e.printStackTrace();
                activity.handler.sendEmptyMessage(1);
            }

        } else {
            // Non-200 replies are logged and a redraw message is sent.
            Log.i("msg", msg);
            activity.handler.sendEmptyMessage(1);
        }
    }
}
