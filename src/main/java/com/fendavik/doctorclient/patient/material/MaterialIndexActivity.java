/*
 * Lists the doctor's own patient-education materials and lets each one be opened, deleted, or
 * added from the library or as a new entry. onResume and pull-to-refresh both call loadMaterials,
 * which posts an encrypted list request and, on a 200 reply, refills the materials list that the
 * adapter shares. Each row gets a tap handler that opens the detail screen and a long-press
 * handler whose confirm dialog calls back into deleteMaterial with that row's position. When the
 * launch intent carries hospitalUid, the hospital, patient and system-type extras go with the list
 * request and travel on in the intents this screen starts.
 */
package com.fendavik.doctorclient.patient.material;

import android.content.Context;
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
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.LogUtil;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.doctorclient.util.DialogUtil;

public class MaterialIndexActivity extends BaseActivity {
	@ViewInject(R.id.list)
	private PullListView list;
	
	private List<Material> materials = new ArrayList<Material>();
	/**
	 * The adapter is handed this same list object, so loadMaterials and deleteMaterial edit
	 * materials in place and then only need notifyDataSetChanged.
	 */
	private CommonAdapter<Material> adapter = new MaterialIndexAdapter(this, this, R.layout.material_index_item, materials);
	
	@ViewInject(R.id.text_store)
	private TextView storeButton;
	
