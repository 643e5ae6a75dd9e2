/*
 * Confirm handler for SystemSetActivity's logout dialog. A tap logs the account out through
 * AccountManager using that activity.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

import com.fendavik.doctorclient.manager.AccountManager;

class SystemSetLogoutListener implements View.OnClickListener {
	final SystemSetActivity activity;
	SystemSetLogoutListener(SystemSetActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v){
		AccountManager.getInstance().logout(activity);
	}
	
}
