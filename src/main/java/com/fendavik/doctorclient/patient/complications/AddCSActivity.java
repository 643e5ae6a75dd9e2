/*
 * Edits the dated severity records for one chemotherapy side effect and submits them to the
 * server. The side effect arrives as a serialized ChemotherapySide in the intent. loadIntentData
 * normalizes it, and refreshInjuryViews builds one row per record, with each row's listeners
 * writing straight back into its ChemotherapySideData. Severity comes from
 * LevelPickerClickListener, the date from showDatePicker and the day count from a text watcher.
 * The confirm button posts the whole list through RequestManager and, on a 200 code, ends the
 * screen with result 34.
 */
package com.fendavik.doctorclient.patient.complications;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.RequestManager;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.doctorclient.entity.ChemotherapySideData;
import com.fendavik.doctorclient.view.calendarview.CalendarView;
import com.fendavik.doctorclient.view.calendarview.DateMode;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import com.android.volley.Response;
import com.fendavik.doctorclient.entity.HttpResponse;

public class AddCSActivity extends BaseRequestActivity implements RequestManager.RequestCallback {

	@ViewInject(R.id.ll_rtog)
	private LinearLayout rtogContainer;
	@ViewInject(R.id.ll_add)
	private LinearLayout addButton;

	private ChemotherapySide chemoSide;

	private String patientUid, hospitalUid, systemType, hospitalPatientUid;

	private RequestManager requestManager;
	/**
	 * Severity labels from R.array.cs_level. A record's levelNo indexes into this array, and
	 * LevelPickerClickListener and LevelSelectListener read it directly.
	 */
	String[] levelNames;
	/**
	 * Set once in loadIntentData. LevelSelectListener uses its time as the default date, so that
	 * default is the moment the screen loaded, not the moment of the tap.
	 */
	Calendar calendar;

