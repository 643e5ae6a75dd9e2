/*
 * Change-password screen. On submit it validates the old, new and confirmation fields in order,
 * rejects a new password equal to the old one, and rejects a confirmation that differs from the
 * new one. Passing input is signed and posted to the server. UpdatePwdResponseListener receives
 * the raw new password so it can save it to the stored account on success. Failed validation
 * returns without sending anything.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.InputValidator;
import com.fendavik.support.util.SignatureUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd_doctor);
		setTitleText("修改密码");
		initView();
	}
	/**
	 * These fields are assigned in initView, which onCreate calls after setContentView, so they
	 * are null before that.
	 */
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText checkPwdEdit;
	private Button submitButton;
	public void initView(){
		oldPwdEdit = (EditText)findViewById(R.id.doctorBeforePwd);
		newPwdEdit = (EditText)findViewById(R.id.doctorNowPwd);
		checkPwdEdit = (EditText)findViewById(R.id.doctorCheckPwd);
		submitButton = (Button)findViewById(R.id.doctorPwdSubmit);
		
		submitButton.setOnClickListener(this);
	}
	
	public void checkAndSubmit()
	{
		String oldPwd = oldPwdEdit.getText().toString();
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = checkPwdEdit.getText().toString();
		// each field is only validated if the previous one passed
		boolean veriryOld = InputValidator.validatePassword(getApplicationContext(), oldPwd);
		boolean veriryNew = veriryOld && InputValidator.validatePassword(getApplicationContext(), newPwd);
		boolean veriryCheck = veriryNew && InputValidator.validatePassword(getApplicationContext(), confirmPwd);
		
		// Any failed format check returns here without a toast of its own.
		if(!(veriryOld&&veriryNew&&veriryCheck))
		{
			return;
		}
		// The equality with the old password is checked before the confirmation match. So old
		// "a1b2c3", new "a1b2c3" and confirm "x" reports the same-password message.
		if(oldPwd.equals(newPwd)){
			ToastUtils.showToast(getApplicationContext(), "新密码不能和原密码相同");
			return;
		}
		if(!confirmPwd.equals(newPwd)){
			ToastUtils.showToast(getApplicationContext(), "两次密码输入不相同");
			return;
		}
		modifyPassword(oldPwd, newPwd);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doctorPwdSubmit:
				checkAndSubmit();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Both passwords go through SignatureUtils.sign before being sent. The unsigned newPassword
	 * goes to the response listener.
	 */
	public void modifyPassword(String oldPassword, String newPassword)
	{
		JSONObject params = new JSONObject();
		try
		{
			params.put("oldPassword", SignatureUtils.sign(oldPassword));
			params.put("newPassword", SignatureUtils.sign(newPassword));
		}
		catch(Exception e)
		{
			// If signing throws, the exception is only printed, and the request is still sent with
			// whatever keys were put before the failure.
			e.printStackTrace();
		}
		CachedRequest.request(this, params, "doctor/password/modify", 1, new UpdatePwdResponseListener(this, newPassword), new UpdatePwdErrorListener(this));
	}
}
