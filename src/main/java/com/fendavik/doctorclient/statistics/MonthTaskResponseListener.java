/*
 * Volley listener for the month task statistics reply. When ApiClient reports code 200, it
 * decrypts the "data" field with AesCrypto and parses it as JSON. It then writes the results
 * straight into the PhysicistMonthTaskActivity fields: the header counts, the taskMaps list behind
 * its adapter, and a treatment list handed to showTreatments. These view and adapter updates rely
 * on Volley delivering responses on the main thread, which is its default.
 */
package com.fendavik.doctorclient.statistics;

import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.TaskItem;
import com.fendavik.doctorclient.entity.TaskMap;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class MonthTaskResponseListener implements Response.Listener {
    final PhysicistMonthTaskActivity activity;

    MonthTaskResponseListener(PhysicistMonthTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside the try below, so a reply that is not a JSONObject throws here
        // instead of being printed.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ApiClient.getResponseCode(activity.getApplicationContext(), response) == 200) {
                String data = AesCrypto.decrypt(response
                        .getString("data"));
                JSONObject dataObj = new JSONObject(data);
                JSONObject countMaps = dataObj.getJSONObject("totalCountMaps");
                int totalCount = countMaps.getInt("totalTaskCount");
                activity.physicistText.setText(countMaps.getInt("doctorCount") + "人");
                activity.taskText.setText(totalCount + "个");

                JSONArray array = dataObj.getJSONArray("taskMaps");
                for (int i = 0; i < array.length(); i++) {
                    TaskMap taskMap = JsonUtils.fromJson2(
                            array.getJSONObject(i).toString(), TaskMap.class);
                    // Integer percent of the total, truncated: 7 tasks out of 30 gives 700 / 30 =
                    // 23. A zero total throws ArithmeticException, which the catch prints, leaving
                    // the list partly filled.
                    int progress = taskMap.getTaskCount() * 100 / totalCount;
                    taskMap.setProgress(progress);
                    // Entries are appended; nothing here clears the list first.
                    activity.taskMaps.add(taskMap);
                }
                if (array.length() > 0) {
                    activity.findViewById(R.id.task_title).setVisibility(View.VISIBLE);
                }
                activity.adapter.notifyDataSetChanged();

                JSONArray treatments = dataObj.getJSONArray("treatmentMaps");
                ArrayList<TaskItem> treatmentMaps = new ArrayList<TaskItem>();
                for (int i = 0; i < treatments.length(); i++) {
                    treatmentMaps.add(JsonUtils.fromJson2(
                            treatments.getJSONObject(i).toString(), TaskItem.class));
                }

                if (treatments.length() > 0) {
                    activity.findViewById(R.id.treament_title).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.ll_treament_ruler).setVisibility(View.VISIBLE);
                }
                activity.showTreatments(treatmentMaps, totalCount);
            }
        } catch (Exception e1) {
            // Any missing key, decrypt failure or parse failure ends up here; views already
            // updated keep their new values.
            e1.printStackTrace();
        }
    }
}
