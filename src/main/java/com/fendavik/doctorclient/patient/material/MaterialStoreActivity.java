/*
 * Shows the materials of one library category, chosen by the keyword and title extras, in pages of
 * 20 with pull-to-refresh and load-more. page counts the pages already appended. Refresh resets it
 * to 0 so that the next reply replaces the list, and each multi-row reply appends and advances it.
 * Tapping a row records clickedPosition before the detail screen opens, and the onResume on return
 * makes loadMaterials fetch just that one row and swap it in place instead of loading a page.
 */
package com.fendavik.doctorclient.patient.material;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.doctorclient.entity.Material;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

public class MaterialStoreActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private PullListView list;
	private int page;
	private String keyword;

	/**
	 * -1 means no tapped row is pending; loadMaterials reads it and resets it.
	 */
	private int clickedPosition = -1;

	private List<Material> materials = new ArrayList<Material>();
	private CommonAdapter<Material> adapter = new CommonAdapter<Material>(this,
			R.layout.material_type_item, materials) {

		@Override
		public void convert(ViewHolder helper, final int position,
				final List<Material> entity) {
			TextView titleView = (TextView) helper.getView(R.id.text_title);
			final Material material = entity.get(position);
			if (material.getTitle() != null) {
				titleView.setText(material.getTitle());
			} else {
				titleView.setText("");
			}
			if (material.getDownloadUrl() != null) {
				titleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembered so that the reload on return refreshes only this row.
						clickedPosition = position;
						// Reuses this activity's own intent, so the keyword, title and hospital
						// extras travel on to the detail screen.
						Intent intent = getIntent();
						intent.setClass(getApplication(), MaterialDetailActivity.class);
						intent.putExtra("url", material.getDownloadUrl());
						intent.putExtra("data", material);
						startActivity(intent);
					}
				});
			} else {
				// Items without a download URL get no tap handler; clearing it keeps the view from
				// holding a listener bound to another item.
				titleView.setOnClickListener(null);
			}

		}
	};

	public void init() {
		// keyword is read once here and sent as categoryKey on every request. init loads nothing
		// itself because onResume runs right after onCreate.
		keyword = this.getIntent().getStringExtra("keyword");
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to the first page so that the reply clears the list before adding.
				page = 0;
				loadMaterials();
			}
		});
		list.setOnGetMoreListener(new PullListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				loadMaterials();
			}
		});
		setTitleText(this.getIntent().getStringExtra("title"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_store);
		ViewUtils.inject(this);
		init();

	}

	/**
	 * Runs on first show and on every return. With no tapped row pending, it requests the page
	 * after those already loaded; for example, with page 2 it asks for startNo 40, rowCount 20.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadMaterials();
	}

	public void loadMaterials() {
		int startNo = this.page * 20;
		int rowCount = 20;
		// After returning from an opened item, reload only that item
		if (clickedPosition >= 0) {
			// Example: tapping row 25 and coming back sends startNo 25, rowCount 1.
			startNo = clickedPosition;
			rowCount = 1;
			clickedPosition = -1;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("startNo", startNo);
			jsonObject.put("rowCount", rowCount);
			jsonObject.put("categoryKey", keyword);
			if (this.getIntent().hasExtra("hospitalUid")) {
				String hospitalUid = getIntent().getStringExtra("hospitalUid");
				String systemType = getIntent().getStringExtra("systemType");
				String hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");
				jsonObject.put("hospitalUid", hospitalUid);
				jsonObject.put("hospitalPatientUid", hospitalPatientUid);
				jsonObject.put("systemType", systemType);
			} 
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Final copies for the listener, since startNo and rowCount are reassigned above and the
		// reply must know which kind of request it answers.
		final int fetchStart = startNo;
		final int fetchCount = rowCount;
		ApiClient.sendEncryptedRequest(this.getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/doc/list",
				1, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.debug("response", response.toString());
						DialogHelper.dismissLoading();
						try {
							HttpResponse result = JsonUtils.fromJson2(
									response.toString(), HttpResponse.class);
							if (result.getCode() == 200) {
								List<Material> tempList = JsonUtils.fromJson2(
										result.getDecryptDataStr(),
										new TypeToken<ArrayList<Material>>() {
										});
								if (tempList != null && tempList.size() > 0) {
									if (page == 0) {
										materials.clear();
									}
									// A single-row reply replaces materials[fetchStart] and leaves
									// page untouched; a page reply appends and moves page on by
									// one.
									if (fetchCount == 1) {
										materials.remove(fetchStart);
										materials.add(fetchStart, tempList.get(0));
									} else {
										materials.addAll(tempList);
										page++;
									}
									adapter.notifyDataSetChanged();
								}
								// A recordCount of 0 from the server forces the empty view even if
								// rows are still held.
								if (materials.size() == 0 || result.getPage().getRecordCount() == 0) {
									DialogUtil.showNoData(MaterialStoreActivity.this
											.getWindow().getDecorView(), null,
											R.drawable.no_data_my_material);
								} else {
									DialogUtil.showContent(MaterialStoreActivity.this
													.getWindow().getDecorView());
								}
								// restCount decides whether load-more stays enabled.
								if (result.getPage().getRestCount() > 0) {
									list.enableGetMore();
								} else {
									list.disableGetMore();
								}
							}
						} catch (Exception e) {
							// Any parse or paging failure is only logged; the two completion calls
							// below still run.
							e.printStackTrace();
						}
						list.getMoreComplete();
						list.refreshComplete();
					}
				});
	}
}
