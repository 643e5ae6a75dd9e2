/*
 * Handles the reply to the sign-in request. On code 200 it shows the incremented day count and
 * locks the button as signed; any other code gives a failure toast.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class SignInResponseListener implements Response.Listener<JSONObject> {
	final SignInActivity activity;
	SignInResponseListener(SignInActivity activity){
		this.activity=activity;
	}
	@Override
	public void onResponse(JSONObject response){
		handleResponse(response);
	}
	public void handleResponse(JSONObject response)
	{
		// The dialog is dismissed before parsing, so it closes on every reply, including one that
		// throws below.
		DialogHelper.dismissLoading();
		try
		{
			int code = ApiClient.getResponseCode(activity.getApplicationContext(),response);
			if (code == 200)
			{
				// The count is displayed as one higher but not stored. For example, seriesDay 3
				// shows 4 on screen while the field stays 3.
				activity.showSeriesDay(activity.seriesDay + 1);
				activity.signButton.setEnabled(false);
				activity.signButton.setText("已签到");
			}
			else
			{
				ToastUtils.showToast(activity.getApplicationContext(), "签到失败");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
