/*
 * Click handler for calling the patient. When the detail activity's patientPhone is non-empty, it
 * shows a two-button confirm dialog quoting the number and hands the confirm button to
 * DialConfirmListener; otherwise it only shows a toast.
 */
package com.fendavik.doctorclient.patient;

import android.text.TextUtils;
import android.view.View;

import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ToastUtils;

class CallPatientListener implements View.OnClickListener {
    CallPatientListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(activity.patientPhone)) {
            DialogHelper.showDoubleButtonDialog(activity, "是否拨打\n" + activity.patientPhone + "？", new String[]{"拨号", "取消"}, new DialConfirmListener(this), null);
        } else {
            ToastUtils.showToast(activity.getApplicationContext(), "该患者暂未提供手机号");
        }
    }
}
