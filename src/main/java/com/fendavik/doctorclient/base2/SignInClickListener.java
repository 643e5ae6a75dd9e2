/*
 * Routes taps on the sign button to SignInActivity.signIn, which posts the sign-in request.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
	final SignInActivity activity;
	SignInClickListener(SignInActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view){
		activity.signIn();
	}
}
