/*
 * Volley error callback for the sign-in status request. It closes the loading dialog opened by
 * loadSignInStatus and toasts that the sign-in record could not be fetched.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class SignInStatusErrorListener implements Response.ErrorListener {
	final SignInActivity activity;
	SignInStatusErrorListener(SignInActivity activity){
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error){
		DialogHelper.dismissLoading();
		ToastUtils.showToast(activity.getApplicationContext(), "获取签到记录失败");
	}
}
