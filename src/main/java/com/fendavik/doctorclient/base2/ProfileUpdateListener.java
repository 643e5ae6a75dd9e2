/*
 * Handles the reply to a profile update that carries the new specialty and introduction; a null
 * value means that field is not being changed. Every reply first clears the uploading flag and
 * closes the loading dialog. On code 200 the changed fields are locked, the activity's doctorInfo
 * is saved through AccountManager and a success toast is shown.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

/**
 * 个人信息更新接口响应
 */
class ProfileUpdateListener implements Response.Listener {

    final PersonInfoActivity activity;
    /**
     * A non-null value here makes a successful reply lock the specialty field.
     */
    private final String newSpecialty;
    private final String newIntroduce;

    ProfileUpdateListener(final PersonInfoActivity personInfoActivity, final String newSpecialty,
                          final String newIntroduce) {
        activity = personInfoActivity;
        this.newSpecialty = newSpecialty;
        this.newIntroduce = newIntroduce;
    }

    public void onResponse(Object response) {
        handleProfileUpdate((JSONObject) response);
    }

    public void handleProfileUpdate(JSONObject response) {
        // These are reset before parsing, so an exception below still leaves the flag cleared and
        // the dialog closed.
        activity.uploading = false;
        DialogHelper.dismissLoading();
        try {
            // The code is read through ApiClient. Any code other than 200 leads to nothing more in
            // this method.
            int responseCode = ApiClient.getResponseCode(activity.getApplicationContext(),
                    response);
            if (responseCode == 200) {
                if (newSpecialty != null) {
                    activity.lockExpertEdit();
                }
                if (newIntroduce != null) {
                    activity.lockInstructionEdit();
                }
                // The activity's doctorInfo is saved as it stands. newSpecialty and newIntroduce are
                // not copied into it here.
                AccountManager.getInstance().saveUserInfo(activity.getApplicationContext(), new JSONObject(JsonUtils.toJson2(activity.doctorInfo)));
                ToastUtils.showToast(activity.getApplicationContext(), "修改成功");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
