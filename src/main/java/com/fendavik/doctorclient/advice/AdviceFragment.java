/*
 * Builds the orders list once in createContentView and loads it at once. refresh sends the patient
 * keys from the host activity's intent together with this page's adviceType. Its reply replaces
 * the advices list, which the adapter shows by reference. Each row then lists its order's lines
 * below the order's times, doctor and state.
 */
package com.fendavik.doctorclient.advice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseFragment;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.DoctorAdviceContent;
import com.fendavik.doctorclient.entity.DoctorAdviceInfo;
import com.fendavik.doctorclient.entity.DoctorAdviceNewInfo;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the patient's doctor's orders: "CQ" long-term or "LS" temporary. The patient comes
 * from the host's intent (patientUid and the hospital keys). The orders are asked from
 * doctor/patient/advice/list as flat lines; consecutive lines with the same groupNumber make one
 * order, shown with its start, doctor, state and stop time.
 */
public class AdviceFragment extends BaseFragment {

	private ListView listView;
	/**
	 * Shared by reference with the adapter; refresh clears and refills it, then notifies.
	 */
	private List<DoctorAdviceNewInfo> advices = new ArrayList<DoctorAdviceNewInfo>();
	private CommonAdapter<DoctorAdviceNewInfo> adapter;
	/**
	 * Server times are 14-digit yyyyMMddHHmmss strings; rows show them to the minute.
	 */
	private SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private SimpleDateFormat showFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public AdviceFragment() {
	}

	/**
	 * @param adviceType "CQ" for long-term orders, "LS" for temporary ones
	 */
	public AdviceFragment(String adviceType) {
		Bundle args = new Bundle();
		args.putString("adviceType", adviceType);
		setArguments(args);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_advice, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		adapter = new CommonAdapter<DoctorAdviceNewInfo>(getActivity(), R.layout.advice_item, advices) {
			@Override
			public void convert(ViewHolder holder, int position, List<DoctorAdviceNewInfo> datas) {
				DoctorAdviceNewInfo advice = datas.get(position);
				((TextView) holder.getView(R.id.text_advice_date)).setText(formatTime(advice.getAdviceDate()));
				((TextView) holder.getView(R.id.text_doctor)).setText(advice.getDoctorName());
				// 0 running, 1 stopped
				((TextView) holder.getView(R.id.text_status)).setText("1".equals(advice.getStopDoctor()) ? "已停止" : "执行中");
				((TextView) holder.getView(R.id.text_stop_date)).setText(formatTime(advice.getStopDate()));
				// Rows are recycled, so the previous order's lines are removed before this order's
				// lines are added, one inflated line per content.
				LinearLayout contents = (LinearLayout) holder.getView(R.id.ll_contents);
				contents.removeAllViews();
				for (DoctorAdviceContent content : advice.getDoctorAdviceContents()) {
					TextView line = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.advice_content_item, contents, false);
					// Empty or null parts are dropped from the line; see join.
					line.setText(join(content.getAdviceName(), content.getDose(), content.getUnit(), content.getUsage(),
							content.getFrequency(), content.getQuantity(), content.getMemo()));
					contents.addView(line);
				}
			}
		};
		listView.setAdapter(adapter);
		// First load; the list stays empty until the reply arrives.
		refresh(null);
		return view;
	}

	/**
	 * Loads the orders of this page again.
	 */
	@Override
	public void refresh(Object tag) {
		// The patient keys come from the host activity's intent, so this fragment only works in an
		// activity started with them.
		Intent intent = getActivity().getIntent();
		JSONObject data = new JSONObject();
		try {
			data.put("dstPatientUid", intent.getStringExtra("patientUid"));
			data.put("hospitalUid", intent.getStringExtra("hospitalUid"));
			data.put("systemType", intent.getStringExtra("systemType"));
			data.put("hospitalPatientUid", intent.getStringExtra("hospitalPatientUid"));
			data.put("adviceType", getArguments().getString("adviceType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.sendEncryptedRequest(getActivity(), data, "doctor/patient/advice/list", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply can arrive after the view was destroyed; then nothing is updated.
				if (getView() == null) {
					return;
				}
				HttpResponse res = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
				List<DoctorAdviceInfo> lines = null;
				// Any code other than 200 leaves lines null, so the list is emptied and the
				// no-data state is shown.
				if (res.getCode() == 200) {
					lines = new Gson().fromJson(res.getDecryptDataStr(), new TypeToken<List<DoctorAdviceInfo>>() {
					}.getType());
				}
				advices.clear();
				if (lines != null) {
					advices.addAll(group(lines));
				}
				adapter.notifyDataSetChanged();
				if (advices.isEmpty()) {
					DialogUtil.showNoData(getView(), "暂无医嘱");
				} else {
					DialogUtil.showContent(getView());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getView() != null) {
					// The error state's retry runs this same request again.
					DialogUtil.showNetworkError(getView(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh(null);
						}
					});
				}
			}
		});
	}

	/**
	 * Joins consecutive lines of one groupNumber into one order; its times, doctor and state are
	 * those of its first line.
	 */
	private List<DoctorAdviceNewInfo> group(List<DoctorAdviceInfo> lines) {
		// Groups A, A, B, null, null give four orders: [A, A], [B], [null], [null]. A null group
		// never joins, and A, B, A gives three orders, because only neighbouring lines are joined.
		List<DoctorAdviceNewInfo> result = new ArrayList<DoctorAdviceNewInfo>();
		String lastGroup = null;
		for (DoctorAdviceInfo line : lines) {
			// A new order starts for the first line, for a line without a group, or when the group
			// differs from the previous line's.
			if (result.isEmpty() || line.getGroupNumber() == null || !line.getGroupNumber().equals(lastGroup)) {
				result.add(new DoctorAdviceNewInfo(new ArrayList<DoctorAdviceContent>(), line.getAdviceDate(),
						line.getDoctorName(), line.getStopDate(), line.getStopDoctor()));
			}
			lastGroup = line.getGroupNumber();
			// Each line becomes one content of the latest order, keeping its own group number and
			// fields.
			result.get(result.size() - 1).getDoctorAdviceContents().add(new DoctorAdviceContent(line.getGroupNumber(),
					line.getAdviceName(), line.getQuantity(), line.getDose(), line.getUnit(), line.getFrequency(),
					line.getUsage(), line.getMemo()));
		}
		return result;
	}

	private String formatTime(String time) {
		try {
			// A null or unparsable time shows as an empty string instead of failing the row.
			return showFormat.format(serverFormat.parse(time));
		} catch (Exception e) {
			return "";
		}
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				// Two spaces go only between kept parts, so X, an empty part, 5 and null give X
				// 5.
				sb.append(sb.length() > 0 ? "  " : "").append(part);
			}
		}
		return sb.toString();
	}
}
