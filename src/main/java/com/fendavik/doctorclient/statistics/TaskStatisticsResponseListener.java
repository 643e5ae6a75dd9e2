/*
 * Volley listener for the physicist task statistics reply. On a 200 code it decrypts and parses
 * the "data" field, then updates the PhysicistTastActivity. An optional date range becomes
 * startTime and endTime and controls btnRight, and the two counts go into the header texts. Each
 * task entry is appended to activity.tasks before renderTasks draws them.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.TaskMap;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class TaskStatisticsResponseListener implements Response.Listener {
    final PhysicistTastActivity activity;

    TaskStatisticsResponseListener(PhysicistTastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ApiClient.getResponseCode(activity.getApplicationContext(), response) == 200) {
                String data = AesCrypto.decrypt(response
                        .getString("data"));
                JSONObject dataObj = new JSONObject(data);

                // dateMaps is optional; without it the time fields and btnRight keep whatever
                // state they had.
                if (dataObj.has("dateMaps")) {
                    JSONObject maps = dataObj.getJSONObject("dateMaps");
                    String start = maps.getString("startDate");
                    String end = maps.getString("endDate");

                    if (start != null && end != null) {
                        // Dates are parsed with the activity's dateFormat into epoch milliseconds;
                        // a string that does not match throws ParseException, which the catch
                        // prints, so counts and tasks are then not shown.
                        activity.startTime = activity.dateFormat.parse(start).getTime();
                        activity.endTime = activity.dateFormat.parse(end).getTime();
                        activity.btnRight.setVisibility(View.VISIBLE);
                    }
                    // Runs after the branch above, so lacking permission 4006 hides btnRight even
                    // when both dates parsed.
                    if (!AccountManager.getInstance()
                            .getDoctorInfo(activity.getApplicationContext()).hasPermission(4006)) {
                        activity.btnRight.setVisibility(View.GONE); // 隐藏日期范围
                    }
                }

                JSONObject countMaps = dataObj.getJSONObject("totalCountMaps");
                activity.physicistText.setText(countMaps.getInt("doctorCount")
                        + "人");
                activity.taskText.setText(countMaps.getInt("totalTaskCount")
                        + "个");

                JSONArray array = dataObj.getJSONArray("taskMaps");
                for (int i = 0; i < array.length(); i++) {
                    TaskMap taskMap = JsonUtils.fromJson2(
                            array.getJSONObject(i).toString(), TaskMap.class);
                    activity.tasks.add(taskMap);
                }
                // Called once, after every task is added, so rendering sees the whole list.
                activity.renderTasks();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
