/*
 * Screen for creating or editing a reminder note on a patient, identified by the "patientUID" int
 * extra. An optional PatientNote from the "data" extra pre-fills the content, date, time and
 * lead-time fields. The calendar field holds the chosen reminder moment; the date and time pickers
 * hand copies of it to separate listener classes. saveNote sends the content to userclock/set,
 * adding the clock time and lead minutes only when both date and time are filled.
 */
package com.fendavik.doctorclient.patient;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.PatientNote;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;
import com.fendavik.support.view.calenderview.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class AddNoteActivity extends BaseActivity {
	private EditText contentEdit;
	TextView dateText;
	TextView timeText;
	TextView countText;
	EditText aheadEdit;
	PatientNote note;
	Calendar calendar;
	/**
	 * Wire format for clockTime, used both to parse a loaded note and to format the value sent on
	 * save.
	 */
	private SimpleDateFormat clockTimeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	ArrayList<String> dateOptions;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Built on the first showDatePicker call and reused afterwards, so its views and selection
	 * stay as they were between openings.
	 */
	AlertDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_note);
		// initViews must run first, because loadNote writes into the views it looks up.
		initViews();
		loadNote();
	}
	
	public void initViews() {
		setTitleText("提醒");
		contentEdit = (EditText) findViewById(R.id.edit_content);
		dateText = (TextView) findViewById(R.id.text_date);
		timeText = (TextView) findViewById(R.id.text_time);
		countText = (TextView) findViewById(R.id.text_count);
		aheadEdit = (EditText) findViewById(R.id.edit_time_ahead);
		btnRight.setText("保存");
		btnRight.setOnClickListener(new AddNoteClickListener(this));
		contentEdit.addTextChangedListener(new NoteTextWatcher(this));
		dateText.setOnClickListener(new NoteFirstActionListener(this));
		timeText.setOnClickListener(new NoteSecondActionListener(this));
		aheadEdit.setOnClickListener(new AheadTimeClickListener(this));
	}

	public void loadNote() {
		// Starts at the current moment; only a loaded note with a clock time moves it.
		calendar = Calendar.getInstance();
		if (getIntent().hasExtra("data")) {
			note = (PatientNote) getIntent().getSerializableExtra("data");
		}
		try {
			if (note != null) {
				String clockTime = note.getClockTime();
				if (!TextUtils.isEmpty(clockTime)) {
					Date calDate = clockTimeFormat.parse(clockTime);
					calendar.setTime(calDate);
					int aheadMinuteNum = note.getAheadMinuteNum();
					// Lead-time label: 0 shows the no-advance text, and 60 or more is shown in
					// whole hours by integer division, so 90 gives 1. Anything else is shown in
					// minutes.
					if (aheadMinuteNum == 0) {
						aheadEdit.setText("无提前");
					} else if (aheadMinuteNum >= 60) {
						aheadEdit.setText(aheadMinuteNum / 60 + "小时前");
					} else {
						aheadEdit.setText(aheadMinuteNum + "分钟前");
					}
					dateText.setText(dateFormat.format(calendar.getTime()));
					timeText.setText(timeFormat.format(calendar.getTime()));
				}
				contentEdit.setText(note.getContent());
				// Puts the cursor after the loaded text. A parse failure above jumps to the catch,
				// so the content is then left unset as well.
				contentEdit.setSelection(note.getContent().length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Warns when the reminder, moved earlier by the note's lead time, already lies in the past. It
	 * only toasts and returns nothing, so callers carry on either way.
	 */
	public void validateReminderTime() {
		String dateStr = dateText.getText().toString();
		boolean empty = TextUtils.isEmpty(timeText.getText().toString())
				|| TextUtils.isEmpty(dateStr);
		if (empty) {
			return;
		}
		// Works on a clone so the lead-time shift never alters calendar.
		Calendar submitCal = (Calendar) calendar.clone();
		if (note != null) {
			int aheadMinuteNum = note.getAheadMinuteNum();
			// A lead under 60 is subtracted in minutes; otherwise it is subtracted in whole hours,
			// so 150 minutes takes off 2 hours.
			if (aheadMinuteNum < 60) {
				submitCal.set(Calendar.MINUTE, submitCal.get(Calendar.MINUTE)
						- aheadMinuteNum);
			} else {
				submitCal.set(Calendar.HOUR_OF_DAY, submitCal.get(Calendar.HOUR_OF_DAY)-aheadMinuteNum/60);
			}
		}
		Calendar now = Calendar.getInstance();
		if (submitCal.compareTo(now) < 0) {
			ToastUtils.showToast(getApplicationContext(),
					"提醒时间已过期");
		}
	}

	/**
	 * Edits pickedTime, a clone, so cancelling leaves calendar untouched. A new dialog is built on
	 * every call.
	 */
	public void showTimePicker() {
		KeyboardUtil.hideKeyboard(this);
		AlertDialog timeDialog=new AlertDialog.Builder(this, R.style.timePickerStyle).create();
		timeDialog.show();
		Window w = timeDialog.getWindow();
		w.setContentView(R.layout.time_selection);
		TimePicker timePicker=(TimePicker)w.findViewById(R.id.time_picker);
		// Picker changes go into this clone, and the confirm listener gets the same clone plus the
		// dialog to close.
		Calendar pickedTime=(Calendar) calendar.clone();
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePickerChangeListener(this,pickedTime));
		Button ok=(Button)w.findViewById(R.id.btn_ok);
		Button cancel=(Button)w.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(new TimeConfirmClickListener(this,pickedTime,timeDialog));
		cancel.setOnClickListener(new DialogDismissClickListener(this,timeDialog));
	}

	
	public void showDatePicker() {
		KeyboardUtil.hideKeyboard(this);
		if(dateDialog!=null){
			dateDialog.show();
		}else{
			dateDialog=new AlertDialog.Builder(this, R.style.timePickerStyle).create();
			dateDialog.show();
			Window w = dateDialog.getWindow();
			w.setContentView(R.layout.date_selection);
			CalendarPickerView pickerView=(CalendarPickerView)w.findViewById(R.id.calendar_picker_view);
			TextView title=(TextView)w.findViewById(R.id.text_title);
			TextView last=(TextView)w.findViewById(R.id.last);
			Button ok=(Button)w.findViewById(R.id.btn_ok);
			Button cancel=(Button)w.findViewById(R.id.btn_cancel);
			TextView next=(TextView)w.findViewById(R.id.next);
			
			// The month shown is calendar's month if calendar lies in the future; otherwise it is
			// the current month.
			Calendar now=Calendar.getInstance();
			Calendar current=Calendar.getInstance();
			if(calendar.compareTo(now)>0){
				current.setTime(calendar.getTime());
			}
			// The selectable range runs from the first of that month up to the first of the next.
			// When that month is the current one, the start is raised to now so earlier days
			// cannot be picked, and the previous-month control is hidden.
			Calendar minCal=(Calendar) current.clone();
			minCal.set(Calendar.DAY_OF_MONTH, 1);
			Calendar maxCal=(Calendar) current.clone();
			maxCal.set(Calendar.DAY_OF_MONTH, 1);
			maxCal.add(Calendar.MONTH, 1);
			if(now.get(Calendar.MONTH)==current.get(Calendar.MONTH)&&now.get(Calendar.YEAR)==current.get(Calendar.YEAR)){
				minCal.setTime(now.getTime());
				last.setVisibility(android.view.View.INVISIBLE);
			}else{
				last.setVisibility(android.view.View.VISIBLE);
			}
			title.setText(monthFormat.format(current.getTime()));
			pickerView.init(minCal.getTime(), maxCal.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(current.getTime());
			// Both navigation listeners receive the same range, title, now, current and picker
			// objects.
			next.setOnClickListener(new DateNextClickListener(this,minCal,maxCal,title,last,now,current,pickerView));
			last.setOnClickListener(new CalendarNavClickListener(this,minCal,maxCal,title,now,last,current,pickerView));
			pickerView.setOnDateSelectedListener(new CalendarDateListener(this,current));
			pickerView.setOnInvalidDateSelectedListener(new CalendarDateListener2(this));
			// The date-selected and confirm listeners receive the same current instance.
			ok.setOnClickListener(new AddNoteDateConfirmListener(this,current));
			cancel.setOnClickListener(new AddNoteCancelClickListener(this));
		}
	}
	
	public void saveNote() {
		String content = contentEdit.getText().toString();
		// Empty content stops the save before any request body is built.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(),
					"备注内容不能为空");
			return;
		}
		JSONObject object = new JSONObject();
		try {
			object.put("dstPatientUID",
					getIntent().getIntExtra("patientUID", 0));
			object.put("content", content);
			// A clockUid of -1 is left out of the body.
			if (note != null) {
				int clockUid = note.getClockUid();
				if (clockUid != -1) {
					object.put("clockUid", note.getClockUid());
				}
			}
			String timeText = this.timeText.getText().toString();
			String dateStr = dateText.getText().toString();
			// If date and time are both blank, no reminder fields are sent. If only one is filled,
			// a toast asks for the other and the save is abandoned.
			if (!TextUtils.isEmpty(timeText) || !TextUtils.isEmpty(dateStr)) {
				if (TextUtils.isEmpty(timeText)) {
					ToastUtils.showToast(getApplicationContext(),"请选择时间");
					return;
				}
				if(TextUtils.isEmpty(dateStr)){
					ToastUtils.showToast(getApplicationContext(), "请选择日期");
					return;
				}
				// A new note is created here only so the lead time can be read from it.
				if(note==null){
					note=new PatientNote();
				}
				int aheadMinuteNum = note.getAheadMinuteNum();
				object.put("clockTime", clockTimeFormat.format(calendar.getTime()));
				object.put("aheadMinuteNum", aheadMinuteNum);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Disables the save button before sending, so a second tap cannot start another request.
		btnRight.setClickable(false);
		DialogHelper.showLoading(this);
		CachedRequest.request(this,object, "userclock/set", 1,new AddNoteResponseListener(this,content), new AddNoteErrorListener(this));
	}
}