	@ViewInject(R.id.text_creat)
	private TextView createButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_material_index);
		// Fills the @ViewInject fields from the layout just set; initView dereferences them, so it
		// must come after this.
		ViewUtils.inject(this);
		initView();
	}
	
	/**
	 * Reloads on every return to this screen, so server-side changes made on the screens started
	 * from here are picked up without a manual refresh.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadMaterials();
	}
	
	/**
	 * The request body stays empty unless the launch intent has hospitalUid; a JSONException is
	 * only logged, and the request is still sent with whatever was put.
	 */
	public void loadMaterials() {	
		JSONObject jsonObject = new JSONObject();
		try {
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
		ApiClient.sendEncryptedRequest(this.getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/my_doc/list", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				LogUtil.debug("response", response.toString());
				DialogHelper.dismissLoading();
				HttpResponse result = JsonUtils.fromJson2(response.toString(), HttpResponse.class);
				// A non-200 reply changes nothing on screen apart from ending the pull-to-refresh
				// below.
				if (result.getCode() == 200) {
					List<Material> tempList = JsonUtils.fromJson2(result.getDecryptDataStr(),  new TypeToken<ArrayList<Material>>(){});
					// A non-empty reply replaces the whole list; an empty or unparseable one shows
					// the empty view, and tapping it opens the type library just as the store
					// button does.
					if (tempList != null && tempList.size() > 0) {
						materials.clear();
						materials.addAll(tempList);
						adapter.notifyDataSetChanged();
						DialogUtil.showContent(MaterialIndexActivity.this.getWindow().getDecorView());
					} else {
						DialogUtil.showNoData(MaterialIndexActivity.this.getWindow().getDecorView(), "没有患教资料，马上添加", R.drawable.no_data_my_material, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = getIntent();
								intent.setClass(getApplication(), MaterialTypeActivity.class);
								startActivity(intent);
							}
						});
					}
				}
				// Runs for every parsed reply, so the refresh header closes whether or not the
				// load succeeded.
				list.refreshComplete();
			}
		});
	}
	
	
	public void initView() {
		setTitleText("患教资料");		
		storeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getIntent() is this activity's own intent, retargeted here, so the hospital
				// extras ride along to the type screen.
				Intent intent = getIntent();
				intent.setClass(getApplication(), MaterialTypeActivity.class);
				startActivity(intent);
			}
		});
		
		createButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same intent reuse as the store button, so the create screen sees the hospital
				// extras too.
				Intent intent = getIntent();
				intent.setClass(getApplication(), CreatMaterialActivity.class);
				startActivity(intent);
			}
		});
		
		
		list.setAdapter(adapter);
		
		// Pull-to-refresh reruns the same full reload as onResume; this screen has no paging.
		list.setOnRefreshListener(new PullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadMaterials();
			}
		});
		
	}
	
	
	/**
	 * position must be a valid index into materials when this runs, because it is read here and
	 * removed again on success. The server gets a one-element eduDocUidList holding that row's
	 * eduDocUid.
	 */
	public void deleteMaterial(final int position) {
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(materials.get(position).getEduDocUid());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("eduDocUidList", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		DialogHelper.showLoadingMessage(this, "删除中...");
		ApiClient.sendEncryptedRequest(this.getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/doc/delete", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				DialogHelper.dismissLoading();
				// Success is read straight off the raw reply's code, not through HttpResponse; on
				// any other code the loading dialog closes and the row stays.
				if (response.optInt("code") == 200) {
					materials.remove(position);
					adapter.notifyDataSetChanged();
					// Deleting the last row switches to the same empty view that loadMaterials
					// uses.
					if (materials.size() == 0) {
						DialogUtil.showNoData(MaterialIndexActivity.this.getWindow().getDecorView(), "没有患教资料，马上添加", R.drawable.no_data_my_material, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = getIntent();
								intent.setClass(getApplication(), MaterialTypeActivity.class);
								startActivity(intent);
							}
						});
					}
					ToastUtils.showToast(getApplicationContext(), "删除成功");
				}
			}
		});
	}
	
	

	class MaterialIndexAdapter extends CommonAdapter<Material> {
		
		/**
		 * The inner adapter keeps the outer activity so that its listeners can start screens and
		 * call deleteMaterial.
		 */
		final MaterialIndexActivity activity;

		MaterialIndexAdapter(MaterialIndexActivity activity, Context context, int layoutId, List<Material> mDatas) {
			super(context, layoutId, mDatas);
			this.activity = activity;
		}
		
		
		@Override
		public void convert(ViewHolder helper, int position, final List<Material> entity) {
			TextView titleView = (TextView) helper.getView(R.id.text_content);
			final TextView stateView = (TextView) helper.getView(R.id.text_state);
			final Material material = entity.get(position);
			if (material.getTitle() != null) {
				titleView.setText(material.getTitle());
			}
			// Only isSend == 1 shows the state label; any other value hides it, so a reused row
			// never keeps a label left over from an earlier item.
			if (material.getIsSend() == 1) {
				stateView.setVisibility(View.VISIBLE);
			} else {
				stateView.setVisibility(View.GONE);
			}
			// Both listeners go on the title's parent, so the whole row reacts to taps and long
			// presses.
			((View)titleView.getParent()).setOnClickListener(new MaterialItemClickListener(this, material));
			((View)titleView.getParent()).setOnLongClickListener(new MaterialItemLongClickListener(this, position));
		}
		
		class MaterialItemClickListener implements View.OnClickListener {
			
			final MaterialIndexAdapter adapter;
			final Material material;
			
			MaterialItemClickListener(MaterialIndexAdapter adapter, Material material) {
				this.adapter = adapter;
				this.material = material;
			}

			@Override
			public void onClick(View v) {
				// A copy, so the category added below stays off this screen's own intent, which the
				// store button reuses.
				Intent intent = new Intent(adapter.activity.getIntent());
				intent.setClass(adapter.activity.getApplication(), MaterialDetailActivity.class);
				intent.putExtra("url", material.getDownloadUrl());
				// Tags the copied intent with this class's name as a category, alongside the url
				// and the whole Material in data.
				intent.addCategory(MaterialIndexActivity.class.getName());
				intent.putExtra("data", material);
				adapter.activity.startActivity(intent);
			}
			
		}
		
		
		class MaterialItemLongClickListener implements View.OnLongClickListener {
			
			final MaterialIndexAdapter adapter;
			final int position;
			
			MaterialItemLongClickListener(MaterialIndexAdapter adapter, int position) {
				this.adapter = adapter;
				this.position = position;
			}

			@Override
			public boolean onLongClick(View v) {
				DialogHelper.showDoubleButtonDialog(adapter.activity, "是否删除该条患教资料？", new String[]{"确定", "取消"}, new DeleteConfirmListener(this), null);
				// Returning true consumes the long press, so the row's tap listener does not also
				// fire and open the detail screen.
				return true;
			}
			
			class DeleteConfirmListener implements View.OnClickListener {
				
				final MaterialItemLongClickListener longClickListener;
				
				DeleteConfirmListener(MaterialItemLongClickListener longClickListener) {
					this.longClickListener = longClickListener;
				}

				@Override
				public void onClick(View v) {
					// Deletes by the position captured when the row was bound; no request is sent
					// until the user confirms.
					longClickListener.adapter.activity.deleteMaterial(longClickListener.position);
				}
				
			}
			
		}
		
	}
	
}
