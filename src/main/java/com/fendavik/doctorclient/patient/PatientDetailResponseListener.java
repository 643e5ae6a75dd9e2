/*
 * Applies a patient detail reply to the detail activity. The "data" string is decrypted and parsed
 * into PatientDetail, which is stored on the activity because other listeners such as the chat and
 * notes ones read it. Each header view is then filled only when its field is present, rtog rows
 * are built, and the chat button and the entries that depend on hospital stay are set. Any
 * exception is printed and stops the remaining steps, leaving the views filled so far.
 */
package com.fendavik.doctorclient.patient;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.entity.PatientDetail;
import com.fendavik.doctorclient.entity.PatientDoctor;
import com.fendavik.doctorclient.entity.Rtog;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.support.util.ImageOptions;
import com.fendavik.support.util.JsonUtils;

import org.json.JSONObject;

class PatientDetailResponseListener implements Response.Listener {
    PatientDetailResponseListener(MyPatienDetailActivity activity) {
        this.activity = activity;
    }

    final MyPatienDetailActivity activity;

    @Override
    public void onResponse(Object response) {

        applyPatientDetail((JSONObject) response);

    }

    public void applyPatientDetail(JSONObject response) {

        DialogHelper.dismissLoading();
        try {
            String responseData = AesCrypto.decrypt(response.getString("data"));
            // patientDetail is assigned before any view is filled, so it is set even if a later
            // step throws.
            activity.patientDetail = JsonUtils.fromJson2(responseData,
                    PatientDetail.class);
            if (activity.patientDetail.getPatientName() != null) {
                activity.patientNameView.setText(activity.patientDetail.getPatientName());
            }
            if (activity.patientDetail.getSex() != null) {
                activity.sexView.setText(activity.patientDetail.getSex());
            }
            // An age of zero or below hides both the age view and the center divider, instead of
            // showing a value.
            if (activity.patientDetail.getAge() > 0) {
                activity.ageView.setText(activity.patientDetail.getAge() + "岁");
            } else {
                activity.findViewById(R.id.divider_center).setVisibility(View.GONE);
                activity.ageView.setVisibility(View.GONE);
            }
            if (activity.patientDetail.getStudyNumber() != null) {
                activity.studyCodeView.setText(activity.patientDetail.getStudyNumber());
            }
            if (activity.patientDetail.getCellPhone() != null) {
                // patientPhone is kept on its own because CallPatientListener reads it to decide
                // whether to offer dialing; without a phone in the reply it stays as it was.
                activity.patientPhone = activity.patientDetail.getCellPhone();
                activity.phoneView.setText(activity.patientPhone);
            }
            if (activity.patientDetail.getPatientType() != null) {
                activity.typeView.setText("(" + activity.patientDetail.getPatientType() + ")");
                activity.typeView.setVisibility(View.VISIBLE);
            }
            // Each rtog gets a row reading the organ name, " · ", then the level name, looked up
            // by index in the activity's rtogNames and rtogLevels arrays. Its level is recorded in
            // rtogLevelMap, which OpenRtogListener passes on. For example, organ 2 at level 1
            // shows rtogNames[2] + " · " + rtogLevels[1] and maps 2 to 1.
            if (activity.patientDetail.getRtogs() != null && activity.patientDetail.getRtogs().size() > 0) {
                activity.rtogLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < activity.patientDetail.getRtogs().size(); i++) {
                    Rtog rtog = activity.patientDetail.getRtogs().get(i);
                    // A negative organ number is skipped entirely: it gets no row and no map
                    // entry.
                    if (rtog.getOrganTissueNo() < 0) {
                        continue;
                    }
                    View view = activity.getLayoutInflater().inflate(R.layout.activity_patientinfo_rotg_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.patientinfo_rtog_name);
                    textView.setText(activity.rtogNames[rtog.getOrganTissueNo()] + " · " + activity.rtogLevels[rtog.getLevelNo()]);
                    activity.rtogLevelMap.put(rtog.getOrganTissueNo(), rtog.getLevelNo());
                    activity.rtogLayout.addView(view);
                }
            } else {
                activity.rtogLayout.setVisibility(View.GONE);
            }

            // The prefix depends on the doctor type. The doctor view is only filled and shown when
            // a doctor name exists, so a type without a name shows nothing.
            PatientDoctor doctor = activity.patientDetail.getPatientDoctor();
            if (doctor != null) {
                StringBuffer doctorNameT = new StringBuffer();
                if (doctor.getDoctorType() == doctor.TYPE_DIAHNOSE) {
                    doctorNameT.append("主诊");
                } else if (doctor.getDoctorType() == doctor.TYPE_MANAGER) {
                    doctorNameT.append("主管");
                } else if (doctor.getDoctorType() == doctor.TYPE_TREAT) {
                    doctorNameT.append("主治");
                }

                if (doctor.getDoctorName() != null) {
                    doctorNameT.append(" · ").append(doctor.getDoctorName());
                    activity.doctorView.setText(doctorNameT.toString());
                    activity.doctorView.setVisibility(View.VISIBLE);
                }
            }

            // The head image is loaded only for the two sex values matched here, each with its own
            // default drawable; any other sex leaves the head view untouched.
            if ("男".equals(activity.patientDetail.getSex())) {
                DisplayImageOptions opt = ImageOptions.getOptions(R.drawable.default_male);
                ImageLoader.getInstance().displayImage(activity.patientDetail.getPictureURL(), activity.headImageView, opt);
            } else if ("女".equals(activity.patientDetail.getSex())) {
                DisplayImageOptions opt = ImageOptions.getOptions(R.drawable.default_female);
                ImageLoader.getInstance().displayImage(activity.patientDetail.getPictureURL(), activity.headImageView, opt);
            }

            // Only a bound patient (isBind 1) gets the enabled chat icon and text color. Otherwise
            // the chat button's click listener is removed, so taps on it do nothing.
            if (activity.patientDetail.getIsBind() == 1) {
                activity.chatButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chat_enable_s, 0, 0);
                activity.chatButton.setTextColor(activity.getResources().getColor(R.color.light_black));
            } else {
                activity.chatButton.setOnClickListener(null);
            }

            // Opened by uid (no isOutHospital extra), a discharged patient loses both entries too.
            if ((!activity.getIntent().hasExtra("isOutHospital")) && activity.patientDetail.getIsInHospital() != 1) {
                activity.findViewById(R.id.toTreatmentProcess).setVisibility(View.GONE);
                activity.findViewById(R.id.toSign).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
