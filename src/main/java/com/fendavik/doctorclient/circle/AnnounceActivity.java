/*
 * Composes an announcement and sends it to selected colleagues and groups. Tapping the receiver
 * label opens ContactsActivity with request code 1002, passing back any earlier selection.
 * onActivityResult walks the returned groups, rebuilds the two id arrays and the send-all flag,
 * and writes a comma-separated receiver label. sendAnnounce checks that there is content and at
 * least one id, posts the JSON, and on code 200 returns RESULT_OK to its caller and finishes.
 */
package com.fendavik.doctorclient.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.Contact;
import com.fendavik.doctorclient.entity.ContactGroup;
import com.fendavik.doctorclient.entity.HttpResponse;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.KeyboardUtil;
import com.fendavik.support.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;

public class AnnounceActivity extends BaseActivity{

	private TextView receiverTextView;
	private EditText contentEditText;
	private TextView countTextView;
	
	/**
	 * Ids of selected contacts from groups other than type 2; null until the picker first returns
	 * a result.
	 */
	private JSONArray receiverUidArray;
	/**
	 * Ids of selected items from type-2 groups.
	 */
	private JSONArray groupUidArray;
	/**
	 * Set to 1 when a type-1 group is selected as a whole, and sent as isSendAll.
	 */
	private byte sendAllFlag;
	
	/**
	 * Kept so the picker can be reopened showing the current selection.
	 */
	private ArrayList<ContactGroup> contactGroups;

	private void bindListeners(){
		receiverTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						ContactsActivity.class);
				// On the first open there is no earlier selection, so no data extra is added.
				if (contactGroups != null)
					i.putExtra("data", contactGroups);
				i.putExtra("key_page_flag", 1002);
				startActivityForResult(i, 1002);
			}
		});
		
		contentEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 300, for example 12 characters gives "12/300";
				// the watcher itself does not cut the text.
				countTextView.setText(s.toString().length() + "/300");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	private void setupTopBar() {
		setTitleText("发布公告");
		btnRight.setText("发布");
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendAnnounce();
			}
		});
	}
	
	private void initView(){
		receiverTextView = (TextView) findViewById(R.id.tv_select_reciver);
		contentEditText = (EditText) findViewById(R.id.et_contant);
		countTextView = (TextView) findViewById(R.id.tv_count);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Any result other than RESULT_OK leaves the earlier selection and label unchanged.
		if (resultCode == RESULT_OK) {
			contactGroups = (ArrayList<ContactGroup>) data
					.getSerializableExtra("data");
			if (contactGroups == null)
				return;
			// Both arrays, the flag and the label are rebuilt from scratch, so contacts deselected
			// in the picker drop out.
			groupUidArray = new JSONArray();
			receiverUidArray = new JSONArray();
			sendAllFlag = 0;
			Contact tmpItem;
			receiverTextView.setText("");
			for (int i = 0;i<contactGroups.size();i++){
				ContactGroup group = contactGroups.get(i);
				if (group.getBooks() == null)
					continue;
				for (int j = 0; j < group.getBooks().size(); j++) {
					tmpItem = group.getBooks().get(j);
					// For type-2 groups each selected item adds its id to groupUidArray and its
					// name to the label.
					if (group.getType() == 2) {
						if (tmpItem != null && tmpItem.isSelected()) {
							groupUidArray.put(tmpItem.getId());
							receiverTextView.append(tmpItem.getName());
							receiverTextView.append(",");
						}
					} else {
						// In other groups each selected item's id is still added, even when the
						// whole group is selected.
						if (tmpItem != null && tmpItem.isSelected()) {
							receiverUidArray.put(tmpItem.getId());
						}
						// Names are listed one by one only when their type-1 group is not selected
						// as a whole; otherwise the single "全体同事" entry below stands for them.
						if (group.getType() == 1 && !group.isSelected()
								&& tmpItem.isSelected()) {
							receiverTextView.append(tmpItem.getName());
							receiverTextView.append(",");
						}
					}
				}
				if (group.getType() == 1 && group.isSelected()) {
					sendAllFlag = 1;
					receiverTextView.append("全体同事,");
				}
			}
			// Removes the trailing comma, for example "A,B," becomes "A,B".
			String receiverStr = receiverTextView.getText().toString();
			if (receiverStr != null && receiverStr.length() > 1)
				receiverTextView.setText(receiverStr.substring(0,receiverStr.length() - 1));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce);
		initView();
		setupTopBar();
		bindListeners();
	}
	
	public void sendAnnounce(){
		String content = contentEditText.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			ToastUtils.showToast(getApplicationContext(), "请输入公告内容");
			return;
		}
		// The send-all flag alone does not pass this check; at least one id must be in one of the
		// arrays.
		if((receiverUidArray == null || receiverUidArray.length() == 0) && (groupUidArray == null || groupUidArray.length() == 0)){
			ToastUtils.showToast(getApplicationContext(), "请选择联系人");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("noticeContent", content);
			jsonObject.put("isSendAll", sendAllFlag);
			jsonObject.put("receiverUidList", receiverUidArray);
			jsonObject.put("groupUidList", groupUidArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		KeyboardUtil.hideKeyboard(this);
		DialogHelper.showLoading(this);
		ApiClient.sendEncryptedRequest(getApplicationContext(), jsonObject, "doctor/circle/notice/send", 1, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject jsonObject) {
				DialogHelper.dismissLoading();
				try {
					// A non-200 code shows the server's message, and a parse failure shows a
					// generic failure toast.
					HttpResponse httpResponse = JsonUtils.fromJson2(jsonObject.toString(), HttpResponse.class);
					if (httpResponse.getCode() == 200) {
						// RESULT_OK tells the calling screen that the announcement was posted.
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.showToast(getApplicationContext(),httpResponse.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(getApplicationContext(), "发布失败");
				}
			}
		});
	}
}
