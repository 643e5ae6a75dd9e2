/*
 * Loads one patient's check results from the server and shows them in a list. Tapping a row opens
 * its detail screen. The list can also be narrowed to a date range. The request is built from four
 * ids read from the hosting activity's intent, and that activity is cast to CheckResultActivity so
 * its buttons can be enabled or disabled. `results` keeps the full fetched set, while the
 * adapter's list holds what is shown. `refresh` copies the full set back into the adapter, and
 * `filterByDate` posts a subset through `handler` 300 ms later. `createContentView` must inject
 * views before `initData` creates the adapter, and the adapter must exist before `fetchResults`
 * runs, because its callback writes into it.
 */
package com.fendavik.doctorclient.patient.result;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.PatientCheckResukt;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DateFormats;
import com.fendavik.support.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class ResultListFragment extends BaseFragment {
	/**
	 * Filled by ViewUtils.inject in createContentView; it is null before that call.
	 */
	@ViewInject(R.id.list) private ListView listView;
	private MAdapter adapter;
	private String patientUid;
	private String hospitalUid;
	private String systemType;
	private String  hospitalPatientUid;
	/**
	 * Null until the first successful fetch.
	 */
	private List<PatientCheckResukt> results;

	/**
	 * A JSONException while building the body is only logged, and the request is still sent. The
	 * loading dialog is dismissed first in the callback. Only a code of 200 with a non-empty
	 * decrypted list replaces the adapter contents and enables the buttons. Any other code, an
	 * empty or null list, or a parse exception disables the buttons and shows the no-data state.
	 */
	public void fetchResults() {
		JSONObject data = new JSONObject();
		try {
			data.put("dstPatientUid", patientUid);
			data.put("hospitalUid", hospitalUid);
			data.put("systemType", systemType);
			data.put("hospitalPatientUid", hospitalPatientUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogHelper.showLoading(getActivity());
		ApiClient.sendEncryptedRequest(getActivity(), data, "patient/check/result/info", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject ret) {
				DialogHelper.dismissLoading();
				com.fendavik.doctorclient.entity.HttpResponse response;
				try {
					response = JsonUtils.fromJson2(ret.toString(), com.fendavik.doctorclient.entity.HttpResponse.class);
					if (response.getCode() == 200) {
						Gson gson = new Gson();
						// The full fetched set stays in results, which filterByDate and
						// refresh read from.
						results = gson.fromJson(response.getDecryptDataStr(), new TypeToken<List<PatientCheckResukt>>(){}.getType());
						if (results != null && results.size() > 0) {
							adapter.list.clear();
							adapter.list.addAll(results);
							adapter.notifyDataSetChanged();
							((CheckResultActivity)getActivity()).enableButtons();
							DialogUtil.showContent(getStateView());
						} else {
							((CheckResultActivity)getActivity()).disableButtons();
							DialogUtil.showNoData(getStateView());
						}
					} else {
						((CheckResultActivity)getActivity()).disableButtons();
						DialogUtil.showNoData(getStateView());
					}
				} catch (Exception e) {
					e.printStackTrace();
					((CheckResultActivity)getActivity()).disableButtons();
					DialogUtil.showNoData(getStateView());
				}
			}

		});
	}

	public void initData() {
		adapter = new MAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position counts header views, so they are subtracted to index the
				// adapter. For example, with one header, a tap at position 3 reads item 2.
				PatientCheckResukt result = (PatientCheckResukt) adapter.getItem(position - listView.getHeaderViewsCount());
				Intent intent = new Intent(getActivity(), ResultDetailActivity.class);
				intent.putExtra("data", result);
				// The patient name is passed through from this activity's own intent.
				intent.putExtra("name", getActivity().getIntent().getStringExtra("name"));
				startActivity(intent);
			}
			
		});

		patientUid = getActivity().getIntent().getStringExtra("patientUid");
		hospitalUid = getActivity().getIntent().getStringExtra("hospitalUid");
		systemType = getActivity().getIntent().getStringExtra("systemType");
		hospitalPatientUid = getActivity().getIntent().getStringExtra("hospitalPatientUid");
	    fetchResults();
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_result_list, null);
		// Must run before initData, which uses listView.
		ViewUtils.inject(this, root);
		initData();
		return root;
	}

	public class MAdapter extends BaseAdapter {
		private List<PatientCheckResukt> list = new ArrayList<>();
		/**
		 * Used only for display. Server dates are parsed with DateFormats.SERVER_FORMAT before
		 * being reformatted here.
		 */
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.result_list_item, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				PatientCheckResukt item = (PatientCheckResukt) getItem(position);
				// All five fields are cleared first so that a recycled row does not keep the
				// previous item's text where this item's value is null.
				holder.codeText.setText("");
				holder.workerText.setText("");
				holder.nameText.setText("");
				holder.programText.setText("");
				holder.timeText.setText("");
				if (item.getExamCode() != null)
				    holder.codeText.setText(item.getExamCode());
				if (item.getReportDoctor() != null)
					holder.workerText.setText(item.getReportDoctor());
				if (item.getExamType() != null)
				    holder.nameText.setText(item.getExamType());
				if (item.getExamContent() != null)
				    holder.programText.setText(item.getExamContent());
				if (item.getExamDate() != null) {
					// If parsing fails, the exception is caught below. The time stays blank and
					// the fields already set are kept.
					Date date = DateFormats.SERVER_FORMAT.parse(item.getExamDate());
				    holder.timeText.setText(format.format(date));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.text_code) TextView codeText;
			@ViewInject(R.id.text_worker) TextView workerText;
			@ViewInject(R.id.text_name) TextView nameText;
			@ViewInject(R.id.text_program) TextView programText;
			@ViewInject(R.id.text_time) TextView timeText;
		}
	};

	@Override
	public void refresh(Object obj) {
		if (results != null && results.size() > 0) {
			adapter.list.clear();
			adapter.list.addAll(results);
			adapter.notifyDataSetChanged();
			((CheckResultActivity)getActivity()).enableButtons();
			DialogUtil.showContent(getStateView());
		} else {
			((CheckResultActivity)getActivity()).disableButtons();
			DialogUtil.showNoData(getStateView());
		}
	}
	
	// Shows the date-filtered results posted by filterByDate
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<PatientCheckResukt> list;
			list=(ArrayList<PatientCheckResukt>)msg.obj;
			if (list != null && list.size() > 0) {
				adapter.list.clear();
				adapter.list.addAll(list);
				// Resetting the adapter makes the list rebuild from the new contents.
				listView.setAdapter(adapter);
				DialogUtil.showContent(getStateView());
			} else {
				// With no matches, the adapter keeps its previous contents, and only the state
				// view switches to the no-data view with its own message.
				DialogUtil.showNoData(getStateView(),"暂无搜索结果");
			}
			DialogHelper.dismissLoading();
		}

	};
	
	/**
	 * Both bounds are exclusive, so a result whose parsed date equals startDate or endDate is left
	 * out. The scan runs on the calling thread, and the loading dialog is dismissed by the
	 * handler. If no fetch has succeeded yet, `results` is null. The outer catch logs that error,
	 * and an empty list is posted, which shows the no-results message.
	 */
	public void filterByDate(Date startDate,Date endDate) {
		DialogHelper.showLoading(getActivity());
		ArrayList<PatientCheckResukt> matches=new ArrayList<>();
		try {
			for (int i = 0; i < this.results.size(); i++) {
				PatientCheckResukt result = this.results.get(i);
				// A result with an unparsable or null date is skipped.
				Date date;
				try {
					date = DateFormats.SERVER_FORMAT.parse(result.getExamDate());
				} catch (Exception e) {
					continue;
				}
				if(date.compareTo(startDate)>0){
					if(date.compareTo(endDate)<0){
						matches.add(result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg=new Message();
		msg.obj=matches;
		handler.sendMessageDelayed(msg, 300);
		
	}

}
