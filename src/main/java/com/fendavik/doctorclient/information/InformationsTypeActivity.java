/*
 * Shows a paged list of information items of one type, with the type and title passed in the
 * intent extras "type" and "title". Each page is requested through CachedRequest with infoType,
 * startNo and rowCount. The response, refresh and load-more listeners are separate classes handed
 * this activity, and they reach its items, adapter and paging fields directly. The isRequesting
 * flag gates requests so that only one is sent until it is set true again.
 */
package com.fendavik.doctorclient.information;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.adapter.ShowInformationAdapter;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.InformationsItem;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.view.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InformationsTypeActivity extends BaseActivity {
	
	List<InformationsItem> items = new ArrayList<InformationsItem>();
	ShowInformationAdapter adapter;
	int offset = 0;
	int pageSize = 10;
	/**
	 * True allows one request. requestInformations clears it before sending, so repeated calls
	 * send nothing until it is set true again.
	 */
	boolean isRequesting = true;
	boolean refreshing;
	int totalCount;
	int infoType= 0;
	PullListView listView;
	/**
	 * Measured in setupViews, which onCreate calls before loadData builds the adapter, so the
	 * adapter receives the real width.
	 */
	private int screenWidth = 0;

	Handler handler = new InformationsTypeHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_informations_type);
		setupViews();
		loadData();
	}
	
	public void setupViews() {
		findViewById(R.id.show_infoamtions_header).setVisibility(View.GONE);
		listView = (PullListView)findViewById(R.id.list);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
		listView.setOnRefreshListener(new InformationsRefreshListener(this));
		listView.setOnGetMoreListener(new InformationsLoadMoreListener(this));
	}
	
	public void loadData() {
		// The adapter shares the items list, so items added to that list show after the adapter is
		// notified.
		adapter = new ShowInformationAdapter(this, 2, items,screenWidth);
		listView.setAdapter(adapter);
		if(getIntent().hasExtra("title")) {
			String title = getIntent().getStringExtra("title");
			setTitleText(title);
		}
		// Without a "type" extra, no loading dialog is shown and nothing is requested.
		if(getIntent().hasExtra("type")) {
			infoType = getIntent().getIntExtra("type", 0);
			DialogHelper.showLoading(this);
			requestInformations(infoType, offset,pageSize);
		}
	}
	
	public void requestInformations(int infoType, int offset, int pageSize) {
		// The parameters shadow the fields of the same names. With the first page, the body asks
		// for startNo 0 and rowCount 10.
		if(isRequesting) {
			isRequesting = false;
			JSONObject object = new JSONObject();
			try {
				object.put("infoType", infoType);
				object.put("startNo", offset);
				object.put("rowCount", pageSize);
			} catch (Exception e) {
				e.printStackTrace();
			}
			CachedRequest.request(this, object, "doctor/info/small_list",1,new InformationsItemListener(this));
		}
	}
}
