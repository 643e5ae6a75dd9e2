/*
 * Handles the reply to the doctor/info request. On code 200 it decrypts the data field, parses it
 * as a DoctorInfo and copies the picture URL, specialty and introduction into the fragment's
 * doctorInfo, creating that object when it is null. The merged object is then saved through
 * AccountManager and the screen is redrawn. Any other code shows the server's message and sends
 * the user to login.
 */
package com.fendavik.doctorclient.base2;

import com.android.volley.Response;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONObject;

class DoctorInfoResponseListener implements Response.Listener {
    final DoctorCenterFragment fragment;

    DoctorInfoResponseListener(final DoctorCenterFragment doctorCenterFragment) {
        fragment = doctorCenterFragment;
    }

    public void onResponse(Object response) {
        handleDoctorInfoResponse((JSONObject) response);
    }

    public void handleDoctorInfoResponse(JSONObject doctorResponse) {
        try {
            // optInt returns 0 when code is missing, so a reply without a code takes the login
            // branch.
            int responseCode = doctorResponse.optInt("code");
            String respMessage = doctorResponse.optString("msg");
            if (responseCode == 200) {
                // getString throws when data is missing. The catch below prints the exception, and
                // requesting is still cleared afterwards.
                String decrypted = AesCrypto.decrypt(doctorResponse.getString("data"));
                DoctorInfo doctorInfo = JsonUtils.fromJson2(decrypted, DoctorInfo.class);
                // A newly created DoctorInfo gets only the copied fields. Name, sex, title and
                // hospital are not filled from this reply.
                if (fragment.doctorInfo == null) {
                    fragment.doctorInfo = new DoctorInfo();
                }
                fragment.doctorInfo.setPictureURL(doctorInfo.getPictureURL());
                fragment.doctorInfo.setSpecialty(doctorInfo.getSpecialty());
                fragment.doctorInfo.setIntroduce(doctorInfo.getIntroduce());
                fragment.doctorInfo.setPictureURL(doctorInfo.getPictureURL());
                // The merged object is turned back into JSON before it is saved, so the stored
                // info matches what refreshDoctorInfo draws next.
                AccountManager.getInstance().saveUserInfo(fragment.getActivity(), new JSONObject(JsonUtils.toJson2(fragment.doctorInfo)));
                fragment.refreshDoctorInfo();
            } else {
                ToastUtils.showToast(fragment.getActivity(), respMessage);
                AccountManager.getInstance().redirectToLogin(fragment.getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset after success, after failure and after an exception, so a later refresh can
        // request again.
        fragment.requesting = false;
    }
}
