/*
 * Edits a doctor's consultation do-not-disturb settings: a main switch, an all-day switch, and up
 * to three time periods held as JSON objects with beginTime and endTime strings. init wires the
 * controls and then calls loadSettings, which fetches the current values, adds default periods
 * when none exist, snapshots the state and draws it. Each change to a single time goes through
 * updateTimeSlot, which keeps a period's start before its end and clamps it against its
 * neighbours. Adding or deleting a period rebuilds every row through refreshTimeSlots. save posts
 * the three fields, and confirmExit compares them with the snapshot before discarding edits.
 */
package com.fendavik.doctorclient.center.set;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.client.ApiClient;

/**
 * 咨询设置
 */
public class ConsultSetActivity extends BaseActivity {

    /**
     * Main switch; its listener copies its state into isConsultNotDisturb and enables or disables
     * cbPart.
     */
    @ViewInject(R.id.cb_main)
    CheckBox cbMain;

    /**
     * All-day switch, clickable only while cbMain is checked; its listener copies its state into
     * isFullDayNotDisturb.
     */
    @ViewInject(R.id.cb_part)
    CheckBox cbPart;

    /**
     * JSON string of the three fields, taken once loading succeeds; while it is null, confirmExit
     * always asks before closing.
     */
    private String originalSettings;//原始设置

    /**
     * The server sends 1 for on; the code treats any other value as off.
     */
    private int isFullDayNotDisturb;//全天是否免打扰

    private int isConsultNotDisturb;//免打扰状态

    /**
     * Enabled only when the main switch is on, all-day is off and fewer than three periods exist.
     */
    @ViewInject(R.id.btn_add)
    ImageButton btnAdd;

    /**
     * Holds one inflated row per period; refreshTimeSlots empties and refills it.
     */
    @ViewInject(R.id.ll_time)
    LinearLayout llTime;

    /**
     * Used only for display; the stored strings use DateFormats.SERVER_FORMAT, which carries a
     * date as well.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Ordered periods, each holding "beginTime" and "endTime" in DateFormats.SERVER_FORMAT.
     * Deleting and loading replace the array instead of editing it, so the picked listeners read
     * it through the activity each time.
     */
    JSONArray notDisturbPeriods = new JSONArray();

