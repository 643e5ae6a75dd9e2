/*
 * Lists the child categories of the patient-education disease category and opens the material list
 * for the one that is tapped. loadCategories runs once from init and again on each
 * pull-to-refresh. The refreshing flag tells its reply whether to clear the shared categories list
 * before adding, since the first load adds to an empty list.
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
import com.fendavik.doctorclient.entity.Category;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.view.PullListView;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

public class MaterialTypeActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	private PullListView list;

	private List<Category> categories = new ArrayList<Category>();
	private CommonAdapter<Category> adapter = new CommonAdapter<Category>(this,
			R.layout.material_type_item, categories) {

		@Override
		public void convert(ViewHolder helper, int position,
				final List<Category> entity) {
			TextView titleView = (TextView) helper.getView(R.id.text_title);
			final Category category = entity.get(position);
			if (category.getName() != null) {
				titleView.setText(category.getName());
			} else {
				titleView.setText("");
			}
			if (category.getKeyword() != null) {
				titleView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reuses this screen's intent, which may carry the hospital extras, and
						// adds the keyword and title that MaterialStoreActivity reads.
						Intent intent = getIntent();
						intent.setClass(getApplication(), MaterialStoreActivity.class);
						intent.putExtra("keyword", category.getKeyword());
						intent.putExtra("title", category.getName());
						startActivity(intent);
					}
				});
			} else {
				// Categories without a keyword get no tap handler; clearing it keeps the view from
				// holding a listener bound to another category.
				titleView.setOnClickListener(null);
			}

		}
	};

	public void init() {
		setTitleText("患教库");
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks the next successful reply to replace the list rather than append to it.
				refreshing = true;
				loadCategories();
			}
		});
		loadCategories();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_type);
		ViewUtils.inject(this);
		init();

	}

	/**
	 * Stays true until a reply with child categories arrives, so a failed refresh leaves the clear
	 * pending for the next one.
	 */
	private boolean refreshing;

	public void loadCategories() {
		JSONArray keywords = new JSONArray();
		// Requests the tree for this single keyword with loadChildDataGrade 2; only the first
		// returned node's children become rows.
		keywords.put("patientedudocdisease");
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("keywords", keywords);
			jsonObject.put("loadChildDataGrade", 2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		ApiClient.sendEncryptedRequest(this.getApplicationContext(), jsonObject,
				"keywords/categorys/get", 4, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						LogUtil.debug("response", response.toString());
						if (response.optInt("code") == 200
								&& response.optJSONArray("data") != null) {
							// The category list is read from the reply's plain data array, not
							// from a decrypted data string as on the material screens.
							List<Category> tempList = JsonUtils.fromJson2(response.optJSONArray("data").toString(),  new TypeToken<ArrayList<Category>>(){});
							// An empty array or a first node with no children shows the empty
							// view, as does a missing data array or a non-200 code below.
							if (tempList != null
									&& tempList.size() > 0
									&& tempList.get(0).getChildCategorys() != null) {
								if (refreshing) {
									refreshing = false;
									categories.clear();
								}
								categories.addAll(tempList.get(0)
										.getChildCategorys());
								adapter.notifyDataSetChanged();
								DialogUtil.showContent(MaterialTypeActivity.this
												.getWindow().getDecorView());
							} else {
								DialogUtil.showNoData(MaterialTypeActivity.this
												.getWindow().getDecorView(), null,
												R.drawable.no_data_my_material);
							}
						} else {
							DialogUtil.showNoData(MaterialTypeActivity.this
									.getWindow().getDecorView(), null,
									R.drawable.no_data_my_material);
						}
						// Ends the refresh header on every reply.
						list.refreshComplete();
					}
				});
	}
}
