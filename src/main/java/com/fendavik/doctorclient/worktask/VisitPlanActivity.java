/*
 * Shows and edits the return-visit plan, either for the patients discharged on one date or for a
 * single inpatient, and saves it to the server. onCreate reads the intent into visitFlag, calendar
 * and the patient ids, starts loading the selectable cycles and requests the current plan.
 * onRequestSuccess fills the patient grid and the plan list and snapshots the plan into
 * savedVisitList. In edit mode rows can be added, deleted or given another cycle through
 * showZhouqiPopup, whose adapter and click listener write straight into returnVisitList.
 * Cancelling restores the snapshot; a successful save makes the current rows the new snapshot.
 */
package com.fendavik.doctorclient.worktask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.DataEntry;
import com.fendavik.doctorclient.entity.ReturnVisitList;
import com.fendavik.doctorclient.entity.VisitPlan;
import com.fendavik.doctorclient.entity.WorkPatientList;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.DateUtil;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.doctorclient.view.MGridView;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

/**
 * 复诊计划
 *
 */
public class VisitPlanActivity extends BaseRequestActivity {

	/** 日期 **/
	private TextView dateText;

	/** 病人列表 **/
	private MGridView patientGrid;
	/** 复诊计划列表 **/
	ListView planListView;
	/** 添加复诊计划 **/
	private LinearLayout addPlanLayout;
	/** 病人列表适配器 **/
	private CommonAdapter<WorkPatientList> patientAdapter;

	/**
	 * Package-private, like returnVisitList, planListView, compactDateFormat and calendar, because
	 * ZhouqiClickListener reads or refreshes them after changing a row.
	 */
	CommonAdapter<ReturnVisitList> planAdapter;
	/** 显示的病人列表 **/
	private List<WorkPatientList> todayPatients = new ArrayList<WorkPatientList>();

	/** 所有病人列表 **/
	private List<WorkPatientList> allPatients = new ArrayList<WorkPatientList>();

	/** 复诊计划列表 **/
	List<ReturnVisitList> returnVisitList = new ArrayList<ReturnVisitList>();
	/** 已保存的复诊计划列表 **/
	private List<ReturnVisitList> savedVisitList = new ArrayList<ReturnVisitList>();

	/** 日期格式化 **/
	private SimpleDateFormat titleDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日");
	/**
	 * Used for every date put into the query, the save request or a newly built plan row, both
	 * here and in ZhouqiClickListener.
	 */
	SimpleDateFormat compactDateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/** 任务标志，4：住院病人 **/
	private String visitFlag = "1";

	/**
	 * Base date that every plan date is offset from: the intent's key_calendar, the parsed
	 * discharge date of a single patient, or the current time. It is cloned before any month
	 * arithmetic, so it is never shifted.
	 */
	Calendar calendar;

	/** 保存按钮 **/
	private TextView savePlanButton;

	/** 周期数据列表 **/
	private List<DataEntry> cycleEntries = new ArrayList<DataEntry>();
	/** 可用周期数据列表 **/
	private List<DataEntry> selectableEntries = new ArrayList<DataEntry>();

	/** 住院病人信息 **/
	private String hospitalUid, systemType, hospitalPatientUid, dischargeDate,
			patientName;
	/**
	 * Shown instead of the patient grid only when the intent names a single hospital patient.
	 */
	private TextView patientNameText;

	/**
	 * Tracks whether rows are editable; flipped by the edit button and cleared after a successful
	 * save.
	 */
	private boolean editMode = false;

