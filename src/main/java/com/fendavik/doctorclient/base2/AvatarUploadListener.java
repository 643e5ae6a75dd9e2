/*
 * Handles the server reply to an avatar upload on the personal-info screen. It first clears the
 * activity's uploading flag and the loading dialog, whatever the reply says. A code of 200 stores
 * the returned image URL on the activity's doctor record and saves that record through
 * AccountManager. It then shows the sent base64 image in the header view and broadcasts the URL.
 * Any other code only shows a failure toast.
 */
package com.fendavik.doctorclient.base2;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.volley.Response;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.PackageUtil;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class AvatarUploadListener implements Response.Listener {


	/**
	 * The base64 image that was sent is decoded here for the header view, rather than loading the
	 * returned URL.
	 */
	private final String imageBase64;
	final PersonInfoActivity activity;

	AvatarUploadListener(PersonInfoActivity activity,String imageBase64) {
		this.activity=activity;
		this.imageBase64 = imageBase64;
	}

	@Override
	public void onResponse(Object object) {
		handleUploadResult((JSONObject) object);
	}

	public void handleUploadResult(JSONObject object) {
		activity.uploading = false;
		DialogHelper.dismissLoading();
		try {
			int code = object.getInt("code");
			if (code == 200) {
				String avatarUrl = object.getString("data");
				activity.doctorInfo.setPictureURL(avatarUrl);
				AccountManager.getInstance().saveUserInfo(activity.getApplicationContext(), new JSONObject(JsonUtils.toJson2(activity.doctorInfo)));
				activity.headImage.setImageBitmap(ImageUtils.decodeBase64Bitmap(imageBase64));
				Intent intent = new Intent();
				PackageInfo pkInfo = PackageUtil.getPackageInfo(activity.getApplicationContext());
				// The action is the package name followed by "refresh_img_update", so any receiver
				// must register that same package-prefixed action.
				intent.setAction(pkInfo.packageName + "refresh_img_update");
				intent.putExtra("picUrl", avatarUrl);
				activity.sendBroadcast(intent);
			} else {
				ToastUtils.showToast(activity.getApplicationContext(), "上传头像失败");
			}
		} catch (Exception e) {
			// A reply with no "code" or "data" key, or with a bad value, lands here and is only
			// printed. By then the flag and the dialog have already been reset.
			e.printStackTrace();
		}
	}
}
