/*
 * Shows the signed-in doctor's profile from AccountManager, lets the specialty and introduction be
 * edited and saved, and replaces the avatar. An avatar goes from the album or camera to cropping,
 * then to a runnable posted to handler, ending in uploadImage. Text edits end in saveDoctorInfo,
 * called directly or from the save prompt that hasUnsavedChanges raises on back. Both senders
 * share the uploading flag. uploadUrl is set in loadDoctorInfo and is also what onPause cancels,
 * so initViews and loadDoctorInfo must run first.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.KeyboardUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity {
	DoctorInfo doctorInfo;
	private TextView nameText;
	private TextView sexText;
	private TextView jobText;
	private TextView hospitalText;
	private TextView phoneText;
	ImageView headImage;
	TextView expertText;
	TextView instructionText;
	EditText expertEdit;
	EditText instructionEdit;
	Handler handler = new PersonInfoRefreshHandler(this);
	public String uploadUrl;
	/**
	 * The three request codes must differ, because onActivityResult tells the photo steps apart by
	 * them.
	 */
	public final int albumRequestCode = 101;
	public final int cameraRequestCode = 102;
	public final int cropRequestCode = 103;
	Uri photoUri;
	/**
	 * Set by both uploadImage and saveDoctorInfo, so a pending request of either kind blocks new
	 * calls to both until the flag is cleared.
	 */
	boolean uploading;
	String avatarBase64;

	@Override
	public void onPause() {
		super.onPause();
		// Only when leaving for good: a pending avatar upload to uploadUrl is cancelled and the
		// keyboard closed; a plain pause keeps the upload going.
		if (isFinishing()) {
			ApiClient.cancelRequests(getApplicationContext(), uploadUrl);
			KeyboardUtil.hideKeyboard(PersonInfoActivity.this);
		}
	}
	

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		super.onBackPressed();
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_doctor_info);
		setTitleText("基本信息");
		initViews();
		loadDoctorInfo();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While the save prompt is shown, the back key is not passed on; only the key press
		// asks, so one press shows one prompt
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (hasUnsavedChanges()) {
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Appending "" turns a null field into the text "null" before comparing. When either box
	 * differs from doctorInfo, this also shows the save prompt with the typed values and returns
	 * true.
	 */
	public boolean hasUnsavedChanges() {
		String instruction = instructionEdit.getText().toString() + "";
		String introduce = doctorInfo.getIntroduce() + "";
		String expert = expertEdit.getText().toString() + "";
		String specialty = doctorInfo.getSpecialty() + "";
		if (!introduce.equals(instruction) || !specialty.equals(expert)) {
			DialogHelper.showDoubleButtonDialog(PersonInfoActivity.this, "您的个人信息已修改，是否保存？", new String[] { "保存", "取消" },
					new SaveFieldClickListener(this, expert, instruction), new CloseClickListener(
							PersonInfoActivity.this));
			return true;
		} else {
			return false;
		}
	}

	public void initViews() {
		nameText = (TextView) findViewById(R.id.update_doctor_message_name);
		sexText = (TextView) findViewById(R.id.update_doctor_message_sex);
		jobText = (TextView) findViewById(R.id.update_doctor_message_worker);
		hospitalText = (TextView) findViewById(R.id.update_doctor_message_hospital);
		phoneText = (TextView) findViewById(R.id.update_doctor_message_phone);
		headImage = (ImageView) findViewById(R.id.doctorHeadImg);
		((View) headImage.getParent()).setOnClickListener(new AvatarPickClickListener(this));
		// Replaces the listener that BaseActivity.setContentView put on btnLeft with a new
		// BackClickListener bound to this activity.
		btnLeft.setOnClickListener(new BackClickListener(PersonInfoActivity.this));
		expertEdit = (EditText) findViewById(R.id.edit_expert);
		instructionEdit = (EditText) findViewById(R.id.edit_instruction);
		expertText = (TextView) findViewById(R.id.text_expert);
		instructionText = (TextView) findViewById(R.id.text_instruction);
		expertText.setOnClickListener(new NameEditClickListener(PersonInfoActivity.this));
		instructionText.setOnClickListener(new IntroduceEditClickListener(PersonInfoActivity.this));
	}

	public void loadDoctorInfo() {
		// Built before the null check, so onPause can cancel by this address even when no profile
		// is stored.
		uploadUrl = getResources().getString(R.string.static_url) + "v2/upload/image";
		doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
		if (doctorInfo != null) {
			expertEdit.setText(doctorInfo.getSpecialty());
			instructionEdit.setText(doctorInfo.getIntroduce());
			nameText.setText(doctorInfo.getDoctorName());
			sexText.setText(doctorInfo.getSex());
			jobText.setText(doctorInfo.getTechnicalPostName());
			hospitalText.setText(doctorInfo.getHospitalName());
			phoneText.setText(doctorInfo.getCellPhone());
			// Without permission 4000, both edit labels, which carry the edit listeners, are
			// hidden.
			if (!doctorInfo.hasPermission(4000)){
				expertText.setVisibility(View.INVISIBLE);
				instructionText.setVisibility(View.INVISIBLE);
			}
			// The avatar is loaded asynchronously by Universal Image Loader from the stored
			// picture URL.
			ImageLoader.getInstance().displayImage(doctorInfo.getPictureURL(), headImage,
					ImageOptions.getOptions(R.drawable.doctor_head_img));
		}
	}

	/**
	 * Disables the edit box and resets the label to the bare edit icon.
	 */
	public void lockExpertEdit() {
		expertEdit.setEnabled(false);
		expertText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_icon), null, null,
				null);
		expertText.setText("");
	}

	public void lockInstructionEdit() {
		instructionEdit.setEnabled(false);
		instructionText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_icon), null,
				null, null);
		instructionText.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step ends the chain, since only RESULT_OK results are handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case cropRequestCode:
				// Decoding of the cropped result is posted to handler rather than run inside this
				// callback.
				handler.post(new AvatarDecodeRunnable(PersonInfoActivity.this, data));
				break;
			case cameraRequestCode:
				// photoUri must already hold the capture target when the camera result returns;
				// its image is sent on to cropping.
				ImageOptions.cropImage(PersonInfoActivity.this, photoUri, cropRequestCode);
				break;
			case albumRequestCode:
				if (data != null && !data.equals("")) {
					ImageOptions.cropImage(PersonInfoActivity.this, data.getData(), cropRequestCode);
				}
				break;
			}
		}
	}

	/**
	 * imageBase64 is sent as the "data" field exactly as given. Calls are dropped while uploading is
	 * true.
	 */
	public void uploadImage(String imageBase64) {
		if (!uploading) {
			uploading = true;
			DialogHelper.showLoadingMessage(PersonInfoActivity.this, "正在上传...");
			JSONObject object = new JSONObject();
			try {
				object.put("userUid", ApiClient.getAccount().getAppId());
				object.put("data", imageBase64);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ApiClient.sendWithServerTime(PersonInfoActivity.this, object, uploadUrl,
					new AvatarUploadListener(this, imageBase64), new AvatarUploadErrorListener(this));
		}
	}

	/**
	 * A null argument leaves that field out of the request and leaves doctorInfo unchanged.
	 * doctorInfo takes the new values before the server replies, and both values also go to
	 * ProfileUpdateListener.
	 */
	public void saveDoctorInfo(String specialty, String introduce) {
		if (!uploading) {
			uploading = true;
			JSONObject object = new JSONObject();
			try {
				if (specialty != null) {
					object.put("specialty", specialty);
					doctorInfo.setSpecialty(specialty);
				}
				if (introduce != null) {
					object.put("introduce", introduce);
					doctorInfo.setIntroduce(introduce);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			DialogHelper.showLoading(this);
			CachedRequest.request(PersonInfoActivity.this, object, "doctor/modify", 1,
					new ProfileUpdateListener(PersonInfoActivity.this, specialty, introduce),
					new ProfileUpdateErrorListener(PersonInfoActivity.this));
		}
	}
}
