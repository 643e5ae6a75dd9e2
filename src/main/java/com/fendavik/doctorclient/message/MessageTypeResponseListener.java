/*
 * Fills the message index fragment from the server's type list. The data field is decrypted into a
 * JSON array of types, which replaces the fragment's types, and their unread counts are added up.
 * The total sets the message bubble flag, and the host MainActivity is asked to refresh its
 * bubbles. An empty array shows the no-data view instead.
 */
package com.fendavik.doctorclient.message;

import android.view.View;

import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.entity.MessageType;
import com.fendavik.doctorclient.manager.MessageBubbleUtils;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageTypeResponseListener implements com.android.volley.Response.Listener {
	MessageTypeResponseListener(MessageIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Object obj) {
		  handleTypesResponse((JSONObject)obj);
	}
	
	public void handleTypesResponse(JSONObject response) {
		  // Cleared before parsing, so a failed or non-200 reply still allows a new load.
		  fragment.loading = false;
		try {
			if (200 == ApiClient.getResponseCode(fragment.getActivity(), response)) {
				String data = AesCrypto.decrypt(response.getString("data"));
				JSONArray array = new JSONArray(data);
				int unReadCount = 0;
				int len = array.length();
				// On an empty array, the old types stay in place and only the no-data view is
				// shown.
				if (len != 0) {
					DialogUtil.showContent((View)fragment.listView.getParent());
					if (fragment.types != null)
						fragment.types.clear();
					for (int i = 0; i < len; ++i) {
						JSONObject obj = array.getJSONObject(i);
						MessageType type = JsonUtils.fromJson2(obj.toString(), MessageType.class);
						fragment.types.add(type);
						// Types with 2, 0 and 3 unread add up to 5, so the bubble is shown.
						unReadCount += type.getUnReadCount();
					}
					fragment.adapter.notifyDataSetChanged();
					if (unReadCount > 0) {
						MessageBubbleUtils.setBubbleShown(fragment.getActivity(), true);
					} else {
						MessageBubbleUtils.setBubbleShown(fragment.getActivity(), false);
					}

					
					// getActivity returns null once the fragment is detached; the cast requires
					// the host activity to be MainActivity.
					if(fragment.getActivity()!=null){
						((MainActivity)fragment.getActivity()).refreshBubbles();
					}
				} else {
					DialogUtil.showNoData((View)fragment.listView.getParent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final MessageIndexFragment fragment;
}
