/*
 * Handles the reply to the sign-in status request. On code 200 it decrypts the data field into
 * JSON, stores the day count on the activity, draws it, sets the button to signed or ready, and
 * reveals the button row. Any other code, or any exception, only closes the loading dialog.
 */
package com.fendavik.doctorclient.base2;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;

import org.json.JSONObject;

class SignInStatusResponseListener implements Response.Listener<JSONObject> {
	final SignInActivity activity;
	SignInStatusResponseListener(SignInActivity activity){
		this.activity=activity;
	}
	@Override
	public void onResponse(JSONObject response){
		handleResponse(response);
	}
	public void handleResponse(JSONObject response)
	{
		DialogHelper.dismissLoading();
		try
		{
			
			int code = ApiClient.getResponseCode(activity.getApplicationContext(),response);

			// A non-200 code only dismisses the dialog, so the button row keeps the visibility the
			// layout gave it.
			if (code == 200)
			{
				// The data field holds an encrypted JSON string, which AesCrypto turns back into
				// text before it is parsed.
				String json = AesCrypto.decrypt(response.getString("data"));
				Log.i("response", json);

				JSONObject obj = new JSONObject(json);
				boolean isTodaySign = obj.getBoolean("isTodayPoint");
				// The count is stored on the activity so a later sign-in can display it plus one.
				activity.seriesDay = obj.getInt("firstDay");

				activity.showSeriesDay(activity.seriesDay);
				if (isTodaySign)
				{
					activity.signButton.setEnabled(false);
					activity.signButton.setText("已签到");
				}
				else
				{
					activity.signButton.setEnabled(true);
					activity.signButton.setText("立即签到");
				}
				
				((View) activity.signButton.getParent()).setVisibility(View.VISIBLE);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
