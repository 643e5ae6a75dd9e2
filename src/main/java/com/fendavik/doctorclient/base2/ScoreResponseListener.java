/*
 * Handles the score request's JSON reply and writes the result straight into ScoreActivity's
 * shared fields. A non-200 code only marks the load failed. A positive recordCount parses the
 * summary, replaces or extends scoreList, switches load-more on or off, and sends message 1 to the
 * activity's handler. A zero count, or any exception while parsing, marks the load failed and
 * shows the empty view.
 */
package com.fendavik.doctorclient.base2;

import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.doctorclient.entity.CategoryNode;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.support.client.ApiClient;

import org.json.JSONObject;

class ScoreResponseListener implements Response.Listener<JSONObject> {
	final ScoreActivity activity;
	ScoreResponseListener(ScoreActivity activity){
		this.activity=activity;
	}
	@Override
	public void onResponse(JSONObject response){
		handleResponse(response);
	}
	public void handleResponse(JSONObject response)
	{
		try
		{
			// The status code is read through ApiClient, which is given the reply and a context,
			// rather than taken from a raw field.
			int code = ApiClient.getResponseCode(activity.getApplicationContext(),response);
			if (code != 200)
			{
				activity.loadFailed();
			}
			else
			{
				// Zero means the empty view.
				activity.totalCount = response.getJSONObject("page").optInt("recordCount");
				int restCount = response.getJSONObject("page").optInt("restCount");
				if(activity.totalCount>0){
					
					CategoryNode categoryNode = JsonParser.parseScoreSummary(response);
					// A pending refresh empties the list first so the new page replaces it;
					// otherwise the page is appended to what is already shown.
					if(activity.refreshing){
						activity.scoreList.clear();
					}
					// optInt returns 0 for a missing field, so an absent restCount turns load-more
					// off. For example, restCount 5 keeps it on, and 0 turns it off.
					if(restCount>0){
						activity.listView.enableGetMore();
					}else{
						activity.listView.disableGetMore();
					}
					
					activity.scoreList.addAll(categoryNode.getChildren());
					// The flag is cleared only after a successful page. After a failed refresh it
					// stays set, so the next success still clears the old rows.
					activity.refreshing = false;
					Message msg = new Message();
					msg.arg1 = categoryNode.getSortOrder();
					msg.what = 1;
					// dispatchMessage runs the handler at once on the calling thread instead of
					// queueing the message. arg1 carries the parsed summary's sort order.
					activity.handler.dispatchMessage(msg);
					((View)activity.listView.getParent()).setVisibility(View.VISIBLE);
				}else{
					activity.loadFailed();
					activity.showEmptyView();
				}
			}
		}
		catch (Exception e)
		{
			activity.loadFailed();
			activity.showEmptyView();
			e.printStackTrace();
		}
	}
	
}
