/*
 * Shows a paged history of sent SMS for the patient given by the intent extras, with
 * pull-to-refresh and load-more. loadRecords posts an encrypted request for 20 rows starting at
 * pageNo times 20. The loading flag blocks overlapping requests. The refreshing flag makes the
 * next successful page replace the list instead of extending it. On success pageNo advances,
 * load-more is disabled when restCount is not positive, and the empty view appears when
 * recordCount is 0. Both the success and the error listener close the refresh and get-more
 * indicators.
 */
package com.fendavik.doctorclient.patient;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.FressSMSRecorder;
import com.fendavik.support.client.ApiClient;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class FreeSMSRecorderActivity extends BaseActivity {

	private List<FressSMSRecorder> records = new ArrayList<FressSMSRecorder>();
	
	private PullListView listView;
	private CommonAdapter<FressSMSRecorder> adapter;
	/**
	 * Zero-based page index: it starts at 0, goes up by one after each successful page and goes
	 * back to 0 on a refresh.
	 */
	private int pageNo;
	/**
	 * True from the start of loadRecords until its response or error arrives; it keeps refresh and
	 * load-more from sending a second request meanwhile.
	 */
	private boolean loading = false;
	/**
	 * Set by pull-to-refresh so that the next successful response clears the old rows before
	 * adding new ones.
	 */
	private boolean refreshing = false;
	private String hospitalUid;
	private String systemType;
	private String hospitalPatientUid;
	/**
	 * sendTime is parsed with this 14-digit pattern and shown again through dateFormat as
	 * year-month-day only.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	private void initView() {
		listView = (PullListView) findViewById(R.id.list);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_smsrecorder);
		setTitleText("发送记录");
		hospitalUid = getIntent().getStringExtra("hospitalUid");
		systemType = getIntent().getStringExtra("systemType");
		hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
		initView();
		initList();
		loadRecords();
		
	}
	
	private void initList(){
		adapter = new CommonAdapter<FressSMSRecorder>(this, R.layout.activity_free_smsrecorder_item, records) {

			@Override
			public void convert(ViewHolder helper, int position, List<FressSMSRecorder> item) {
				TextView msgText = (TextView) helper.getView(R.id.tv_free_sms);
				TextView tv_time = (TextView) helper.getView(R.id.tv_time);
				msgText.setText(records.get(position).getSmsContent());
				tv_time.setText(formatTime(records.get(position).getSendTime()));
			}
		};
		
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh during a running load is dropped, and its spinner is closed at once so
				// that it does not hang.
				if (loading) {
					listView.refreshComplete();
					return;
				}
				refreshing = true;
				// Resetting pageNo makes the request ask for rows from startNo 0.
				pageNo = 0;
				loadRecords();
			}
		});
		listView.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			
			@Override
			public void onGetMore() {
				loadRecords();
			}
		});
	}
	
	/**
	 * 请求发送记录列表
	 */
	public void loadRecords() {
		// Calls made while a request is in flight return without sending anything.
		if(loading) return;
		loading = true;
		JSONObject data = new JSONObject();
		try {
			// For example, pageNo 2 gives startNo 40 and rowCount 20, so rows 40 to 59 are
			// requested.
			data.put("startNo", pageNo * 20);
			data.put("rowCount", 20);
			data.put("hospitalPatientUid", hospitalPatientUid);
			data.put("hospitalUid", hospitalUid);
			data.put("systemType", systemType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ApiClient.sendEncryptedRequest(getApplicationContext(), data, "v3.8/doctor/sms/send/list", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i("短信记录", response.toString());
				DialogHelper.dismissLoading();
				int code = response.optInt("code");
				String msg = response.optString("msg");
				if (code == 200) {
					try {
						// If "page" is missing, getJSONObject throws, and the catch skips the list
						// update and the pageNo increment.
						int restCount = response.getJSONObject("page").optInt("restCount");
						int count = response.getJSONObject("page").optInt(
								"recordCount");
						List<FressSMSRecorder> items = JsonParser.parseSmsRecorderList(response);
						if (items != null) {
							// The old rows are cleared only when items is not null, so a null
							// parse on refresh keeps the old rows and leaves refreshing set.
							if (refreshing) {
								records.clear();
								refreshing = false;
								// Turns load-more back on in case an earlier last page had turned
								// it off.
								listView.enableGetMore();
							}
							records.addAll(items);
						}
						// The empty view depends on the server's recordCount, not on the size of
						// records.
						if(count == 0){
							DialogUtil.showNoData((View) listView.getParent(), "还没有发送记录！", R.drawable.no_date_remark);
						}else{
							DialogUtil.showContent((View) listView.getParent());
						}
						if (restCount <= 0) {
							listView.disableGetMore();
						}
						adapter.notifyDataSetChanged();
						// pageNo advances only after a code-200 response that is fully handled, so
						// a failed page is asked for again next time.
						pageNo++;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showToast(getApplicationContext(), msg);
				}
				// These resets run for both code 200 and other codes, so the next pull or
				// load-more can start.
				loading = false;
				listView.refreshComplete();
				listView.getMoreComplete();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure pageNo is left unchanged, and the flag and both indicators
				// are reset.
				loading = false;
    			DialogHelper.dismissLoading();
				listView.refreshComplete();
				listView.getMoreComplete();
			}
		});
	}

	/**
	 * A null time returns "", and an unparseable one also returns "" because text keeps its
	 * initial value.
	 */
	public String formatTime(String time) {
		String text = "";
		if (time == null) return "";
		Date date;
		try {
			date = dateTimeFormat.parse(time);
			text = dateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
			
		return text;
	}
}