	private void initView() {
		this.dateText = (TextView) findViewById(R.id.tv_date_today);
		this.patientGrid = (MGridView) findViewById(R.id.mgv_show_patient);
		this.planListView = (ListView) findViewById(R.id.lv_show_plan);
		this.addPlanLayout = (LinearLayout) findViewById(R.id.ll_add_plan);
		this.savePlanButton = (TextView) findViewById(R.id.tv_save_plan);
		this.patientNameText = (TextView) findViewById(R.id.tv_paint_name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_plan);
		setTitleText("复诊计划");

		// Order matters: initData writes into the views that initView looks up. It also sets the
		// visitFlag and calendar that the query below reads, and creates the planAdapter that
		// setEditMode needs later.
		initView();
		initData();
		initEditButton();

		// Runs asynchronously; until its reply arrives cycleEntries is empty and showZhouqiPopup
		// opens nothing.
		loadCycleEntries();

		DialogHelper.showLoading(VisitPlanActivity.this);
		JSONObject paramObject = new JSONObject();
		try {
			// A single inpatient is queried by its three ids; otherwise the plan is looked up by
			// the discharge date taken from calendar.
			if("4".equals(visitFlag)) {
				paramObject.put("hospitalUid", hospitalUid);
				paramObject.put("systemType", systemType);
				paramObject.put("hospitalPatientUid", hospitalPatientUid);
			} else {
				paramObject.put("dischargeDate", compactDateFormat.format(calendar.getTime()));
			}
			paramObject.put("taskFlag", visitFlag);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The id 544 is what onRequestSuccess switches on to handle this reply.
		requestWithCode(paramObject, "v4.2/doctor/query/returnvisit/plan",
				null, 544, true);
	}

	private void initData() {

		Intent intent = getIntent();
		// key_visit supplies both the task flag and a serialized Calendar; without it the base
		// date is the current time.
		if (intent.hasExtra("key_visit")) {
			visitFlag = getIntent().getStringExtra("key_visit");
			calendar = (Calendar) intent.getSerializableExtra("key_calendar");
		} else {
			calendar = Calendar.getInstance();
			calendar.setTime(new Date());
		}

		// Extras for one hospital patient override the flag with "4" and the date with the parsed
		// dischargeDate, falling back to the current time when parsing yields null.
		if(intent.hasExtra("hospitalUid")) {
			hospitalUid = intent.getStringExtra("hospitalUid");
			systemType = intent.getStringExtra("systemType");
			hospitalPatientUid = intent.getStringExtra("hospitalPatientUid");
			dischargeDate = intent.getStringExtra("dischargeDate");
			patientName = intent.getStringExtra("patientName");

			calendar = DateUtil.toCalendar(DateUtil.parseDate(dischargeDate));
			if(null == calendar) {
				calendar = Calendar.getInstance();
				calendar.setTime(new Date());
			}
			visitFlag = "4";

			patientNameText.setText(patientName);
			patientNameText.setVisibility(View.VISIBLE);
			patientGrid.setVisibility(View.GONE);
		} else {
			patientNameText.setVisibility(View.GONE);
			patientGrid.setVisibility(View.VISIBLE);
		}

		dateText.setText(titleDateFormat.format(calendar.getTime()));

		/** 病人列表 **/
		patientAdapter = new CommonAdapter<WorkPatientList>(
				VisitPlanActivity.this, R.layout.work_list_item, todayPatients) {

			@Override
			public void convert(ViewHolder helper, int position,
								List<WorkPatientList> item) {
				TextView nameText = (TextView) helper.getView(R.id.text_paint_name);
				TextView moreText = (TextView) helper.getView(R.id.tv_paint_more);

				// Labels come from todayPatients, which holds at most nine of the fetched
				// patients, so position 8 is the last cell that can exist.
				nameText.setText(todayPatients.get(position).getPatientName());
				// 第9项显示为“更多”
				if (position == 8) {
					((View) moreText.getParent())
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Lists allPatients, not just the grid; for twenty patients
									// the grid shows eight names plus this cell, and the dialog
									// lists all twenty.
									DialogUtil.showPatients(
											VisitPlanActivity.this, allPatients); // 查看全部病人
								}
							});
					nameText.setVisibility(View.GONE);
					moreText.setVisibility(View.VISIBLE);
				} else {
					nameText.setVisibility(View.VISIBLE);
					moreText.setVisibility(View.GONE);
				}

			}
		};
		this.patientGrid.setAdapter(patientAdapter);

		/** 填写复诊计划列表 **/
		planAdapter = new CommonAdapter<ReturnVisitList>(
				VisitPlanActivity.this, R.layout.activity_visit_plan_item,
				returnVisitList) {

			@Override
			public void convert(ViewHolder helper, final int position,
								final List<ReturnVisitList> rows) {

				TextView planTime = (TextView) helper.getView(R.id.tv_select_plan_time);// 计划复诊周期
				TextView completTime = (TextView) helper.getView(R.id.tv_select_notice_time);// 计划复诊时间
				ImageView delectPlan = (ImageView) helper.getView(R.id.tv_delect_plan);// 删除当前复诊计划

				// Both labels read rows, which is returnVisitList; the ordinal is the position
				// plus one, so deleting a row renumbers the rows after it.
				planTime.setText("出院后" + rows.get(position).getReturnVisitCycle() + "个月");
				completTime.setText("第" + (position + 1) + "次复诊"
						+ DateUtil.formatDate(rows.get(position).getReturnVisitDate()));
				
				// The row's edit flag, set by setEditMode or chosen when the row is created,
				// decides whether the delete icon shows and whether the cycle can be tapped. The
				// click listener is cleared on read-only rows so a reused row view keeps no stale
				// handler.
				if(!rows.get(position).isEdit()) {
					delectPlan.setVisibility(View.INVISIBLE);
					planTime.setOnClickListener(null);
				} else {
					delectPlan.setVisibility(View.VISIBLE);
					delectPlan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes by the position captured when the row was bound; the list
							// height is recomputed after every change in row count.
							returnVisitList.remove(position);
							planAdapter.notifyDataSetChanged();
							DateUtil.setListHeight(planListView);
						}
					});

					// 选择复诊计划周期弹框
					planTime.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							/** 从周期列表中清除已选周期 **/
							selectableEntries.clear();
							// Offers only cycles that no row already uses, matching each row's
							// returnVisitCycle against an entry's nameEN, so the tapped row's own
							// cycle is excluded too. If every cycle is in use, the list is empty
							// and showZhouqiPopup returns without showing anything.
							for (int i = 0; i < cycleEntries.size(); i++) {
								boolean exist = false;
								for (int j = 0; j < returnVisitList.size(); j++) {
									if (returnVisitList
											.get(j)
											.getReturnVisitCycle()
											.equals(cycleEntries.get(i)
													.getNameEN())) {
										exist = true;
										break;
									}
								}
								if(!exist) {
									selectableEntries.add(cycleEntries.get(i));
								}
							}
							// Passing the row position makes ZhouqiClickListener replace this row
							// instead of appending one.
							showZhouqiPopup(VisitPlanActivity.this,
									selectableEntries, position);
						}
					});
				}
			}
		};
		planListView.setAdapter(planAdapter);

		/** 添加复诊计划的按钮 **/
		addPlanLayout.setOnClickListener(new View.OnClickListener() { // 添加下一条计划

			@Override
			public void onClick(View v) {

				/** 从周期列表中清除已选周期 **/
				selectableEntries.clear();
				// Same filtering as for a row tap, so a new row cannot repeat a cycle already in
				// the plan.
				for (int i = 0; i < cycleEntries.size(); i++) {
					boolean exist = false;
					for (int j = 0; j < returnVisitList.size(); j++) {
						if(returnVisitList.get(j).getReturnVisitCycle().equals(cycleEntries.get(i).getNameEN())) {
							exist = true;
							break;
						}
					}
					if(!exist) {
						selectableEntries.add(cycleEntries.get(i));
					}
				}

				// An index of -1 tells ZhouqiClickListener to append a new row.
				showZhouqiPopup(VisitPlanActivity.this, selectableEntries, -1);
			}
		});

		DateUtil.setListHeight(planListView); // 设置复诊计划列表高度

		/** 保存复诊计划 **/
		savePlanButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each row contributes only its discharge date and cycle; the computed visit date
				// is not sent.
				JSONArray cycleList = new JSONArray();
				for (int i = 0; i < returnVisitList.size(); i++) {

					JSONObject cycleObj = new JSONObject();
					try {
						cycleObj.put("dischargeDate", returnVisitList.get(i)
								.getDischargeDate());
						cycleObj.put("returnVisitCycle", returnVisitList.get(i)
								.getReturnVisitCycle());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					cycleList.put(cycleObj);
				}

				JSONArray patientArray = new JSONArray();
				// A single inpatient is saved alone; otherwise the same plan is applied to every
				// patient in allPatients, including those beyond the nine grid cells.
				if(visitFlag.equals("4")) {
					JSONObject patientObj = new JSONObject();
					try {
						patientObj.put("hospitalUid", hospitalUid);
						patientObj.put("systemType", systemType);
						patientObj.put("hospitalPatientUid", hospitalPatientUid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					patientArray.put(patientObj);
				} else {
					for (int i = 0; i < allPatients.size(); i++) {
						JSONObject patientObj = new JSONObject();
						try {
							patientObj.put("hospitalUid", allPatients.get(i)
									.getHospitalUid());
							patientObj.put("systemType", allPatients.get(i)
									.getSystemType());
							patientObj.put("hospitalPatientUid", allPatients
									.get(i).getHospitalPatientUid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						patientArray.put(patientObj);
					}
				}

				JSONObject paramObject = new JSONObject();
				try {
					paramObject.put("patientList", patientArray);
					paramObject.put("cycleList", cycleList);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				DialogHelper.showLoadingMessage(VisitPlanActivity.this, "保存中");
				// Reply id 546 leads onRequestSuccess to leave edit mode and take a new snapshot.
				requestWithCode(paramObject,
						"v4.2/doctor/save/patient/returnvisit/plan", null,
						546, true);
			}
		});
	}
	
	private void initEditButton() {
		btnRight.setText("编辑");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap cancels, and setEditMode then discards unsaved changes.
				editMode = !editMode;
				setEditMode(editMode);
			}
		});
	}

	private void loadCycleEntries() {
		JSONObject json = new JSONObject();
		JSONArray keywordsArray = new JSONArray();
		// Asks for the entries under the ReturnVisitCycle keyword; the selectable cycles are the
		// children of each returned entry, flattened into one list.
		keywordsArray.put("ReturnVisitCycle");
		try {
			json.put("keywords", keywordsArray);
			json.put("loadChildDataGrade", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ApiClient.sendEncryptedRequest(getApplicationContext(), json,
				"keywords/dataentry/get",
				3,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							List<DataEntry> entries = JsonParser
									.parseDataEntries(response);

							// Clearing happens only after parsing returns, so a parse that throws
							// leaves the previous cycles in place; entries without children add
							// nothing.
							cycleEntries.clear();
							if (entries != null && entries.size() > 0) {
								for (int i = 0; i < entries.size(); i++) {
									List<DataEntry> sub = entries.get(i)
											.getChildDataEntrys();
									if (sub != null && sub.size() > 0) {
										cycleEntries.addAll(sub);
									}
								}
							}
						} catch (Exception e) {
						}

					}
				}, null);

	}

	/**
	 * Entering edit mode only reveals the add and save controls. Leaving it restores
	 * returnVisitList from savedVisitList, which undoes deletions, additions and cycle changes,
	 * because edited rows are replaced rather than modified. Every remaining row's edit flag is
	 * then set to match, and the row adapter reads that flag.
	 */
	public void setEditMode(Boolean edit) {
		editMode = edit;

		if (editMode) {
			btnRight.setText("取消");
			addPlanLayout.setVisibility(View.VISIBLE);
			savePlanButton.setVisibility(View.VISIBLE);
		} else {
			btnRight.setText("编辑");
			addPlanLayout.setVisibility(View.GONE);
			savePlanButton.setVisibility(View.GONE);
			returnVisitList.clear();
			returnVisitList.addAll(savedVisitList);
		}

		for (int i = 0; i < returnVisitList.size(); i++) {
			returnVisitList.get(i).setEdit(edit);
		}
		planAdapter.notifyDataSetChanged();
		DateUtil.setListHeight(planListView);
	}

	@Override
	public void onRequestSuccess(JSONObject result, int id) {
		switch (id) {
		case 544:
			// A null parse leaves the grid and the plan list untouched.
			VisitPlan plan = JsonParser.parseVisitPlan(result);
			if(plan != null) {
				/** 患者列表 **/
				List<WorkPatientList> patientList = plan.getPatientList();
				// allPatients is replaced only when the reply holds patients, so an empty reply
				// keeps the previous full list while the grid is emptied.
				todayPatients.clear();
				if (patientList != null && patientList.size() > 0) {
					allPatients.clear();
					allPatients.addAll(patientList);
					// With nine or more patients, the first nine are kept so that position 8
					// becomes the "more" cell.
					if (patientList.size() > 8) {
						for (int i = 0; i < 9; i++) {
							todayPatients.add(patientList.get(i));
						}
					} else {
						todayPatients.addAll(patientList);
					}
				}
				patientAdapter.notifyDataSetChanged();

				/** 复诊计划 **/
				List<ReturnVisitList> visitList = plan.getReturnVisitList();
				returnVisitList.clear();
				if (null != visitList && visitList.size() > 0) {
					returnVisitList.addAll(visitList);
				} else {
					// 没有复诊计划，添加默认的计划，1，3，6个月
					if(!visitFlag.equals("4")) {
						// With no saved plan and no single inpatient, three read-only rows are
						// generated. days grows by i+1 each pass, giving 1, 3 and 6, and is added
						// as months to a clone of calendar; the same number doubles as the cycle
						// string.
						int days = 0;
						for (int i = 0; i < 3; i++) {
							days = days + i + 1;
							Calendar date = (Calendar) calendar.clone();
							date.add(Calendar.MONTH, days);
							returnVisitList.add(new ReturnVisitList(compactDateFormat
									.format(calendar.getTime()), compactDateFormat
									.format(date.getTime()), days + "", false));
						}
					}
				}

				// The snapshot holds the same row objects, so cancelling can rebuild exactly this
				// list.
				savedVisitList.clear();
				savedVisitList.addAll(returnVisitList);
				planAdapter.notifyDataSetChanged();
				DateUtil.setListHeight(planListView);
			}
			break;

		case 546:
			ToastUtils.showToast(VisitPlanActivity.this, "保存成功");
			// Edit mode is left by hand rather than through setEditMode, which would overwrite
			// returnVisitList with the old snapshot.
			editMode = false;
			btnRight.setText("编辑");
			addPlanLayout.setVisibility(View.GONE);
			savePlanButton.setVisibility(View.GONE);

			for (int i = 0; i < returnVisitList.size(); i++) {
				returnVisitList.get(i).setEdit(editMode);
			}
			
			// The just-saved rows become the snapshot for later cancels.
			savedVisitList.clear();
			savedVisitList.addAll(returnVisitList);
			planAdapter.notifyDataSetChanged();
			DateUtil.setListHeight(planListView);
			break;
		}
	}

	/**
	 * 选择复诊计划周期弹框
	 *
	 * @param editIndex < 0 新增, >=0 编辑
	 */
	public PopupWindow showZhouqiPopup(final Activity activity,
			final List<DataEntry> planCodes, final int editIndex) {

		// Returns null without showing anything when no cycle is left to pick, including before
		// loadCycleEntries has answered.
		if (activity == null || activity.getWindow() == null || planCodes == null || planCodes.size() == 0) {
			return null;
		}
		View vPopup = activity.getLayoutInflater().inflate(
				R.layout.view_dialog_zhouqi, null);
		// The tappable area around the grid closes the popup.
		final PopupWindow popupWindow = new PopupWindow(vPopup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		GridView gridView = (MGridView) vPopup.findViewById(R.id.mgv_dialog_patient);
		((View) gridView.getParent()).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The same list serves as the adapter data and as the source the click listener reads
		// entries from; editIndex travels with it to choose between adding and replacing.
		gridView.setAdapter(new ZhouqiAdapter(this, activity,
				R.layout.item_visit_plan_zhouqi, planCodes, planCodes,
				popupWindow, editIndex));

		popupWindow.setFocusable(true); // 设置弹框中的控件可点击
		// Together with the background drawable set below, this lets touches outside the popup
		// content close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(activity
				.getResources().getColor(R.color.half_colorless_2)));
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
		return popupWindow;
	}
}
