/*
 * Edits the radiotherapy side-effect records for one organ or tissue and sends them to the server.
 * The list is rebuilt from rtogInfo by refreshRtogViews each time a record is added or deleted.
 * Level, prognosis and date pickers write straight into the shared RtogInfo items, so the data and
 * the screen stay in step. The confirm button calls submitRtog, which checks the last record and
 * posts only injury entries (rtogType 1) to doctor/patient/rtog/edit. A successful reply finishes
 * the screen with RESULT_OK. While a request runs, onLoadingChanged hides the add button.
 */
package com.fendavik.doctorclient.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.common.RequestManager;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.RtogInfo;
import com.fendavik.doctorclient.view.calendarview.CalendarView;
import com.fendavik.doctorclient.view.calendarview.DateMode;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddRtogActivity extends BaseActivity implements RequestManager.RequestCallback {
	@ViewInject(R.id.ll_rtog)
	private LinearLayout rtogContainer;
	@ViewInject(R.id.ll_add)
	private LinearLayout addButton;

	/**
	 * Root holder whose getRtogs() list backs every row on screen. It is filled by loadArguments
	 * and is null if the intent has neither "organId" nor "data".
	 */
	private RtogInfo rtogInfo;
	private String[] rtogArray;
	private String[] injuryArray;
	String[] levelArray;
	private AlertDialog dateDialog;
	/**
	 * Set once in loadArguments. When a level or prognosis is picked before any date, its time
	 * becomes the default date, so that default is when the screen opened.
	 */
	Calendar calendar;
	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	private String patientUid;
	private RequestManager requestManager;
	/**
	 * Dates are stored in records as yyyyMMddHHmmss strings and shown as yyyy-MM-dd; the two
	 * formats convert between them.
	 */
	SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

	public void initView() {
		setTitleText("放疗副反应");
		btnRight.setText("确定");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitRtog();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击添加,检查上一条数据是否录入完整
				if (rtogInfo.getRtogs().size() > 0) {
					RtogInfo info = rtogInfo.getRtogs().get(
							rtogInfo.getRtogs().size() - 1);
					// A negative level or a null date counts as unfilled, so only one blank entry
					// can be open at a time.
					if (info.getLevelNo() < 0 || info.getRtogDate() == null) {
						ToastUtils.showToast(
								getApplicationContext(), "请先完善空白损伤记录");
						return;
					}
				}

				// New rows are always injury entries (type 1) that inherit the holder's organ
				// number.
				RtogInfo info = new RtogInfo();
				info.setRtogType(1);
				info.setOrganTissueNo(rtogInfo.getOrganTissueNo());
				rtogInfo.getRtogs().add(info);
				refreshRtogViews();
				// The scroll is delayed 100 ms so the rebuilt container has its new height before
				// the ScrollView jumps to the bottom.
				new Handler() {
					public void handleMessage(Message msg) {
						ScrollView sv = (ScrollView) rtogContainer.getParent();
						sv.scrollTo(0, rtogContainer.getHeight());
					}
				}.sendEmptyMessageDelayed(0, 100);

			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_rtog);
		ViewUtils.inject(this);
		initView();
		// loadArguments must run before anything reads rtogInfo or the string arrays. The request
		// manager is only needed once the confirm button is tapped.
		loadArguments();
		requestManager = new RequestManager(this);
		requestManager.setCallback(this);

	}

	public void loadArguments() {
		calendar = Calendar.getInstance();
		patientUid = getIntent().getStringExtra("patientUID");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");

		rtogArray = getResources().getStringArray(R.array.rtog_array);
		injuryArray = getResources().getStringArray(R.array.rtog_injury);
		levelArray = getResources().getStringArray(R.array.rtog_level);
		// "organId" starts a new set with one blank injury entry; "data" edits an existing
		// serialized RtogInfo.
		if (getIntent().hasExtra("organId")) {
			rtogInfo = new RtogInfo();
			rtogInfo.setOrganTissueNo(getIntent().getIntExtra("organId", 0));
			ArrayList<RtogInfo> rtogs = new ArrayList<RtogInfo>();
			RtogInfo info = new RtogInfo();
			info.setRtogType(1);
			info.setOrganTissueNo(rtogInfo.getOrganTissueNo());
			rtogs.add(info);
			rtogInfo.setRtogs(rtogs);
		} else if (getIntent().hasExtra("data")) {
			rtogInfo = (RtogInfo) getIntent().getSerializableExtra("data");
		}
		refreshRtogViews();
	}

	/**
	 * The last record must be complete before anything is sent. Only rtogType 1 items are
	 * serialized, each with level, type, date and days value.
	 */
	public void submitRtog() {
		List<RtogInfo> additional = new ArrayList<RtogInfo>();
		if (rtogInfo.getRtogs() != null && rtogInfo.getRtogs().size() > 0) {
			// 点击确定，检查最后一条记录是否录入完整
			RtogInfo info = rtogInfo.getRtogs()
					.get(rtogInfo.getRtogs().size() - 1);
			if (info.getLevelNo() < 0 || info.getRtogDate() == null) {
				ToastUtils.showToast(
						getApplicationContext(), "请先完善空白损伤记录");
				return;
			}
			for (int i = 0; i < rtogInfo.getRtogs().size(); i++) {
				if (rtogInfo.getRtogs().get(i).getRtogType() != 1)
					continue;
				additional.add(rtogInfo.getRtogs().get(i));
			}
		}

		JSONArray arrays = new JSONArray();
		if (additional.size() > 0) {
			for (int i = 0; i < additional.size(); i++) {
				JSONObject object = new JSONObject();
				RtogInfo rtog = additional.get(i);
				try {
					object.put("levelNo", rtog.getLevelNo());
					object.put("rtogType", rtog.getRtogType());
					object.put("rtogDate", rtog.getRtogDate());
					object.put("daysValue", rtog.getDaysValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arrays.put(object);
			}
		}
		DialogHelper.showLoading(this);
		btnRight.setClickable(false);

		JSONObject params = new JSONObject();
		try {
			params.put("dstPatientUid", patientUid);
			params.put("organTissueNo", rtogInfo.getOrganTissueNo());

			// The "rtogs" key is left out entirely when there are no injury entries, rather than
			// sent as an empty array.
			if (arrays.length() > 0)
				params.put("rtogs", arrays);
			params.put("systemType", systemType);
			params.put("hospitalPatientUid", hospitalPatientUid);
			params.put("hospitalUid", hospitalUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("modifyRtog params", params.toString());
		// Sent through the request manager, which reports loading to onLoadingChanged and closes
		// the loading popup on a network error.
		requestManager.request(params, "doctor/patient/rtog/edit", 0,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						DialogHelper.dismissLoading();
						HttpResponse result = JsonUtils.fromJson2(response.toString(),
								HttpResponse.class);
						Log.i("modifyRtog response", response.toString());

						// Any code other than 200 shows the server message and keeps the screen
						// open for another try.
						if (result.getCode() != 200) {
							btnRight.setClickable(true);
							ToastUtils.showToast(
									getApplicationContext(), result.getMsg());
							return;
						}
						btnRight.setClickable(true);
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	/**
	 * Rebuilds the whole view from scratch. One header view holds the organ name and a link to the
	 * level instructions, then one row is inflated per record. Listeners capture each record and
	 * its index at build time, so every change to the list must be followed by a call to this
	 * method.
	 */
	public void refreshRtogViews() {
		rtogContainer.removeAllViews();
		View rView = getLayoutInflater().inflate(R.layout.add_rtog_item, null);
		LinearLayout injuryLayout = (LinearLayout) rView
				.findViewById(R.id.ll_injury);
		TextView organ = (TextView) rView.findViewById(R.id.text_orgna);
		TextView levelInstruction = (TextView) rView
				.findViewById(R.id.btn_level_instruction);
		// organTissueNo is used directly as an index into rtog_array.
		organ.setText(rtogArray[rtogInfo.getOrganTissueNo()]);
		levelInstruction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						RtogLevelInstructionActivity.class);
				intent.putExtra("organId", rtogInfo.getOrganTissueNo());
				startActivity(intent);

			}
		});

		if (rtogInfo.getRtogs() == null)
			return;
		for (int j = 0; j < rtogInfo.getRtogs().size(); j++) {
			final int position = j;
			final RtogInfo rtogItem = rtogInfo.getRtogs().get(j);

			View item = getLayoutInflater().inflate(
					R.layout.add_rtog_item_injury, null);

			Button operate = (Button) item.findViewById(R.id.btn_operate);

			final TextView level = (TextView) item.findViewById(R.id.text_level);

			TextView level_label = (TextView) item
					.findViewById(R.id.text_level_hint);
			TextView date_label = (TextView) item
					.findViewById(R.id.text_date_hint);
			final TextView date = (TextView) item.findViewById(R.id.text_date);
			EditText daysValue = (EditText) item.findViewById(R.id.edt_days);
			TextView daysLabel = (TextView) item
					.findViewById(R.id.text_days_hint);

			// Injury rows (type 1) get a delete button, a level picker and a free "days after
			// radiotherapy" field. Only these rows are added to injuryLayout.
			if (rtogItem.getRtogType() == 1) {
				operate.setVisibility(View.VISIBLE);
				level_label.setText("损伤等级 :  ");
				date_label.setText("损伤时间 :  ");
				level.setHint("请选择损伤等级");
				date.setHint("请选择损伤时间");
				if (rtogItem.getLevelNo() >= 0)
					level.setText(levelArray[rtogItem.getLevelNo()]);
				else
					level.setText("无");
				((View) level.getParent())
						.setOnClickListener(new LevelClickListener(this,
								rtogItem, level, date));

				daysLabel.setText("放疗后");
				if (rtogItem.getDaysValue() >= 0) {
					daysValue.setText(rtogItem.getDaysValue() + "");
				}
				// The days field writes back on every edit: an empty field stores -1, and a number
				// such as "14" stores 14. Text that fails to parse leaves the previous value
				// unchanged.
				daysValue.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						try {
							if (!TextUtils.isEmpty(s.toString())) {
								rtogItem.setDaysValue(Integer.parseInt(s
										.toString()));
							} else {
								rtogItem.setDaysValue(-1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				injuryLayout.addView(item);
			} else {
				// Any other type is treated as a prognosis record. It has no days field and shows
				// the prognosis list in place of the level list.
				operate.setVisibility(View.GONE);
				((View) daysValue.getParent()).setVisibility(View.GONE);
				item.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
				level_label.setText("预后 :  ");
				date_label.setText("预后时间 :  ");
				level.setHint("请记录预后情况");
				date.setHint("请选择预后时间");
				// prognosisNo is stored one-based. A value of 3 shows injuryArray[2], 0 also shows
				// the first entry, and negative values show nothing.
				if (rtogItem.getPrognosisNo() > 0) {
					level.setText(injuryArray[rtogItem.getPrognosisNo() - 1]);
				} else if (rtogItem.getPrognosisNo() == 0) {
					level.setText(injuryArray[rtogItem.getPrognosisNo()]);
				}
				level.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								AddRtogActivity.this, R.style.timePickerStyle);
						builder.setAdapter(
								new ArrayAdapter<String>(
										getApplicationContext(),
										R.layout.time_ahead_item,
										R.id.text_ahead, injuryArray),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										try {
											// Dialog position 0 is stored as 1, which keeps the
											// one-based mapping used when rows are drawn.
											rtogItem.setPrognosisNo(which + 1);
											level.setText(injuryArray[rtogItem
													.getPrognosisNo() - 1]);
											// The first choice on an undated record also fills in
											// the date from the screen-open calendar.
											if (TextUtils.isEmpty(rtogItem
													.getRtogDate())) {
												rtogItem.setRtogDate(timestampFormat
														.format(calendar
																.getTime()));
												date.setText(dayFormat
														.format(timestampFormat
																.parse(rtogItem
																		.getRtogDate())));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});

						builder.create().show();
					}
				});
			}
			// A stored date that fails to parse leaves the date text unset.
			if (!TextUtils.isEmpty(rtogItem.getRtogDate())) {
				try {
					date.setText(dayFormat.format(timestampFormat.parse(rtogItem
							.getRtogDate())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				date.setText("");
			}

			((View) date.getParent()).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDatePicker(rtogItem, date);
				}
			});

			operate.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.sale, 0);

			operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogHelper.showDoubleButtonDialog(
							AddRtogActivity.this,
							"是否删除该条记录",
							new String[] { "确认", "取消" },
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The index captured when the rows were built is used here.
									// The list is rebuilt right after, so the remaining rows get
									// fresh indexes.
									rtogInfo.getRtogs().remove(position);
									refreshRtogViews();
								}
							}, null);
				}
			});
		}
		rtogContainer.addView(rView);

	}

	/**
	 * Opens the calendar dialog for one record. It starts on the record's date, or on today if
	 * that date is missing, unparsable or in the future. The allowed range runs from one month
	 * before that start date up to now. Confirming writes the chosen day back to both the record
	 * and the label.
	 */
	public void showDatePicker(final RtogInfo info, final TextView date) {
		// The dialog is created lazily and reused. Its content view is set again on every show, so
		// each call gets fresh widgets and listeners.
		if (dateDialog == null)
			dateDialog = new AlertDialog.Builder(this,
					R.style.timePickerStyle).create();
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setContentView(R.layout.date_selection_new);
		CalendarView calendarView = (CalendarView) window
				.findViewById(R.id.calendarView);
		Button okButton = (Button) window.findViewById(R.id.btn_ok);
		Button cancelButton = (Button) window.findViewById(R.id.btn_cancel);
		final Calendar now = Calendar.getInstance();
		Calendar rtogCalendar = (Calendar) now.clone();
		if (info.getRtogDate() != null) {
			try {
				rtogCalendar.setTime(timestampFormat.parse(info.getRtogDate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (rtogCalendar.after(now)) {
			rtogCalendar.setTime(now.getTime());
		}
		Calendar afterCal = (Calendar) rtogCalendar.clone();
		afterCal.add(Calendar.MONTH, -1);
		// The result starts as a copy of the start date, so it keeps that time of day. Selecting a
		// day only replaces the year, month and day fields.
		final Calendar result = (Calendar) rtogCalendar.clone();
		calendarView.setMaxDate(now.getTime());
		calendarView.setMinDate(afterCal.getTime());
		calendarView.setSelectedDate(rtogCalendar);
		calendarView.setDefaultDate(rtogCalendar.getTime());
		calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {

			@Override
			public void onDateSelected(DateMode date) {
				result.set(Calendar.YEAR, date.getYear());
				result.set(Calendar.MONTH, date.getMonth());
				result.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());

			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				info.setRtogDate(timestampFormat.format(result.getTime()));
				date.setText(dayFormat.format(result.getTime()));
				dateDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling drops the dialog so the next call builds a new one; OK keeps it for
				// reuse.
				dateDialog.dismiss();
				dateDialog = null;
			}
		});
		calendarView.updateCalendar();

	}

	@Override
	public void onLoadingChanged(boolean isLoading, int id) {
		if (isLoading) {
			addButton.setVisibility(View.GONE);
		} else {
			// The confirm button comes back after an answer or a network error.
			btnRight.setClickable(true);
			// The add button comes back 100 ms after loading ends.
			new Handler() {
				public void handleMessage(Message msg) {
					addButton.setVisibility(View.VISIBLE);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}

	}

}
