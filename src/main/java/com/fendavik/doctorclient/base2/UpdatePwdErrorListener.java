/*
 * Volley error callback for the password-change request. Its body is empty, so the screen stays as
 * it was.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdatePwdErrorListener implements Response.ErrorListener {
	final UpdatePwdActivity activity;
	UpdatePwdErrorListener(UpdatePwdActivity activity){
		this.activity=activity;
	}
	@Override
	public void onErrorResponse(VolleyError error){}
}
