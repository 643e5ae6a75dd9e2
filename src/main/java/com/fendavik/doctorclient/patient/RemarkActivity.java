/*
 * Lists a patient's remarks in a pull-to-load list and lets the doctor add, edit and delete them
 * through encrypted requests. init reads the patient and hospital ids from the launching intent
 * and loads the first 10 remarks. Each get-more request then loads 20 more, using the current row
 * count as the offset. Adding and editing reuse the launching intent to open AddRemarkActivity,
 * and onActivityResult reloads from the start with enough rows to cover what was shown.
 * todayCount, refreshed by every list or delete response, blocks adding once it reaches 20. A
 * delete needs confirmation; on success it removes the row and appends one fetched row to keep the
 * list filled.
 */
package com.fendavik.doctorclient.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.Remark;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

public class RemarkActivity extends BaseActivity {

	@ViewInject(R.id.list_view)
	private PullListView listView;

	/**
	 * Copied from intent extras in init and sent with every list and delete request.
	 */
	private String patientUid, hospitalUid, systemType, hospitalPatientUid;

	private MAdapter adapter;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");

	/**
	 * Stays 0 until the first response arrives, so the daily limit check passes before any load
	 * completes.
	 */
	private int todayCount;

	public void init() {
		setTitleText("备注");

		btnRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_2, 0);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (todayCount >= 20) {
					ToastUtils.showToast(getApplicationContext(), "添加备注已达当日上限");
					return;
				}
				// The launching intent is reused with its extras, so AddRemarkActivity gets the
				// same patient ids. Removing "data" marks the request as a new remark instead of
				// an edit left over from an earlier row click.
				getIntent().setClass(getApplication(), AddRemarkActivity.class);
				getIntent().removeExtra("data");
				startActivityForResult(getIntent(), 0);
			}
		});

		patientUid = getIntent().getStringExtra("patientUID");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");

		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {

			@Override
			public void onGetMore() {
				// The rows already shown give the offset: with 10 shown, this asks for rows 10
				// through 29.
				int offset = adapter.getCount();
				loadRemarks(offset, 20, false);
			}
		});

		loadRemarks(0, 10, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from row 0 with as many rows as are shown, plus one after RESULT_OK so a new
		// remark does not push the last row out. With 15 rows shown and OK returned, it asks for
		// 16 rows. With no rows shown it asks for 20, or 21 after OK.
		int offset = adapter.getCount() == 0 ? 20 : adapter.getCount();
		loadRemarks(0, resultCode == RESULT_OK ? offset + 1 : offset, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark);
		// Injection must happen before init, which uses listView.
		ViewUtils.inject(this);
		init();
	}

	public class MAdapter extends BaseAdapter {
		/**
		 * Rows in display order; deleteRemark and the loadRemarks callback also change this list
		 * directly.
		 */
		List<Remark> dataList = new ArrayList<Remark>();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.remark_list_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final Remark remark = dataList.get(position);
			// The fields are reset first, so a reused view never keeps the previous row's text
			// when a value is null or parsing throws.
			holder.dateText.setText("");
			holder.remarkTimeText.setText("");
			holder.contentText.setText("");
			try {
				if (remark.getCreateTime() != null) {
					Date date = DateFormats.SERVER_FORMAT.parse(remark.getCreateTime());
					holder.dateText.setText(sdf.format(date));
				}
				if (remark.getRemarkTime() != null) {
					Date date = DateFormats.SERVER_FORMAT.parse(remark.getRemarkTime());
					// Only the date part is kept, the text before the first space of the
					// yyyy年MM月dd日 HH:mm output.
					holder.remarkTimeText.setText(sdf.format(date).split(" ")[0]);
				}
				if (remark.getContent() != null) {
					holder.contentText.setText(remark.getContent());
				}


				((View) holder.contentText.getParent()).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Passing the remark as "data" makes AddRemarkActivity open in edit mode
						// for this row.
						getIntent().setClass(getApplication(), AddRemarkActivity.class);
						getIntent().putExtra("data", remark);
						startActivityForResult(getIntent(), 0);
					}
				});
				// A new listener is attached on every bind, so the captured position always
				// matches the row the view currently shows.
				holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
			} catch (Exception e) {
				e.printStackTrace();
			}

			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.text_date)
			TextView dateText;
			@ViewInject(R.id.text_remark_time)
			TextView remarkTimeText;
			@ViewInject(R.id.text_content)
			TextView contentText;
			@ViewInject(R.id.btn_delete)
			Button deleteButton;
		}

		RemarkActivity getActivity() {
			return RemarkActivity.this;
		}

		/**
		 * Asks before deleting the remark at the position the row was bound to.
		 */
		class DeleteClickListener implements View.OnClickListener {
			final MAdapter adapter;
			final int position;

			DeleteClickListener(MAdapter adapter, int position) {
				this.adapter = adapter;
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				DialogHelper.showDoubleButtonDialog(adapter.getActivity(), "是否删除该条备注", new String[]{"确定", "取消"}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deletion uses the position captured when the row was bound.
						adapter.getActivity().deleteRemark(position);
					}
				}, null);
			}
		}
	}

	public void deleteRemark(final int position) {
		JSONObject data = new JSONObject();
		try {
			data.put("doctorRemarkUid", adapter.dataList.get(position).getDoctorRemarkUid());
			data.put("dstPatientUid", patientUid);
			data.put("systemType", systemType);
			data.put("hospitalPatientUid", hospitalPatientUid);
			data.put("hospitalUid", hospitalUid);
			// Asks for the single row that moves into the last visible slot once this one is gone.
			// With 10 rows shown, it fetches index 9 of the shortened list, so 10 rows are shown
			// again.
			data.put("startNo", adapter.getCount() - 1);
			data.put("rowCount", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.sendEncryptedRequest(this, data, "doctor/patient/remark/del", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					HttpResponse response = JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
					if (response.getCode() == 200) {
						// The row is removed only after code 200, so a failed delete leaves the
						// list as it was.
						adapter.dataList.remove(position);
						JSONObject dataObject = new JSONObject(response.getDecryptDataStr());
						todayCount = dataObject.getInt("todayCount");
						List<Remark> list = new Gson().fromJson(dataObject.getJSONArray("remarks").toString(), new TypeToken<LinkedList<Remark>>() {
						}.getType());
						adapter.dataList.addAll(list);
						adapter.notifyDataSetChanged();
						// When the server reports no records left, the empty view replaces the
						// list.
						if (response.getPage().getRecordCount() == 0) {
							DialogUtil.showNoData(getWindow().getDecorView());
						} else {
							DialogUtil.showContent(getWindow().getDecorView());
						}
						ToastUtils.showToast(getApplicationContext(), "删除成功");
					} else {
						ToastUtils.showToast(getApplicationContext(), "删除失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * startNo is a zero-based row offset and rowCount is the page size; reload true replaces the
	 * list, while false appends to it.
	 */
	public void loadRemarks(int startNo, int rowCount, final boolean reload) {
		JSONObject data = new JSONObject();
		try {
			data.put("dstPatientUid", patientUid);
			data.put("systemType", systemType);
			data.put("hospitalPatientUid", hospitalPatientUid);
			data.put("hospitalUid", hospitalUid);
			data.put("startNo", startNo);
			data.put("rowCount", rowCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiClient.sendEncryptedRequest(RemarkActivity.this, data, "doctor/patient/remark/list", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				try {
					HttpResponse response = JsonUtils.fromJson2(arg0.toString(), HttpResponse.class);
					if (response.getCode() == 200) {
						JSONObject dataObject = new JSONObject(response.getDecryptDataStr());
						todayCount = dataObject.getInt("todayCount");
						List<Remark> list = new Gson().fromJson(dataObject.getJSONArray("remarks").toString(), new TypeToken<LinkedList<Remark>>() {
						}.getType());
						if (reload) {
							adapter.dataList.clear();
						}
						adapter.dataList.addAll(list);
						adapter.notifyDataSetChanged();

						// Get-more stays enabled only while the server reports records beyond this
						// page.
						if (response.getPage().getRestCount() > 0) {
							listView.enableGetMore();
						} else {
							listView.disableGetMore();
						}

						if (response.getPage().getRecordCount() == 0) {
							DialogUtil.showNoData(getWindow().getDecorView(), "暂无备注记录", R.drawable.no_date_remark);
						} else {
							DialogUtil.showContent(getWindow().getDecorView());
						}
					}
				} catch (Exception e) {
					// Any parsing or response error shows the generic empty view.
					DialogUtil.showNoData(getWindow().getDecorView());
					e.printStackTrace();
				} finally {
					// This runs in finally so the list always leaves its loading state, including
					// after a non-200 code or an exception.
					listView.getMoreComplete();
				}
			}
		});
	}
}
