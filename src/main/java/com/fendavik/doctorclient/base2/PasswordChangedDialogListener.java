/*
 * Click handler for the dialog shown after a password change succeeds. It logs out through
 * AccountManager, using the activity held by its parent response listener.
 */
package com.fendavik.doctorclient.base2;

import android.view.View;

import com.fendavik.doctorclient.manager.AccountManager;

class PasswordChangedDialogListener implements View.OnClickListener {
	final UpdatePwdResponseListener parent;
	/**
	 * The parent is kept so the activity can be reached through parent.activity when the click
	 * arrives.
	 */
	PasswordChangedDialogListener(UpdatePwdResponseListener parent){
		this.parent=parent;
	}
	@Override
	public void onClick(View v){
		AccountManager.getInstance().logout(parent.activity);
	}
}