	public void initView() {
		this.setTitleText("化疗副反应");
		btnRight.setText("确定");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 提交副反应信息
				if (chemoSide.getCtcaes() != null) {
					// Only the list's existence is checked here; submitSideEffects then checks
					// that the last record has both a level and a date.
					submitSideEffects(chemoSide);
				} else {
					ToastUtils.showToast(getApplicationContext(), "请先完善空白损伤记录");
				}
			}
		});
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the bottom record is checked. A new row is refused while it lacks a level
				// or a date, which stops blank rows from piling up at the end.
				if (chemoSide.getCtcaes().size() > 0) {
					ChemotherapySideData data = chemoSide.getCtcaes().get(chemoSide.getCtcaes().size() - 1);
					if (data.getLevelNo() < 0 || data.getCtcaeDate() == null) {
						ToastUtils.showToast(getApplicationContext(), "请先完善空白损伤记录");
						return;
					}
				}
				// The record is appended to the model and every row is rebuilt; rows are never
				// patched one by one, so views and list indexes stay in step.
				chemoSide.getCtcaes().add(new ChemotherapySideData());
				refreshInjuryViews();
				// The scroll waits 100 ms so it runs after the rebuilt rows are laid out and
				// getHeight includes the new row. The container's parent must be a ScrollView or
				// the cast fails.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						((ScrollView) rtogContainer.getParent()).scrollTo(0, rtogContainer.getHeight());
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
		// initView only installs listeners, and those read chemoSide when clicked, so it can run
		// before loadIntentData sets the field. loadIntentData must follow inject because it
		// renders rows into rtogContainer.
		initView();
		loadIntentData();
		requestManager = new RequestManager(this);
		requestManager.setCallback(this);
	}

	/**
	 * Reads the patient identifiers and the side effect from the intent, then renders. Under
	 * key_ChemotherapySides, a null record list is replaced by a new ChemotherapySide holding one
	 * blank record, and an empty list gets one blank record, so that path opens with at least one
	 * row. The data extra is used as it comes.
	 */
	public void loadIntentData() {
		calendar = Calendar.getInstance();
		patientUid = getIntent().getStringExtra("patientUID");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		levelNames = getResources().getStringArray(R.array.cs_level);
		if (getIntent() != null && getIntent().hasExtra("key_ChemotherapySides")) {
			chemoSide = (ChemotherapySide) getIntent().getSerializableExtra("key_ChemotherapySides");
			if (chemoSide.getCtcaes() == null) {
				List<ChemotherapySideData> list = new ArrayList<ChemotherapySideData>();
				list.add(new ChemotherapySideData());
				chemoSide = new ChemotherapySide(chemoSide.getAeKey(), chemoSide.getAeCn(), chemoSide.getDescription(), list);
			} else if (chemoSide.getCtcaes().size() == 0) {
				chemoSide.getCtcaes().add(new ChemotherapySideData());
			}
		} else if (getIntent() != null && getIntent().hasExtra("data")) {
			chemoSide = (ChemotherapySide) getIntent().getSerializableExtra("data");
		}
		refreshInjuryViews();
	}

	/**
	 * Records store dates as yyyyMMddHHmmss, while rows show only yyyy-MM-dd. Parsing with the
	 * first format and formatting with the second therefore drops the time of day.
	 * LevelSelectListener uses both fields directly.
	 */
	SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat dayDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Discards and re-inflates the whole editor: a header with the side effect's name and
	 * level-instruction button, then one row per record. Adding and deleting both call this, so
	 * each row's captured position and data match the list as of the last rebuild.
	 */
	public void refreshInjuryViews() {
		rtogContainer.removeAllViews();
		View mainView = getLayoutInflater().inflate(R.layout.add_rtog_item, null);
		final LinearLayout injuryList = (LinearLayout) mainView.findViewById(R.id.ll_injury);
		TextView text_orgna = (TextView) mainView.findViewById(R.id.text_orgna);
		TextView btn_level_instruction = (TextView) mainView.findViewById(R.id.btn_level_instruction);
		text_orgna.setText(chemoSide.getAeCn());
		// The instruction screen renders the description as HTML, so the button gets a click
		// handler only when there is non-blank text. Otherwise it is greyed out, with a grey icon
		// and no handler.
		if (chemoSide != null && chemoSide.getDescription() != null && chemoSide.getDescription().trim().length() > 0) {
			btn_level_instruction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), CSLevelInstructionActivity.class);
					intent.putExtra("key_my_ChemotherapySide", chemoSide);
					startActivity(intent);
				}
			});
		} else {
			btn_level_instruction.setTextColor(getResources().getColor(R.color.gray));
			Drawable img = getResources().getDrawable(R.drawable.level_instruction_gray);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			btn_level_instruction.setCompoundDrawables(img, null, null, null);
		}
		// The header still renders when there is no record list; only the rows are skipped.
		if (chemoSide.getCtcaes() == null) {
			return;
		}
		for (int i = 0; i < chemoSide.getCtcaes().size(); i++) {
			final int position = i;
			final ChemotherapySideData data = chemoSide.getCtcaes().get(i);
			View injuryView = getLayoutInflater().inflate(R.layout.add_rtog_item_injury, null);
			final Button btn_operate = (Button) injuryView.findViewById(R.id.btn_operate);
			final TextView text_level = (TextView) injuryView.findViewById(R.id.text_level);
			final TextView text_level_hint = (TextView) injuryView.findViewById(R.id.text_level_hint);

			final TextView text_date = (TextView) injuryView.findViewById(R.id.text_date);
			final TextView text_date_hint = (TextView) injuryView.findViewById(R.id.text_date_hint);

			final EditText edt_days = (EditText) injuryView.findViewById(R.id.edt_days);
			final TextView text_days_hint = (TextView) injuryView.findViewById(R.id.text_days_hint);

			btn_operate.setVisibility(View.VISIBLE);
			text_level_hint.setText("严重程度 :  ");
			text_date_hint.setText("出现时间 :  ");
			text_level.setHint("请选择严重程度");
			text_date.setHint("请选择出现时间");

			text_days_hint.setText("化疗后");

			// A levelNo below zero means no level has been chosen yet and shows 无. Any other value
			// must be a valid index into levelNames.
			if (data.getLevelNo() >= 0) {
				text_level.setText(levelNames[data.getLevelNo()]);
			} else{
				text_level.setText("无");
			}
			((View) text_level.getParent()).setOnClickListener(new LevelPickerClickListener(this, data, text_level, text_date));

			// A stored date that fails to parse is logged, and the freshly inflated date view
			// stays empty with its hint.
			if (!TextUtils.isEmpty(data.getCtcaeDate())) {
				try {
					text_date.setText(dayDateFormat.format(fullDateFormat.parse(data.getCtcaeDate())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				text_date.setText("");
			}

			((View) text_date.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDatePicker(data, text_date);
				}
			});
			btn_operate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sale, 0);
			btn_operate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogHelper.showDoubleButtonDialog(AddCSActivity.this, "是否删除该条记录", new String[] { "确认", "取消" }, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// position was captured when this row was built. The removal is
							// followed by a rebuild, so the remaining rows get fresh positions
							// before any further delete.
							chemoSide.getCtcaes().remove(position);
							refreshInjuryViews();
						}
					}, null);
				}
			});
			text_days_hint.setText("化疗后");
			// The saved count is filled in before the watcher is attached, so this setText does
			// not reach afterTextChanged. A negative value leaves the field blank.
			if (data.getDaysValue() >= 0) {
				edt_days.setText(data.getDaysValue() + "");
			}
			edt_days.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Clearing the field stores -1, the same unset marker that this row reads back on
				// rebuild. Text that does not parse as an int is logged and leaves the previous
				// value in place.
				public void afterTextChanged(Editable editable) {
					try {
						if (!TextUtils.isEmpty(editable.toString())) {
							data.setDaysValue(Integer.parseInt(editable.toString()));
						} else {
							data.setDaysValue(-1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			injuryList.addView(injuryView);
		}
		rtogContainer.addView(mainView);
	}

	// 提交副反应
	public void submitSideEffects(ChemotherapySide chemoSide) {

		// Repeats the add-button rule on the last record: a missing level or date blocks
		// submission. The confirm handler passes the field itself, so this.chemoSide and the
		// parameter are the same object there.
		if (this.chemoSide.getCtcaes() != null && this.chemoSide.getCtcaes().size() > 0) {
			ChemotherapySideData data = this.chemoSide.getCtcaes().get(this.chemoSide.getCtcaes().size() - 1);

			if (data == null || data.getLevelNo() < 0 || data.getCtcaeDate() == null) {
				ToastUtils.showToast(getApplicationContext(), "请先完善空白损伤记录");
				return;
			}
		}

		JSONObject json = new JSONObject();
		try {
			json.put("dstPatientUid", patientUid);
			json.put("hospitalUid", hospitalUid);
			json.put("systemType", systemType);
			json.put("hospitalPatientUid", hospitalPatientUid);
			json.put("aeKey", chemoSide.getAeKey());
			// ctcaes is left out of the body when the list is missing or empty; aeKey and the
			// patient identifiers are put in regardless.
			if (this.chemoSide.getCtcaes() != null && this.chemoSide.getCtcaes().size() > 0) {
				json.put("ctcaes", JsonUtils.toJson2(chemoSide.getCtcaes()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(this);
		// The loading dialog is dismissed before the code is checked. Code 200 ends the screen
		// through onRequestSuccess; any other code goes to showError with the server's message.
		// Request code 0 is passed to both.
		requestManager.request(json, "doctor/patient/ctcae/clean/add", 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DialogHelper.dismissLoading();
				HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
				if (res.getCode() == 200) {
					onRequestSuccess(response, 0);
				} else {
					showError(response, 0, res.getMsg());
				}
			}
		});
	}

	private AlertDialog dateDialog;

	/**
	 * dateDialog is reused across calls. Cancel discards it so the next open creates a new one,
	 * while OK keeps it. The content view is reset on every show.
	 */
	public void showDatePicker(final ChemotherapySideData data, final TextView dateView) {
		if (dateDialog == null) {
			dateDialog = new AlertDialog.Builder(this, R.style.timePickerStyle).create();
		}
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setContentView(R.layout.date_selection_new);

		CalendarView datePicker = (CalendarView) window.findViewById(R.id.calendarView);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

		// The preselected day is the stored date, or now if the date is missing, unparseable or in
		// the future. The allowed range runs from one month before that day up to now. For
		// example, with a stored date ten days ago, the user can pick any day from one month
		// before it until today.
		Calendar curCalendar = Calendar.getInstance();
		Calendar selectCalendar = (Calendar) curCalendar.clone();
		if (data.getCtcaeDate() != null) {
			try {
				selectCalendar.setTime(fullDateFormat.parse(data.getCtcaeDate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (selectCalendar.after(curCalendar)) {
			selectCalendar.setTime(curCalendar.getTime());
		}
		Calendar minDateCal = (Calendar) selectCalendar.clone();
		minDateCal.add(Calendar.MONTH, -1);
		// holds the date picked by the user
		final Calendar pickedCalendar = (Calendar) selectCalendar.clone();
		datePicker.setMaxDate(curCalendar.getTime());
		datePicker.setMinDate(minDateCal.getTime());
		datePicker.setSelectedDate(selectCalendar);
		datePicker.setDefaultDate(selectCalendar.getTime());
		// Only year, month and day are replaced, so the value written on OK keeps the time of day
		// of the preselected calendar (the saved time, or now). Pressing OK without picking writes
		// the preselected day.
		datePicker.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(DateMode time) {
				pickedCalendar.set(Calendar.YEAR, time.getYear());
				pickedCalendar.set(Calendar.MONTH, time.getMonth());
				pickedCalendar.set(Calendar.DAY_OF_MONTH, time.getDayOfMonth());
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The full timestamp goes into the record and the short form into the row, in the
				// same formats the row uses on rebuild.
				data.setCtcaeDate(fullDateFormat.format(pickedCalendar.getTime()));
				dateView.setText(dayDateFormat.format(pickedCalendar.getTime()));
				dateDialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
				dateDialog = null;
			}
		});
		// Redraws the calendar once its range, selection and listener are in place.
		datePicker.updateCalendar();
	}

	@Override
	public void onRequestSuccess(JSONObject json, int requestCode) {
		// AdverseEventActivity starts this screen with request 18 and reacts to result 34 by
		// finishing with 33 itself.
		setResult(34);
		finish();
	}

	@Override
	public void onLoadingChanged(boolean isLoading, int requestCode) {
		// The add button is hidden while a request runs and is shown again 100 ms after loading
		// ends.
		if (isLoading) {
			addButton.setVisibility(View.GONE);
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					addButton.setVisibility(View.VISIBLE);
				}
			}.sendEmptyMessageDelayed(0, 100);
		}
	}
}
