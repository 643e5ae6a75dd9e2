/*
 * Creates a work task: the user picks a date, one or more patients and a task term, then saves.
 * The term comes either from a grid of saved common terms or from typed text. On create the saved
 * terms are requested with code 16, a term deletion uses code 17 and a save uses code 18, and
 * onRequestSuccess and showError branch on these same numbers. Shared state ties the handlers
 * together: selectedIndex marks the grid term in use (-1 means the typed text), and deleteMode
 * turns grid taps from selecting into deleting. A successful save returns the chosen date to the
 * caller with result 38 and finishes.
 */
package com.fendavik.doctorclient.worktask;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.view.MGridView;
import com.fendavik.doctorclient.view.calendarview.CalendarView;
import com.fendavik.doctorclient.view.calendarview.DateMode;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class AddWorkTaskActivity extends BaseRequestActivity {
    private TextView deleteText;
    private TextView dateText;
    private MGridView routineGrid;
    private CommonAdapter<String> adapter;
    private List<String> terms;
    private EditText termEdit;
    private ImageView adIcon;// 常用事项静态
    private TextView addNameText; // 常用事项动态
    private Calendar selectedCalendar; // 选中的时间
    private Calendar nowCalendar;  // 当前时间
    /**
     * Index into terms of the chosen grid term, or -1 when none is chosen and the typed text is
     * the term.
     */
    private int selectedIndex;
    private Button clearButton;
    private TextView patientText;
    private ScrollView scrollView;
    /**
     * systemType and hospitalUid are copied from the first patient returned by the patient picker
     * and sent with the save request.
     */
    private String systemType;
    private String hospitalUid;

    /**
     * Server form of the task time, 14 digits with no separators.
     */
    private SimpleDateFormat timeFormat;
    /**
     * Display form kept in dateText; getTaskTime, parseCalendar and the picker all parse the label
     * text back with this format.
     */
    private SimpleDateFormat dateFormat;
    /**
     * 1 asks the save request to also store the typed term as a common term; 0 otherwise.
     */
    private byte isAdd;
    private boolean adChecked; // 是否设为常用
    private boolean deleteMode;
    private String selectedTerm;// 选中的常用任务项
    private String term; // 最终使用的任务项名字
    /**
     * Date picker dialog, reused between openings until Cancel drops it.
     */
    private AlertDialog dialog;
    private List<PatientInfoDetail> middlePatients; // 在治患者
    private List<PatientInfoDetail> endPatients;  // 关闭患者
    private List<String> patientUids;// 选中患者UID
    private StringBuilder patientNames;// 选中患者姓名

    public AddWorkTaskActivity() {
        // terms is the same list object the grid adapter wraps, so later code only clears and
        // refills it and never reassigns it.
        terms=new ArrayList<String>();
        selectedIndex=-1;
        timeFormat=new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat=new SimpleDateFormat("yyyy年MM月dd日");
        isAdd=0;
        adChecked=false;
        deleteMode=false;
        patientNames=new StringBuilder();
        patientUids=new ArrayList<String>();
        middlePatients=new ArrayList<PatientInfoDetail>();
        endPatients=new ArrayList<PatientInfoDetail>();
    }

    private void init(){
        // The starting date comes from the "key_calendar" extra and is cloned, so the picker and
        // label never touch the caller's object; a missing or null extra falls back to now.
        if (getIntent().hasExtra("key_calendar")){
            Calendar calendar = (Calendar) getIntent().getSerializableExtra(
                    "key_calendar");
            if (calendar != null) {
                selectedCalendar = (Calendar) calendar.clone();
            } else {
                selectedCalendar = Calendar.getInstance();
            }
        } else {
            selectedCalendar = Calendar.getInstance();
        }
        // nowCalendar is the earliest date the picker allows and the start of its 12-month range.
        nowCalendar = Calendar.getInstance();
    }

    private void initView(){
        routineGrid = (MGridView) findViewById(R.id.gv_routine_matter);
        dateText = (TextView) findViewById(R.id.tv_select_calendar);
        patientText=(TextView)findViewById(R.id.tv_select_pateint);
        deleteText = (TextView) findViewById(R.id.tv_delect);
        addNameText = (TextView) findViewById(R.id.tv_add_name);
        adIcon = (ImageView) findViewById(R.id.iv_add_name);
        termEdit = (EditText) findViewById(R.id.et_name);
        clearButton = (Button) findViewById(R.id.btn_clear_content);
        scrollView = (ScrollView) findViewById(R.id.list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 48 is the request code used when the patient picker is opened, and 49 is its confirming
        // result; any other result leaves the current selection as it was.
        if (requestCode == 48 && resultCode == 49){
            // The selection is rebuilt from scratch, so the returned lists replace the earlier
            // choice instead of adding to it.
            patientNames=new StringBuilder();
            patientUids.clear();
            middlePatients.clear();
            endPatients.clear();
            // A missing extra makes addAll throw, which is caught here and leaves both lists
            // empty.
            try {
                middlePatients.addAll((List<PatientInfoDetail>) data.getSerializableExtra("key_treat_middle"));
                endPatients.addAll((List<PatientInfoDetail>) data.getSerializableExtra("key_treat_end"));
                // In-treatment patients take priority as the source of systemType and hospitalUid;
                // when both lists are empty, the earlier values are kept.
                if (middlePatients!=null&&middlePatients.size()>0){
                    systemType=middlePatients.get(0).getSystemType();
                    hospitalUid=middlePatients.get(0).getHospitalUid();
                }else if (endPatients!=null&&endPatients.size()>0){
                    systemType=endPatients.get(0).getSystemType();
                    hospitalUid=endPatients.get(0).getHospitalUid();
                }
            } catch (Exception e) {
            }
            int middleSize = middlePatients.size();
            if (middleSize>0){
                for (int i=0;i<middleSize;i++){
                    // Each name is followed by a full-width comma, so "A，B，" is built, and the
                    // trailing comma is cut off below.
                    patientNames.append(middlePatients.get(i).getPatientName()+"，");
                    // Concatenating "" turns the uid into a String, whatever type the getter
                    // returns.
                    patientUids.add(middlePatients.get(i).getHospitalPatientUid()+"");
                }
            }
            int endSize=endPatients.size();
            if (endSize>0){
                for (int i=0;i<endSize;i++){
                    patientNames.append(endPatients.get(i).getPatientName()+"，");
                    patientUids.add(endPatients.get(i).getHospitalPatientUid()+"");
                }
            }
            // For "A，B，" the label shows "A，B". An empty result clears the label, and the save
            // button checks that label.
            if (patientNames.toString().length()>0){
                try {
                    patientText.setText(patientNames.substring(0,patientNames.toString().length()-1).toString());
                } catch (Exception e) {
                }
            }else{
                patientText.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_worktask);
        // init must run before setupListeners, which formats selectedCalendar into the date label;
        // initView must also run first so the views exist.
        init();
        setupTopBar();
        initView();

        setupListeners();

        // Loads the saved terms under code 16; the scroll view's parent is the same view that case
        // 16 passes to DialogUtil.showContent.
        DialogHelper.showLoading(this);
        requestWithCode(new JSONObject(),"doctor/task/terms",(View)scrollView.getParent(),16,true);
    }

    // 监听器
    private void setupListeners() {
        dateText.setText(dateFormat.format(selectedCalendar.getTime()));
        // The grid adapter shows the shared terms list; each bind wires the item's parent to
        // select or delete that position depending on deleteMode.
        routineGrid.setAdapter(adapter=new CommonAdapter<String>(context,
                R.layout.worktask_list_item, terms) {
            @Override
            public void convert(ViewHolder holder,final int position, List<String> list) {
                final TextView nameText=(TextView)holder.getView(R.id.tv_name);
                nameText.setText(list.get(position));
                final ImageView deleteImage=(ImageView)holder.getView(R.id.iv_name);
                ((View)nameText.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard and moves focus onto the tapped item.
                        KeyboardUtil.hideKeyboard(AddWorkTaskActivity.this);
                        nameText.setFocusable(true);
                        nameText.setFocusableInTouchMode(true);
                        nameText.requestFocus();
                        nameText.requestFocusFromTouch();
                        if (deleteMode){
                            // At least one term must remain, so with one or no terms a delete tap
                            // only shows a toast.
                            if (terms==null||terms.size()<=1){
                                ToastUtils.showToast(AddWorkTaskActivity.this.context,"任务不可删除");
                                return;
                            }else{
                                // selectedTerm is remembered so that the code 17 response knows
                                // which entry to remove from terms.
                                selectedTerm=terms.get(position);
                                deleteTerm(selectedTerm);
                            }
                        }else{
                            // A grid choice wins over typed text at save, because the save handler
                            // checks selectedIndex first.
                            selectedIndex=position;
                            ((View)(termEdit).getParent()).setBackgroundResource(R.drawable.bg_side_gray);
                        }
                        // Rebinds every item so the highlight and the delete icons match the new
                        // state.
                        adapter.notifyDataSetChanged();
                    }
                });
                // Delete icons are shown on every item only while deleteMode is on.
                if (deleteMode) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.INVISIBLE);
                }

                // Only one item is drawn blue, and none while in delete mode.
                if (!deleteMode && selectedIndex == position) {
                    nameText.setBackgroundResource(R.drawable.bg_side_blue);
                    nameText.setTextColor(AddWorkTaskActivity.this.getResources().getColor(
                            R.color.blue));
                } else {
                    nameText.setBackgroundResource(R.drawable.bg_side_gray);
                    nameText.setTextColor(AddWorkTaskActivity.this.getResources().getColor(
                            R.color.default_black));
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is bounded from nowCalendar and preselects whatever date the label
                // currently shows.
                showDatePicker(nowCalendar, dateText.getText().toString(),
                        dateText);
            }
        });

        addNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAd();
            }
        });

        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAd();
            }
        });

        termEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input switches back to typed text only when it already holds text
                // and the window's softInputMode is 0. Returning false lets the EditText still
                // handle the touch.
                if (termEdit.getText().toString().length() > 0 && getWindow().getAttributes().softInputMode == 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    ((View)(termEdit).getParent()).setBackgroundResource(R.drawable.bg_side_blue);
                    selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        termEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typed text leaves delete mode and clears the grid choice, so the typed text
                // becomes the term.
                if (s.toString().length() > 0) {
                    deleteMode = false;
                    deleteText.setText("删除");
                    clearButton.setVisibility(View.VISIBLE);
                    ((View)(termEdit).getParent()).setBackgroundResource(R.drawable.bg_side_blue);
                    selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                }else{
                    ((View)(termEdit).getParent()).setBackgroundResource(R.drawable.bg_side_gray);
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At 10 or more characters this only shows a toast; the text itself is kept.
                if (s.toString().length()>=10){
                    ToastUtils.showToast(context,"不能超过10个字");
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termEdit.setText("");
                ((View)(termEdit).getParent()).setBackgroundResource(R.drawable.bg_side_gray);
                clearButton.setVisibility(View.GONE);
            }
        });

        patientText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,PatientSelectSeachActivity.class);
                // The current selections are passed to the picker under its own keys; the casts
                // rely on ArrayList being Serializable.
                intent.putExtra("key_my_treat_middle", (Serializable) middlePatients);// 在治患者
                intent.putExtra("key_my_treat_end", (Serializable) endPatients);// 关闭患者
                startActivityForResult(intent, 48);
            }
        });

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode needs more than one term, while leaving it is always
                // allowed.
                if (!deleteMode) {
                    if (terms==null||terms.size()<=1){
                        ToastUtils.showToast(context,"任务不可删除");
                        return;
                    }
                }
                deleteMode = !deleteMode;

                if (deleteMode) {
                    deleteText.setText("取消");
                } else {
                    deleteText.setText("删除");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setupTopBar(){
        setTitleText("添加工作任务");
        btnRight.setText("保存");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty patient label means no patient was picked.
                if (patientText.getText().toString().trim().length() == 0){
                    ToastUtils.showToast(context,"请选择患者");
                    return;
                }
                // The term comes from the grid when an index is set, otherwise from the input;
                // with neither, only a toast is shown.
                if (selectedIndex == -1
                        && termEdit.getText().toString().trim().length() == 0) {
                    ToastUtils.showToast(context, "请选择事项");
                } else {
                    if (selectedIndex != -1) {
                        term = terms.get(selectedIndex);
                        isAdd = 0;
                    } else { // 新加的任务项
                        term = termEdit.getText().toString();
                        // isAdd becomes 1 only when the common toggle is on, the text is not
                        // already a term and there are fewer than 20 terms; at 20 terms the save
                        // is abandoned.
                        if (adChecked&&!terms.contains(term)){
                            if (terms.size()>=20){
                                Toast.makeText(context,"常规任务已达到最高上限20项",Toast.LENGTH_LONG).show();
                                return;
                            }else{
                                isAdd=1;
                            }
                        }else{
                            isAdd=0;
                        }
                    }
                    hideKeyboard(termEdit,AddWorkTaskActivity.this);
                    // getTaskTime converts the label to server form just before sending.
                    saveTask(getTaskTime(), term, isAdd, patientUids);
                }
            }
        });
    }

    /**
     * A label in yyyy年MM月dd日 form parses to midnight, so the result always ends in 000000; a label
     * that fails to parse yields "" and that empty string is sent.
     */
    public String getTaskTime() {
        try {
            return timeFormat.format(dateFormat.parse(dateText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

	/* ---------------- 网络请求---------------- */

    public void deleteTerm(String term) {
        // Sends the deletion under code 17; terms changes only in onRequestSuccess, after the
        // server confirms.
        DialogHelper.showLoading(this);

        JSONObject data = new JSONObject();
        try {
            data.put("taskTerm", term);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestWithCode(data, "doctor/task/term/del", scrollView,
                17, true);
    }

    /**
     * Builds the save payload, with the patient uids as a JSON array; the response is handled
     * under code 18.
     */
    public void saveTask(String taskTime, String taskTerm, byte isAdd, List<String> hospitalPatientUids) {
        DialogHelper.showLoading(this);

        JSONObject data = new JSONObject();
        try {
            data.put("taskTime", taskTime);
            data.put("taskTerm", taskTerm);
            // The byte widens to int, so JSONObject stores it as a number.
            data.put("isAdd", isAdd);
            data.put("hospitalPatientUids", JsonUtils.toJsonArray(hospitalPatientUids));
            data.put("systemType", systemType);
            data.put("hospitalUid", hospitalUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestWithCode(data, "doctor/task/save", scrollView,
                18, true);
    }

    /**
     * Flips the common-term flag and swaps the icon; the flag is read only when Save is pressed.
     */
    public void toggleAd() {
        adChecked = !adChecked;
        if (adChecked) {
            adIcon.setImageResource(R.drawable.select_ad);
        } else {
            adIcon.setImageResource(R.drawable.unselect_ad_while);
        }
    }

    // 显示日期选择器
    public void showDatePicker(Calendar c, String date, final TextView tv) {
        // The dialog is built once, and its content view is set again on each showing, so the
        // listeners are rebound for the current call.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this,R.style.timePickerStyle).create();
        }
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.date_selection_new);

        final CalendarView calendarView = (CalendarView) window
                .findViewById(R.id.calendarView);
        final Button okBtn = (Button) window.findViewById(R.id.btn_ok);
        final Button cancelBtn = (Button) window.findViewById(R.id.btn_cancel);

        // 设置日历控件默认日期
        final Calendar calendar = (Calendar) c.clone();

        // Preselects the date from the label text; a parse failure keeps the copy of c.
        if (date != null) {
            try {
                Date selectedDate = dateFormat.parse(date);
                calendar.setTime(selectedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The range runs from c up to 12 months after it; for example, the 15th of one month
        // allows dates up to the 15th of that month a year later.
        Calendar endCalendar = (Calendar) c.clone(); // 十二个月后作为可选时间的终点
        endCalendar.add(Calendar.MONTH, 12);

        // temp holds the pending choice; it starts at the preselected date, so pressing OK without
        // tapping keeps that date.
        final Calendar temp = (Calendar) calendar.clone();
        calendarView.setMaxDate(endCalendar.getTime());
        calendarView.setMinDate(c.getTime());
        calendarView.setSelectedDate(calendar);// 设置默认的被选中时间
        calendarView.setDefaultDate(calendar.getTime()); // 设置要默认显示的月份
        calendarView
                .setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(DateMode mode) {
                        // Only year, month and day are copied from the tapped date; the time
                        // fields of temp stay unchanged.
                        temp.set(Calendar.YEAR, mode.getYear());
                        temp.set(Calendar.MONTH, mode.getMonth());
                        temp.set(Calendar.DAY_OF_MONTH, mode.getDayOfMonth());
                    }
                });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK writes the date back in display form and keeps the dialog for reuse.
                tv.setText(dateFormat.format(temp.getTime()));
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the dialog, so the next opening builds a new one.
                dialog.dismiss();
                dialog = null;
            }
        });

        calendarView.updateCalendar();
    }

    @Override
    public void onRequestSuccess(JSONObject data, int requestCode) {
        switch (requestCode) {
            case 17:
                ToastUtils.showToast(context,"删除常规事项成功");
                // The index is taken before removal so that selectedIndex can follow its term. For
                // example, with terms [a,b,c], selectedIndex 2 and b deleted, selectedIndex
                // becomes 1 and still points to c; deleting the chosen term itself resets
                // selectedIndex to -1.
                int removedIndex = terms.indexOf(selectedTerm);
                terms.remove(selectedTerm);
                if (removedIndex != -1) {
                    if (selectedIndex == removedIndex) {
                        selectedIndex = -1;
                    } else if (selectedIndex > removedIndex) {
                        selectedIndex--;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 16:
                // Shows the content again; an empty term list only shows a toast and keeps the
                // terms already shown.
                DialogUtil.showContent((View) scrollView.getParent());
                List<String> newTerms= JsonParser.parseTaskTerms(data);
                if (newTerms.size()==0){
                    ToastUtils.showToast(context,"当前无数据");
                }else {
                    terms.clear();
                    terms.addAll(newTerms);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 18:
                Intent intent=new Intent();
                // Returns the chosen date under the same key it arrived with, so the caller can
                // use it.
                intent.putExtra("key_calendar",parseCalendar(dateText.getText().toString()));
                setResult(38,intent);
                finish();
                break;
        }
    }

    /**
     * Returns the label's date at midnight in the default time zone, or null if the text does not
     * parse.
     */
    public Calendar parseCalendar(String dateStr){
        try {
            Date date = dateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void showError(JSONObject jsonOb, int requestCode, String message) {
        // Only codes 17 and 18 show a message; a failure of the code 16 load shows nothing here.
        switch (requestCode){
            case 17:
                ToastUtils.showToast(context, "删除常规事项失败");
                break;
            case 18:
                ToastUtils.showToast(context, "保存工作任务失败");
                break;
        }
    }

    /**
     * 关闭软键盘
     * @param mEditText 输入框
     * @param mContext 上下文
     */
    public void hideKeyboard(EditText mEditText, Context mContext){
        // Hides the keyboard through the edit text's window token, just before the save request is
        // sent.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE);
        //隐藏软键盘
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
