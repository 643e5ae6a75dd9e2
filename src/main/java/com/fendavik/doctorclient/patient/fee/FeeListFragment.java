/*
 * Shows a list of fee rows for the page kind stored in the arguments and, on the all page, reports
 * totals to the host. onCreateView builds the list over the shared fees list and starts loadFees.
 * The response refills that same list in place and notifies the adapter, and only then does
 * showTotals read it. showTotals casts the host to FeeActivity, so this fragment works only inside
 * that activity.
 */
package com.fendavik.doctorclient.patient.fee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.FeeInfo;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.util.DateFormatter;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of FeeActivity: the patient's fee items of one kind (1 all, 3 paid, 2 unpaid), from
 * patient/fee/list. The "all" page also fills the host's totals and decides whether the host shows
 * the pages or its no-data text. The patient comes from the host's intent (key_patientUid and the
 * hospital keys).
 */
public class FeeListFragment extends Fragment {

	private static final String KEY_TYPE = "key_fee_type";

	private ListView listView;
	private List<FeeInfo> fees = new ArrayList<>();

	public FeeListFragment() {
	}

	/**
	 * Stores the kind in the arguments rather than in a field, so a copy rebuilt by the framework
	 * through the empty constructor still finds it.
	 */
	public FeeListFragment(int type) {
		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		setArguments(args);
	}

	private int getType() {
		return getArguments().getInt(KEY_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = (ListView) inflater.inflate(R.layout.fragment_fee_list, container, false);
		// The adapter keeps the fees list itself, so loadFees must change that list in place
		// rather than replace it.
		listView.setAdapter(new CommonAdapter<FeeInfo>(getActivity(), R.layout.fee_list_item, fees) {
			@Override
			public void convert(ViewHolder holder, int position, List<FeeInfo> data) {
				FeeInfo fee = data.get(position);
				((TextView) holder.getView(R.id.text_name)).setText(fee.getFeeName());
				((TextView) holder.getView(R.id.text_count)).setText("×" + fee.getQuantity());
				((TextView) holder.getView(R.id.text_amount)).setText(String.format("%.2f", fee.getAmout()));
				((TextView) holder.getView(R.id.text_date)).setText(DateFormatter.formatDate(fee.getCreatDate()));
				((TextView) holder.getView(R.id.text_status)).setText("1".equals(fee.getFeeStatus()) ? "已缴费" : "未缴费");
			}
		});
		loadFees();
		return listView;
	}

	private void loadFees() {
		Intent intent = getActivity().getIntent();
		JSONObject json = new JSONObject();
		try {
			json.put("dstPatientUid", intent.getStringExtra("key_patientUid"));
			json.put("hospitalUid", intent.getStringExtra("hospitalUid"));
			json.put("systemType", intent.getStringExtra("systemType"));
			json.put("hospitalPatientUid", intent.getStringExtra("hospitalPatientUid"));
			json.put("feeType", getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.sendEncryptedRequest(getActivity(), json, "patient/fee/list", 1, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A response that lands after the fragment has left its activity is dropped;
				// otherwise showTotals would cast a null host.
				if (getActivity() == null) {
					return;
				}
				HttpResponse httpResponse = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
				// On a non-200 code the rows already shown stay as they were.
				if (httpResponse.getCode() != 200) {
					return;
				}
				List<FeeInfo> list = JsonUtils.fromJson2(httpResponse.getDecryptDataStr(), new TypeToken<List<FeeInfo>>() {});
				fees.clear();
				// A null parse result leaves the page empty rather than keeping the old rows.
				if (list != null) {
					fees.addAll(list);
				}
				((CommonAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
				if (getType() == 1) {
					showTotals();
				}
			}
		});
	}

	/**
	 * Sums the amounts of all items, of the paid ones and of the unpaid ones for the host.
	 */
	private void showTotals() {
		FeeActivity host = (FeeActivity) getActivity();
		// With no items the host gets showEmpty and no totals are set.
		if (fees.isEmpty()) {
			host.showEmpty();
			return;
		}
		double total = 0, hasGet = 0, noGet = 0;
		for (FeeInfo fee : fees) {
			total += fee.getAmout();
			// Only status "1" counts as paid; anything else, null included, goes to unpaid. For
			// example, 10.00 with status "1" and 5.50 with status "0" give total 15.50, hasGet
			// 10.00 and noGet 5.50.
			if ("1".equals(fee.getFeeStatus())) {
				hasGet += fee.getAmout();
			} else {
				noGet += fee.getAmout();
			}
		}
		host.setFeeTotals(total, hasGet, noGet);
		host.showList();
	}
}
