/*
 * Handles the reply to the password-change request. On code 200 it stores the new password as the
 * account secret, saves the account, toasts success and opens a dialog whose button logs out. Any
 * other code toasts the server's message.
 */
package com.fendavik.doctorclient.base2;

import android.widget.Toast;

import com.android.volley.Response;
import com.fendavik.doctorclient.util.DialogUtil;
import com.fendavik.support.client.ApiClient;

import org.json.JSONObject;

class UpdatePwdResponseListener implements Response.Listener<JSONObject> {
	final UpdatePwdActivity activity;
	/**
	 * The raw new password, kept so the saved account can be updated once the server accepts the
	 * change.
	 */
	private final String newPassword; 
	UpdatePwdResponseListener(UpdatePwdActivity activity, String newPassword){
		this.activity=activity;
		this.newPassword =newPassword;
	}
	@Override
	public void onResponse(JSONObject response){
		handleResponse(response);
	}
	
	public void handleResponse(JSONObject response)
	{
		try{
		
			// optInt gives 0 for a missing code, so such a reply takes the error branch.
			int code = response.optInt("code");
			if(code == 200){
				ApiClient.getAccount().setSecret(newPassword);
				// The account is saved before the logout dialog opens, so the new secret is
				// already stored when the user logs out.
				ApiClient.saveAccount(activity.getApplicationContext(), ApiClient.getAccount());
				Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
				
				DialogUtil.showSingleDialog(activity, null, "密码修改成功,请重新登录 !", "确定", new PasswordChangedDialogListener(this));
			}else{
				Toast.makeText(activity, ApiClient.getResponseMessage(activity.getApplicationContext(), response), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
}
