/*
 * Applies one page reply to the message list activity. With code 200 it reads the page counts and
 * parses the messages. A refresh replaces the old list; otherwise the new messages are appended,
 * and pageIndex advances. Any other code shows the server's msg as a toast. On every path, loading
 * is then cleared and both pull indicators end.
 */
package com.fendavik.doctorclient.message;

import android.view.View;

import com.fendavik.doctorclient.entity.MessageInfo;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

class MessageListResponseListener implements com.android.volley.Response.Listener {
	MessageListResponseListener(MessageListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object obj) {
		handleMessagesResponse((JSONObject)obj);
	}
	
	public void handleMessagesResponse(JSONObject response) {
		DialogHelper.dismissLoading();
		int code = response.optInt("code");
		String msg = response.optString("msg");
	    if(code==200){
		try {
			// A reply without a page object throws here, so the list, pageIndex and the get-more
			// state stay unchanged.
			int restCount = response.getJSONObject("page").optInt("restCount");
			int recordCount = response.getJSONObject("page").optInt("recordCount");
			List<MessageInfo> messages = JsonParser.parseMessageList(response);
			if (messages != null) {
				// The old list is cleared only when parsing returned a list; if it returned null,
				// the old messages and the refreshing flag remain.
				if (activity.refreshing) {
					activity.messages.clear();
					activity.refreshing = false;
					activity.listView.enableGetMore();
				}
				activity.messages.addAll(messages);
			}
			if (recordCount == 0) {
				DialogUtil.showNoData((View)activity.listView.getParent());
			}
			// With nothing left on the server, get-more is turned off; otherwise it is offered.
			if (restCount <= 0) {
				activity.listView.disableGetMore();
			} else {
				activity.listView.enableGetMore();
			}

			activity.adapter.notifyDataSetChanged();
			// A successful first page moves pageIndex to 1, so the next get-more sends startNo 20.
			++activity.pageIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
	    }else{
	    	ToastUtils.showToast(activity, msg);
	    }
		
		// Runs after the try block, so a parse exception still releases the loading guard.
		activity.loading = false;
		activity.listView.refreshComplete();
		activity.listView.getMoreComplete();
	}

	final MessageListActivity activity;
}
