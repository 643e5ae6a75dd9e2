/*
 * Form for creating a new education document with a title and content, using the title bar's right
 * button (btnRight) as save. init labels that button, routes its clicks to submit and adds text
 * watchers that recolor it and warn at the length limits. submit validates the trimmed input,
 * posts it to the save endpoint through ApiClient and closes the screen when the reply carries
 * code 200.
 */
package com.fendavik.doctorclient.patient.material;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class CreatMaterialActivity extends BaseActivity {

	@ViewInject(R.id.edt_title)
	private EditText titleEdit;
	
	@ViewInject(R.id.edt_content)
	private EditText contentEdit;

	public void submit() {
		// The trimmed values are checked, so input of only spaces is rejected here even though
		// updateSaveButton, which counts raw length, already shows the button as active.
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showToast(getApplicationContext(), "请输入标题");
			return;
		}
		
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(getApplicationContext(), "请输入内容");
			return;
		}
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("title", title);
			jsonObject.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The loading dialog and the unclickable button block a second submit while the request
		// runs; both are undone as soon as a response arrives.
		DialogHelper.showLoading(this);
		btnRight.setClickable(false);
		
		ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "v3.8/doctor/patient/edu/doc/save", 1, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject arg0) {
				DialogHelper.dismissLoading();
				btnRight.setClickable(true);
				// Any other code closes the dialog and leaves the form open with its input kept,
				// and shows no message.
				if (arg0.optInt("code") == 200) {
					ToastUtils.showToast(getApplicationContext(), "创建患教资料成功");
					finish();
				}
			}
		});
	}
	
	public void updateSaveButton() {
		// White only when both fields hold at least one character; otherwise the same light blue
		// set in init. This is visual only, and submit still runs and validates on every click.
		if (titleEdit.getText().length() > 0 && contentEdit.getText().length() > 0) {
			btnRight.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnRight.setTextColor(Color.parseColor("#abe1ff"));
		}
	}
	
	public void init() {
		setTitleText("添加患教资料");
		btnRight.setText("保存");
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				submit();
			}
		});
		btnRight.setTextColor(Color.parseColor("#abe1ff"));

		titleEdit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			public void afterTextChanged(Editable arg0) {
				// Only warns at 30 or more characters and does not cut the text. afterTextChanged
				// runs on every edit, so the toast repeats for each change past the limit; content
				// uses 300 the same way.
				if (arg0 != null && arg0.length() >= 30) {
					ToastUtils.showToast(getApplicationContext(), "标题字数已达上限");
				}
				updateSaveButton();
			}
		});
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			public void afterTextChanged(Editable arg0) {
				if (arg0 != null && arg0.length() >= 300) {
					ToastUtils.showToast(getApplicationContext(), "内容字数已达上限");
				}
				updateSaveButton();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_creat_material);
		// Injection must come before init, which uses titleEdit and contentEdit.
		ViewUtils.inject(this);
		init();
	}
}
