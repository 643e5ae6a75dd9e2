/*
 * Lets a user type feedback and post it, or dial a support number after a confirm dialog. onCreate
 * finds the views and then fills in the title and number. onClick routes the two tappable views by
 * id to submitFeedback or callPhone. Non-empty text goes through postFeedback to CachedRequest,
 * with separate success and error listeners.
 */
package com.fendavik.doctorclient.base2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	String phoneNumber;
	EditText contentEdit;
	private ImageView callPhoneButton;
	private TextView phoneText;
	Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feekback);
		initViews();
		initData();
	}

	public void initViews() {
		phoneText = (TextView) findViewById(R.id.feedbackPhone);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		callPhoneButton = (ImageView) findViewById(R.id.feedbackCallPhone);
		callPhoneButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(this);
	}

	public void initData() {
		setTitleText("意见反馈");
		// phoneNumber stays bare for the dial prompt; the suffix is added only to the shown text.
		phoneNumber = getResources().getString(R.string.feedback_phone);
		phoneText.setText(phoneNumber + "转6");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.feedback_submit) {
			submitFeedback();
		} else if (v.getId() == R.id.feedbackCallPhone) {
			callPhone();
		}
	}

	public void submitFeedback() {
		String content = contentEdit.getText().toString();
		// TextUtils.isEmpty checks only for null or zero length, so text made only of spaces is
		// still posted.
		if (!TextUtils.isEmpty(content)) {
			postFeedback(content);
		} else {
			ToastUtils.showToast(getApplicationContext(), "请输入您的反馈！");
		}
	}

	public void callPhone() {
		DialogHelper.showDoubleButtonDialog(FeedbackActivity.this, "是否拨打\n" + phoneNumber + "？",
				new String[] { "拨号", "取消" }, new CallPhoneListener(FeedbackActivity.this), null);
	}

	public void postFeedback(String content) {

		JSONObject object = new JSONObject();
		try {
			object.put("content", content);
		} catch (Exception e) {
		}
		// The button stops taking clicks before the request starts, so repeated taps can't post
		// the same text twice.
		submitButton.setClickable(false);
		CachedRequest.request(FeedbackActivity.this, object, "feedback", 1,
				new FeedbackSuccessListener(FeedbackActivity.this), new FeedbackErrorListener(FeedbackActivity.this));
	}

	
}
