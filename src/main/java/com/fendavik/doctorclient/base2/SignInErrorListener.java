/*
 * Volley error callback for the sign-in request. It only shows a failure toast and leaves the
 * button and the day count unchanged.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.ToastUtils;

class SignInErrorListener implements Response.ErrorListener {
	final SignInActivity activity;
	SignInErrorListener(SignInActivity activity){
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error){
		ToastUtils.showToast(activity.getApplicationContext(), "签到失败");
	}
}