    /**
     * 保存
     */
    public void save() {

        // Uses the same keys that loadSettings reads, so confirmExit can compare this payload with
        // the snapshot.
        JSONObject settingJson = new JSONObject();
        try {
            settingJson.put("isConsultNotDisturb", isConsultNotDisturb);
            settingJson.put("isFullDayConsultNotDisturb", isFullDayNotDisturb);
            settingJson.put("notDisturbPeriodArr", notDisturbPeriods);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DialogHelper.showLoading(this);
        ApiClient.sendEncryptedRequest(getApplicationContext(), settingJson, "doctor/setting/consult_time/save", 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                try {
                    HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                    // Only code 200 shows the success toast and closes the screen; any other code
                    // leaves the screen open with the loading dialog already dismissed.
                    if (httpResponse.getCode() == 200) {
                        ToastUtils.showToast(getApplicationContext(), "咨询免打扰时间设置成功");
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Rebuilds every row and sets the add button's state from the flags and the period count. Call
     * it after adding, deleting or loading; single time edits update their own text view instead.
     */
    public void refreshTimeSlots() {
        if (notDisturbPeriods == null) {
            return;
        }

        // Example: main on, all-day off, two periods gives an enabled add button; a third period,
        // or all-day on, turns it gray.
        if (isConsultNotDisturb == 1 && (isFullDayNotDisturb != 1)
                && notDisturbPeriods.length() < 3) {
            btnAdd.setImageResource(R.drawable.add_1);
            btnAdd.setClickable(true);

        } else {
            btnAdd.setImageResource(R.drawable.add_1_gray);
            btnAdd.setClickable(false);
        }

        // Without clearing first, each refresh would append a second copy of every row.
        llTime.removeAllViews();

        for (int i = 0; i < notDisturbPeriods.length(); i++) {
            View itemView = getLayoutInflater().inflate(R.layout.consult_set_time_item, null);
            TextView startText = (TextView) itemView.findViewById(R.id.text_start);
            TextView endText = (TextView) itemView.findViewById(R.id.text_end);
            Button btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
            // The first row never shows a delete button, so deleting can never empty a non-empty
            // list. INVISIBLE keeps the row's layout width.
            if (i == 0) {
                btnDelete.setVisibility(View.INVISIBLE);
            } else {
                btnDelete.setVisibility(View.VISIBLE);
            }

            // These start at the current time and seed the pickers; if parsing fails they stay
            // there, and the row's text is not set.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();

            try {
                JSONObject timePeriod = notDisturbPeriods.getJSONObject(i);
                Date startTime = DateFormats.SERVER_FORMAT.parse(timePeriod.getString("beginTime"));
                Date endTime = DateFormats.SERVER_FORMAT.parse(timePeriod.getString("endTime"));
                startText.setText(timeFormat.format(startTime));
                endText.setText(timeFormat.format(endTime));
                startCalendar.setTime(startTime);
                endCalendar.setTime(endTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rows are editable under the same condition as the add button, minus the count limit.
            if (isConsultNotDisturb == 1 && isFullDayNotDisturb != 1) {
                startText.setTextColor(getResources().getColor(R.color.light_black));
                endText.setTextColor(getResources().getColor(R.color.light_black));
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sale, 0, 0, 0);

                // Capturing the index is enough, because any delete rebuilds all rows and their
                // listeners with fresh indices.
                final int pos = i;
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Copies every element except pos into a new array; for example,
                            // deleting pos 1 of [A, B, C] leaves [A, C].
                            JSONArray newPeriods = new JSONArray();
                            for (int j = 0; j < notDisturbPeriods.length(); j++) {
                                if (j != pos) {
                                    newPeriods.put(notDisturbPeriods.getJSONObject(j));
                                }
                            }
                            notDisturbPeriods = newPeriods;
                            refreshTimeSlots();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Each row's picker listeners share that row's calendar, which carries the picked
                // time to updateTimeSlot.
                startText.setOnClickListener(new StartTimeClickListener(this, startCalendar, pos, startText));
                endText.setOnClickListener(new EndTimeClickListener(this, endCalendar, pos, endText));
            } else {
                // 不可编辑时，全部改成灰色并且不设置点击事件
                startText.setTextColor(getResources().getColor(R.color.gray_text));
                endText.setTextColor(getResources().getColor(R.color.gray_text));
                btnDelete.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sale_gray, 0, 0, 0);
            }

            llTime.addView(itemView);
        }
    }

    /**
     * Listeners are attached before loadSettings runs, so the setChecked calls in updateCheckBoxes
     * fire them.
     */
    public void init() {
        //时间段设置改变监听
        cbMain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isConsultNotDisturb = 1;
                    refreshTimeSlots();
                    cbPart.setClickable(true);
                } else {
                    // Switching the main switch off also forces all-day off, so both flags become
                    // 0.
                    isConsultNotDisturb = 0;
                    if (cbPart.isChecked()) {
                        cbPart.setChecked(false);    // 会触发 part 的监听器，所以这里不需要再 refresh
                    } else {
                        refreshTimeSlots();
                    }
                    cbPart.setClickable(false);
                }
            }
        });

        // Editability depends on this flag, so every change redraws the rows.
        cbPart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isFullDayNotDisturb = 1;
                } else {
                    isFullDayNotDisturb = 0;
                }
                refreshTimeSlots();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Rechecks the three-period limit here, since the button's clickable state is
                    // only refreshed by refreshTimeSlots.
                    if (notDisturbPeriods == null || notDisturbPeriods.length() >= 3) {
                        ToastUtils.showToast(getApplicationContext(), "最多可设置3个时间段");
                        return;
                    }

                    Calendar startCalendar = Calendar.getInstance();
                    Calendar endCalendar = Calendar.getInstance();

                    // With an empty list, this adds 08:00–11:30 and then falls through, so one
                    // click yields two periods: 08:00–11:30 and 11:30–23:59.
                    if (notDisturbPeriods.length() == 0) {
                        notDisturbPeriods.put(new JSONObject());
                        startCalendar.set(Calendar.HOUR_OF_DAY, 8);
                        startCalendar.set(Calendar.MINUTE, 0);
                        endCalendar.set(Calendar.HOUR_OF_DAY, 11);
                        endCalendar.set(Calendar.MINUTE, 30);
                        updateTimeSlot(0, startCalendar.getTime(), endCalendar.getTime());
                    }

                    // 寻找当天最后一个时间段，并在它后面新建一个时间段，默认到23:59结束
                    JSONObject timePeriod = notDisturbPeriods.getJSONObject(notDisturbPeriods.length() - 1);
                    // The new period starts where the last one ends and runs to 23:59 that day;
                    // for example, a last end of 16:00 gives 16:00–23:59.
                    Date startTime = DateFormats.SERVER_FORMAT.parse(timePeriod.getString("endTime"));
                    endCalendar.setTime(startTime);
                    Calendar endDayOfMax = (Calendar) endCalendar.clone();
                    endDayOfMax.set(Calendar.HOUR_OF_DAY, 23);
                    endDayOfMax.set(Calendar.MINUTE, 59);


                    // A last period ending at 23:59 or later leaves no room, so nothing is added.
                    if (endCalendar.compareTo(endDayOfMax) >= 0) {
                        ToastUtils.showToast(getApplicationContext(), "超出设置时间范围");
                        return;
                    }

                    notDisturbPeriods.put(new JSONObject());
                    // updateTimeSlot fills the new empty object; its start equals the previous
                    // end, so no clamping happens.
                    updateTimeSlot(notDisturbPeriods.length() - 1, endCalendar.getTime(), endDayOfMax.getTime());
                    refreshTimeSlots();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        btnRight.setText("确定");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        // Runs last so that the check-box listeners already exist when the loaded state is
        // applied.
        loadSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_set);
        // Fills the @ViewInject fields, which init dereferences straight away.
        ViewUtils.inject(this);
        init();
        this.setTitleText("咨询设置");
    }


    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back always goes through confirmExit. Every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                confirmExit();
                // The key is not passed to the default handling; confirmExit decides whether the
                // screen finishes.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadSettings() {
        JSONObject postData = new JSONObject();
        // Sends an empty body; the settings come back in the encrypted data of a code-200
        // response.
        ApiClient.sendEncryptedRequest(getApplicationContext(), postData, "doctor/setting/consult_time", 1,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
                            if (httpResponse.getCode() == 200) {
                                JSONObject responseJson = new JSONObject(httpResponse.getDecryptDataStr());
                                isConsultNotDisturb = responseJson.getInt("isConsultNotDisturb");
                                isFullDayNotDisturb = responseJson.getInt("isFullDayConsultNotDisturb");

                                // The array field is replaced wholesale with a freshly parsed
                                // array.
                                notDisturbPeriods = new JSONArray(responseJson.getString("notDisturbPeriodArr"));

                                if (notDisturbPeriods.length() == 0) {
                                    // 如果没设置过免打扰时间段，初始化两个
                                    notDisturbPeriods.put(new JSONObject());
                                    Calendar startCalendar = Calendar.getInstance();
                                    Calendar endCalendar = Calendar.getInstance();
                                    startCalendar.set(Calendar.HOUR_OF_DAY, 8);
                                    startCalendar.set(Calendar.MINUTE, 0);
                                    endCalendar.set(Calendar.HOUR_OF_DAY, 11);
                                    endCalendar.set(Calendar.MINUTE, 30);
                                    // Defaults are 08:00–11:30 here and 14:00–16:00 below; the
                                    // calendars are reused, and the second start (14:00) is after
                                    // the first end, so it is not clamped.
                                    updateTimeSlot(0, startCalendar.getTime(), endCalendar.getTime());

                                    notDisturbPeriods.put(new JSONObject());
                                    startCalendar.set(Calendar.HOUR_OF_DAY, 14);
                                    startCalendar.set(Calendar.MINUTE, 0);
                                    endCalendar.set(Calendar.HOUR_OF_DAY, 16);
                                    endCalendar.set(Calendar.MINUTE, 0);
                                    updateTimeSlot(1, startCalendar.getTime(), endCalendar.getTime());
                                }

                                JSONObject settingJson = new JSONObject();
                                settingJson.put("isConsultNotDisturb", isConsultNotDisturb);
                                settingJson.put("isFullDayConsultNotDisturb", isFullDayNotDisturb);
                                settingJson.put("notDisturbPeriodArr", notDisturbPeriods);
                                // Taken after the defaults are added, so unchanged defaults do not
                                // count as an edit in confirmExit.
                                originalSettings = settingJson.toString();
                                // updateCheckBoxes refreshes only through listeners whose box
                                // actually changes state. The explicit refresh covers the case
                                // where neither box changes.
                                updateCheckBoxes();
                                refreshTimeSlots();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

        );

    }

    /**
     * Sets the boxes from the flags; cbPart is checked only when both flags are 1.
     */
    public void updateCheckBoxes() {
        if (isConsultNotDisturb == 1) {
            cbMain.setChecked(true);
            cbPart.setClickable(true);
        } else {
            cbMain.setChecked(false);
            cbPart.setClickable(false);
        }

        if (isConsultNotDisturb == 1 && isFullDayNotDisturb == 1) {
            cbPart.setChecked(true);
        } else {
            cbPart.setChecked(false);
        }

    }

    /**
     * Builds the keys in the same order as the snapshot, so an unchanged state yields the same
     * string.
     */
    public void confirmExit() {
        JSONObject settingJson = new JSONObject();
        try {
            settingJson.put("isConsultNotDisturb", isConsultNotDisturb);
            settingJson.put("isFullDayConsultNotDisturb", isFullDayNotDisturb);
            settingJson.put("notDisturbPeriodArr", notDisturbPeriods);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (originalSettings == null || !originalSettings.equals(settingJson.toString())) {
            // The first button finishes the screen; the second has no listener, so the screen
            // stays open.
            DialogHelper.showDoubleButtonDialog(this, "是否取消更改？", new String[]{"是", "否"}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        } else {
            finish();
        }

    }


    /**
     * 更新某个时间段的时间。自动查找该时间段最近的有效时间点，进行覆盖。
     */
    public boolean updateTimeSlot(int index, Date startTime, Date endTime) {

        // A null time leaves that side unchanged. The method returns false only when the new start
        // falls after this period's end, or the new end before its start. A start before the
        // previous end, or an end after the next start, is moved to that boundary instead. The
        // passed Date is changed in place when that happens. Any exception, such as a missing key
        // or a bad index, is printed and true is still returned.
        try {
            JSONObject timePeriod = notDisturbPeriods.getJSONObject(index);

            if (startTime != null) {
                if (timePeriod.has("endTime")) {    // 如果原来有结束时间，开始时间必须在此之前
                    Date existEndTime = DateFormats.SERVER_FORMAT.parse(timePeriod.getString("endTime"));
                    Calendar existEndTimeCalendar = Calendar.getInstance();
                    existEndTimeCalendar.setTime(existEndTime);

                    Calendar newStartTimeCalendar = Calendar.getInstance();
                    newStartTimeCalendar.setTime(startTime);
                    // Copies the year and day from the other value, so only the time of day is
                    // compared; for example, a new start of 12:00 against an end of 11:30 is
                    // rejected.
                    newStartTimeCalendar.set(Calendar.YEAR, existEndTimeCalendar.get(Calendar.YEAR));
                    newStartTimeCalendar.set(Calendar.DAY_OF_YEAR, existEndTimeCalendar.get(Calendar.DAY_OF_YEAR));

                    if (newStartTimeCalendar.compareTo(existEndTimeCalendar) > 0) {
                        ToastUtils.showToast(getApplicationContext(), "开始时间不能大于结束时间");
                        return false;
                    }
                }

                if (index > 0) {    // 如果不是第一个时间段，则拟变更的开始时间应该大于上一时间段的结束时间
                    JSONObject prevTimePeriod = notDisturbPeriods.getJSONObject(index - 1);
                    Date prevEndTime = DateFormats.SERVER_FORMAT.parse(prevTimePeriod.getString("endTime"));

                    Calendar newStartTime = Calendar.getInstance();
                    newStartTime.setTime(startTime);
                    Calendar prevEndTimeCalendar = Calendar.getInstance();
                    prevEndTimeCalendar.setTime(prevEndTime);
                    newStartTime.set(Calendar.YEAR, prevEndTimeCalendar.get(Calendar.YEAR));
                    newStartTime.set(Calendar.DAY_OF_YEAR, prevEndTimeCalendar.get(Calendar.DAY_OF_YEAR));

                    // Example: the previous period ends 11:30 and 10:00 is picked, so the start
                    // becomes 11:30, including that end's date.
                    if (prevEndTimeCalendar.compareTo(newStartTime) > 0) { // 如果上一个时间段的结束时间大于当前选定的时间。就和上一时间段结束时间对齐
                        startTime.setTime(prevEndTime.getTime());
                    }
                }

                timePeriod.put("beginTime", DateFormats.SERVER_FORMAT.format(startTime));

            }

            if (endTime != null) {
                if (timePeriod.has("beginTime")) {    // 如果原来有开始时间，结束时间必须在此之后
                    Date existStartTime = DateFormats.SERVER_FORMAT.parse(timePeriod.getString("beginTime"));
                    Calendar newEndTimeCalendar = Calendar.getInstance();
                    newEndTimeCalendar.setTime(endTime);

                    Calendar existStartTimeCalendar = Calendar.getInstance();
                    existStartTimeCalendar.setTime(existStartTime);
                    existStartTimeCalendar.set(Calendar.YEAR, newEndTimeCalendar.get(Calendar.YEAR));
                    existStartTimeCalendar.set(Calendar.DAY_OF_YEAR, newEndTimeCalendar.get(Calendar.DAY_OF_YEAR));

                    // Example: the period begins at 14:00 and 13:00 is picked as its end, so the
                    // change is rejected with a toast.
                    if (existStartTimeCalendar.compareTo(newEndTimeCalendar) > 0) {
                        ToastUtils.showToast(getApplicationContext(), "开始时间不能大于结束时间");
                        return false;
                    }
                }

                if (index < notDisturbPeriods.length() - 1) {    // 如果不是最后一个时间段，则拟变更的结束时间应该小于下一时间段的开始时间
                    JSONObject nextTimePeriod = notDisturbPeriods.getJSONObject(index + 1);
                    Date nextStartTime = DateFormats.SERVER_FORMAT.parse(nextTimePeriod.getString("beginTime"));
                    Calendar newEndTimeCalendar = Calendar.getInstance();
                    newEndTimeCalendar.setTime(endTime);
                    Calendar nextStartTimeCalendar = Calendar.getInstance();
                    nextStartTimeCalendar.setTime(nextStartTime);
                    newEndTimeCalendar.set(Calendar.YEAR, nextStartTimeCalendar.get(Calendar.YEAR));
                    newEndTimeCalendar.set(Calendar.DAY_OF_YEAR, nextStartTimeCalendar.get(Calendar.DAY_OF_YEAR));

                    // Example: the next period begins at 14:00 and 15:00 is picked, so the end
                    // becomes 14:00.
                    if (newEndTimeCalendar.compareTo(nextStartTimeCalendar) > 0) { // 如果这个时间段的结束时间大于下一个时间段的开始时间。就和下一时间段开始时间对齐
                        endTime.setTime(nextStartTime.getTime());
                    }
                }

                timePeriod.put("endTime", DateFormats.SERVER_FORMAT.format(endTime));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
