/*
 * Handles the server's reply to a tools page request. It parses the envelope, decrypts its data
 * field into a JSON array of tools and adds them to the activity's list. Refresh and get-more
 * share the activity's pageIndex, which this listener reads and advances. On every outcome,
 * including exceptions, the list's refresh and get-more indicators are ended.
 */
package com.fendavik.doctorclient.information;

import android.util.Log;
import android.view.View;

import com.fendavik.doctorclient.entity.MedicalTool;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MedicalToolsResponseListener implements com.android.volley.Response.Listener {
	MedicalToolsResponseListener(MedicalToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object obj) {
		  handleToolsResponse((JSONObject)obj);
	}
	
	public void handleToolsResponse(JSONObject response) {
		DialogHelper.dismissLoading();
		try {
			com.fendavik.doctorclient.entity.HttpResponse r = JsonUtils.fromJson2(response.toString(),
					com.fendavik.doctorclient.entity.HttpResponse.class);
			if (r.getCode() == 200) {
				String decrypt = AesCrypto.decrypt(r.getData());
				Log.i("response", decrypt);
				JSONArray array = new JSONArray(decrypt);
				// Page zero means a first load or a refresh, so the old tools are dropped before
				// this page is added.
				if (activity.pageIndex == 0) {
					activity.tools.clear();
				}
				for (int i = 0; i < array.length(); ++i) {
 					JSONObject obj = array.getJSONObject(i);
					MedicalTool tool = JsonUtils.fromJson2(obj.toString(), MedicalTool.class);
					activity.tools.add(tool);
				}
				// restCount counts the records still on the server after this page; get-more is
				// offered only while it is positive.
				if (r.getPage().getRestCount()>0) {
					activity.listView.enableGetMore();
				} else {
					activity.listView.disableGetMore();
				}
				
				// recordCount counts all records, not just this page, so an empty later page does
				// not switch to the no-data view.
				if(r.getPage().getRecordCount()<=0){
					DialogUtil.showNoData((View)activity.listView.getParent());
				}else{
					DialogUtil.showContent((View)activity.listView.getParent());
				}
				
				activity.listView.refreshComplete();
				activity.listView.getMoreComplete();
				activity.adapter.notifyDataSetChanged();
				// Advanced only after a successful page, so a failed request asks for the same
				// page again; after pages 0 and 1 have loaded, pageIndex is 2.
				++activity.pageIndex;
			} else {
				activity.listView.refreshComplete();
				activity.listView.getMoreComplete();
			}
		} catch (Exception e) {
			// A decrypt or parse failure lands here, which leaves the list and pageIndex as they
			// were.
			e.printStackTrace();
			activity.listView.refreshComplete();
			activity.listView.getMoreComplete();
		}
	}

	final MedicalToolsActivity activity;
}
