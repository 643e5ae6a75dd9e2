/*
 * Adapts the base chat screen for a doctor talking to one patient: custom title bar, patient-info
 * and reply-template buttons, default avatars, a forbidden-word check on outgoing text, a
 * full-screen image viewer and a long-press popup on images. Forbidden words are requested on
 * create, and until forbiddenWords is set every message goes out unchecked. For saving an image to
 * the patient's medical record, checkUploadLimit posts the limit check, downloadFile fetches a URL
 * into a fresh local file and uploadImage posts Base64 image data. Each step's result goes to a
 * listener or handler class built with this activity. The patient uid is the part of the
 * "key_targetId" extra after its last underscore.
 */
package com.fendavik.doctorclient.patient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.fendavik.doctorclient.MainActivity;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.ConversationActivity;
import com.fendavik.support.MaxImageActivityForPhotos;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.StorageUtils;
import com.fendavik.support.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MConversationActivity extends ConversationActivity {
	
	private TextView titleText;
	private Button leftButton, rightButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature has to be requested before any content view exists, so it
		// precedes super.onCreate; the top bar layout is installed only after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.top_bar);
		leftButton = (Button)findViewById(R.id.btn_left);
		rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setText("患者信息");
		titleText = (TextView)findViewById(R.id.text_title);
		titleText.setText("我的患者");
		
		leftButton.setOnClickListener(new CloseConversationClickListener(this));
		
		setRightBackgroundRes(R.drawable.bg_chat_right_1);
		
		// The "flag" extra hides the patient-info button; INVISIBLE keeps its space, and its click
		// listener is still attached.
		if(getIntent().hasExtra("flag")){
			rightButton.setVisibility(View.INVISIBLE);
		}
		rightButton.setOnClickListener(new PatientDetailClickListener(this));
		
		Button recordButton = (Button)findViewById(R.id.btn_reply);
		recordButton.setVisibility(View.VISIBLE);
		recordButton.setOnClickListener(new ReplyTemplateClickListener(this));

		// A one-character targetHeadUrl is treated as a gender mark: 男 or M picks the male default
		// avatar, and any other single character picks the female one. Longer or null values leave
		// the avatar as it is.
		if(targetHeadUrl!=null && targetHeadUrl.length()==1){
			if(targetHeadUrl.equals("男") || targetHeadUrl.equals("M")){
				setLeftHeadRes(R.drawable.default_male);
			}
			else
				setLeftHeadRes(R.drawable.default_female);
		}	
		
		setRightHeadRes(R.drawable.doctor_head_img);
		
		String who = getIntent().getStringExtra("key_target_name");
		// Replaces the 我的患者 title set above with the target's name from the intent.
		titleText.setText(who);
		
		loadForbiddenWords();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag is cleared only when the screen is finishing, while onResume sets it again, so
		// a pause without finishing leaves it true.
		if(isFinishing()){
			MessageService.isChatVisible = false;
		}
		MobclickAgent.onPause(getApplicationContext());
		MobclickAgent.onPageEnd("ChatPage");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 301 returns chosen text in "data", which is placed in the input box; every other
		// result goes to the base class.
		if (requestCode == 301 && resultCode == Activity.RESULT_OK) {
			String words = data.getStringExtra("data");
			if (words != null) {
				inputEdit.setText(words);
				inputEdit.requestFocus();
			}
		}	
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MessageService.isChatVisible = true;
		MobclickAgent.onResume(getApplicationContext());
		MobclickAgent.onPageStart("ChatPage");	
	}
	
	/**
	 * 消息提醒跳转
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This runs for the back key whenever the screen was opened from a
		// notification.
		if(keyCode == KeyEvent.KEYCODE_BACK && getIntent().hasExtra("flag_notification")){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Stays null until the keyword response sets it.
	 */
	JSONArray forbiddenWords;
	@Override
	public void sendMessage(RongIMClient.MessageContent msg) {
		// Only text messages are checked, by plain substring match; the first word found blocks
		// the send and shows a toast. A word that cannot be read is skipped, and image or other
		// content is always sent.
		if(forbiddenWords!=null){
			boolean canSend = true;
			if(msg instanceof TextMessage){
				String text = ((TextMessage) msg).getContent();
				for(int i=0;i<forbiddenWords.length();i++){
					try {
						String word = forbiddenWords.getString(i);
						if(text.contains(word)){
							ToastUtils.showToast(getApplicationContext(), "您的输入包含非法字符");
							canSend = false;
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			if(canSend)
				super.sendMessage(msg);
		}
		else{
			super.sendMessage(msg);
		}
	}

	@Override
	public void onImageClick(int position) {
		Intent intent = new Intent(getApplicationContext(), MaxImageActivityForPhotos.class);
		ArrayList<Map<String, String>> uList = new ArrayList<Map<String,String>>();
        // Gathers every image message in adapter order, preferring the remote URI, then the local
        // one, then the thumbnail. The URL is set as the start image only when the clicked
        // position is itself an image message.
        for(int i = 0; i < adapter.getCount(); i++) {
            RongIMClient.Message message =(RongIMClient.Message) adapter.getItem(i);
            RongIMClient.MessageContent content = message.getContent();
            if(content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) content;
                Uri uri = imageMessage.getThumUri();
                if(imageMessage.getRemoteUri()!=null) {
                	uri = imageMessage.getRemoteUri();
                } else if(imageMessage.getLocalUri()!=null){
                    uri = imageMessage.getLocalUri();
                } else if(imageMessage.getThumUri()!=null){
                    uri = imageMessage.getThumUri();
                }
                String url = uri.toString();
				Map<String, String> item = new HashMap<String, String>();
				item.put("url", url);
				item.put("value", "");
				uList.add(item);

                if(position==i){
                	intent.putExtra("INTENT_KEY_IMG_URL", url);
                }
            }
        }
        intent.putExtra("uList", uList);
		startActivity(intent);
	}

	@Override
	public void onImageLongClick(int position) {
		View view = getLayoutInflater().inflate(R.layout.conversation_alert, null);
		// Full-screen popup; being focusable with a background drawable and outside touches
		// enabled, a touch outside it dismisses it.
		PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView medicalTextView = (TextView) view.findViewById(R.id.text_medical_record);	
		TextView cancelTextView = (TextView) view.findViewById(R.id.text_cancel);
		// The medical-record option gets the popup and the clicked position; the cancel option
		// gets the popup only.
		medicalTextView.setOnClickListener(new MessageImageClickListener(this, popupWindow, position));
		cancelTextView.setOnClickListener(new ConversationPopupDismissListener(this, popupWindow));
		
		
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x7f323232));
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	Uri tempUri;
	String imagePath;
	/**
	 * Base64 text of the last compressed image, set by ImageEncodeThread before it uploads it.
	 */
	String pendingString;
	/**
	 * Creates a fresh file for fileName, keeps its URI in tempUri and downloads the URL to that
	 * path; UploadCallback receives the result.
	 */
	final void downloadFile(String url, String fileName){
		File file = StorageUtils.createFreshFile(fileName);
		tempUri = Uri.fromFile(file);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.download(url, tempUri.getPath(), new UploadCallback(this));
	}
	
	public void uploadImage(final String imgData){
		
		// The address is the static_url resource plus a fixed path, and the request goes through
		// ApiClient.sendWithServerTime instead of CachedRequest.
		String urlString = getResources().getString(R.string.static_url) + "v2/medicalrecord/add";
		// Takes the text after the last underscore: "p_123" gives index 1 and "123". With no
		// underscore the index is -1 and the whole string is used.
		int index = getIntent().getStringExtra("key_targetId").lastIndexOf("_");
		String patientUID = getIntent().getStringExtra("key_targetId").substring(index+1, getIntent().getStringExtra("key_targetId").length());

		JSONObject post = new JSONObject();
		try {
			post.put("imageData", imgData);
			// The uid is sent as the string cut from the extra, not as a number.
			post.put("dstPatientUID", patientUID);
			post.put("remark", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiClient.sendWithServerTime(this, post, urlString, new UploadResponseListener(this), new ConversationUploadErrorListener(this));
	}
	
	/**
	 * Checks the patient's upload limit first; url and fileName are handed to the response
	 * listener for the actual upload.
	 */
	public void checkUploadLimit(final String url, final String fileName){
		JSONObject post = new JSONObject();
		int index = getIntent().getStringExtra("key_targetId").lastIndexOf("_");
		String patientUID = getIntent().getStringExtra("key_targetId").substring(index+1, getIntent().getStringExtra("key_targetId").length());
		try {
			post.put("dstPatientUID", patientUID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The loading message is shown before the limit check is posted.
		DialogHelper.showLoadingMessage(this, "正在上传...");
		CachedRequest.request(this, post, "medicalrecord/check/upload/limit", 1, new UploadLimitResponseListener(this, url, fileName), new UploadErrorListener(this));
	}
	
	Handler uploadHandler = new ImageUploadHandler(this);
	
	/**
	 * Posts an empty body to the keyword endpoint; TemplateResponseListener receives the response.
	 */
	public void loadForbiddenWords(){
		JSONObject post = new JSONObject();
		CachedRequest.request(this, post, "keyword/get", 1, new TemplateResponseListener(this));
	}

}
