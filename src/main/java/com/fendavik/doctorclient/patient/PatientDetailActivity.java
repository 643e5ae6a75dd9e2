/*
 * Shows one patient's detail screen. The PatientInfoDetail comes either from the launching intent
 * or from a server request with code 256. refreshViews then fills the header, the contact actions,
 * the unread dots and the treatment-plan progress rows, and setupMenuItems builds the bottom grid,
 * whose MenuAdapter cells open per-feature screens. The fields patientUid, hospitalUid, systemType
 * and hospitalPatientUid identify the patient and are copied into most outgoing intents and
 * requests. Two side flows also run from here: a picked photo is previewed, compressed on a worker
 * thread and uploaded through uploadHandler, and a chosen contact number is dialled by fetching
 * call settings (code 261) and then posting a click-to-call request.
 */
package com.fendavik.doctorclient.patient;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fendavik.doctorclient.MApplication;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.advice.DoctorAdviceActivity;
import com.fendavik.doctorclient.base.BaseRequestActivity;
import com.fendavik.doctorclient.base.HtmlActivity;
import com.fendavik.doctorclient.common.CommonAdapter;
import com.fendavik.doctorclient.common.ViewHolder;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.entity.HuaWeiConfig;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.entity.TreatmentPlan;
import com.fendavik.doctorclient.patient.complications.CSListActivity;
import com.fendavik.doctorclient.patient.complications.MyfavoriteUploadActivity;
import com.fendavik.doctorclient.patient.fee.FeeHISActivity;
import com.fendavik.doctorclient.patient.material.MaterialIndexActivity;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.util.JsonParser;
import com.fendavik.doctorclient.worktask.VisitPlanActivity;
import com.fendavik.support.MaxImageActivity;
import com.fendavik.support.broadcast.MessageActions;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.ssl.TlsSocketFactory;
import com.fendavik.support.util.ImageUtils;
import com.fendavik.support.util.JsonUtils;
import com.fendavik.support.util.ToastUtils;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;
import com.fendavik.support.util.DialogHelper;
import com.fendavik.doctorclient.util.DialogUtil;

/**
 * 患者详情Activity
 */
public class PatientDetailActivity extends BaseRequestActivity {

    /**
     * Log tag used only by callByHuawei, so all click-to-call traffic can be filtered in one
     * place.
     */
    private static String HUAWEI_TAG = "华为网络";

    /**
     * A no-argument Handler binds to the thread that builds the activity, which is the main
     * thread, so the upload worker in onActivityResult can post results here and touch views
     * safely. The worker posts what 1 once imageBase64 holds the encoded image, and what 2 when
     * compression produced nothing or threw.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // imageBase64 was written by the worker just before it posted message 1, so it
                // already holds the bytes of the current image.
                uploadMedicalRecord(imageBase64);
            } else if (msg.what == 2) {
                // The loading dialog was opened before the worker started. On the success path it
                // is closed instead in uploadMedicalRecord's response and error listeners.
                DialogHelper.dismissLoading();
                ToastUtils.showToast(getApplicationContext(), "添加病案失败");
            }
        }
    };
    /**
     * These views are filled by ViewUtils.inject in onCreate, so none of them may be used before
     * that call.
     */
    @ViewInject(R.id.ll_plan)
    private LinearLayout planLayout;
    @ViewInject(R.id.rl_patient_info)
    private RelativeLayout patientInfoLayout;
    @ViewInject(R.id.img_head)
    private ImageView headImage;
    @ViewInject(R.id.text_patient_name)
    private TextView patientNameText;
    @ViewInject(R.id.text_bed_num)
    private TextView bedNumText;
    @ViewInject(R.id.text_age_sex)
    private TextView ageSexText;
    @ViewInject(R.id.text_disease_name)
    private TextView diseaseNameText;
    @ViewInject(R.id.text_payment_mode)
    private TextView paymentModeText;
    @ViewInject(R.id.text_diagnose_doctor)
    private TextView diagnoseDoctorText;
    @ViewInject(R.id.text_manage_doctor)
    private TextView manageDoctorText;
    @ViewInject(R.id.dot_leave_message)
    private View leaveMessageDot;
    @ViewInject(R.id.dot_communicate)
    private View communicateDot;
    @ViewInject(R.id.grid)
    private GridView grid;
    /**
     * Despite the id, this is the ScrollView. Its parent is the container that requestWithCode and
     * DialogUtil switch between loading, no-data and content states.
     */
    @ViewInject(R.id.list)
    private ScrollView scrollView;

    /**
     * Stays null until the intent supplies it or a 256 response is parsed. Most click handlers
     * return early while it is null.
     */
    private PatientInfoDetail patientInfo;

    /**
     * Built once. setupMenuItems rewrites its id list, and refreshViews calls notifyDataSetChanged
     * so cells rebind against the latest patientInfo.
     */
    private MenuAdapter menuAdapter = new MenuAdapter();

    /**
     * Set by a request-101 result. It is then read by the preview launch and by the request-103
     * upload worker, which returns early while it is null.
     */
    private Uri imageUri;
    /**
     * Written on the upload worker thread and read on the main thread after message 1 arrives.
     */
    private String imageBase64;
    private int totalUploadLimit, todayUploadLimit;

    /**
     * Besides going into extras and request bodies, this uid forms the chat target id "patient_" +
     * patientUid used by the receiver and the unread counter.
     */
    private String patientUid;
    //患者所属医院信息
    private String hospitalUid;
    /**
     * The value "HIS" switches the fee cell to the native fee screen; any other value opens the
     * web fee page.
     */
    private String systemType;
    private String hospitalPatientUid;
    /**
     * Starts at 1, is overwritten from the intent extra or from a 256 response, and is forwarded
     * to CSListActivity.
     */
    private byte isInHospital = 1;   //默认传值为1，病患是否在院0:不在院，1：在院

    /**
     * True from the moment a call is confirmed until resetCallingState runs. While true,
     * showCallDialog refuses to open a second dialog.
     */
    private boolean isCalling = false;
    /**
     * Kept across dialog openings. It defaults to the first contact that has a phone, and a tap in
     * the dialog changes it.
     */
    private String selectedPhone;
    /**
     * Filled from the 261 response. callByHuawei reads the base URL, credentials and display
     * numbers from it.
     */
    private HuaWeiConfig huaWeiConfig;

    /**
     * Registered in onResume and removed in onPause, so it only reacts while the screen is in the
     * foreground.
     */
    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String senderId = intent.getStringExtra("sender_id");
            int msgType = intent.getIntExtra("msg_type", 0);
            // The patient's chat id is the uid prefixed with "patient_"; only that sender counts
            // as this patient.
            if (!TextUtils.isEmpty(senderId) && senderId.equals("patient_" + patientUid)) {
                // Message type 204 sets the bind flag to 0. Because the chat action needs isBind
                // == 1, the refreshViews call below then removes its click handler. The message
                // content, when present, is shown as a toast.
                if (msgType == 204) {
                    if (patientInfo != null) {
                        patientInfo.setIsBind(0);
                    }
                    String content = intent.getStringExtra("msg_content");
                    if (content != null) {
                        ToastUtils.showToast(getApplicationContext(), content);
                    }
                }
                // Runs for every message from this patient, so the chat unread dot recounts even
                // for plain chat messages.
                refreshViews();
            }
        }
    };

    /**
     * Wires the two static click targets. It must run after ViewUtils.inject because it uses
     * patientInfoLayout.
     */
    public void initView() {
        //右上角
        btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_more, 0, 0, 0);
        // Opens the favourite-upload screen with the four patient ids and request code 105, whose
        // result onActivityResult ignores.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailActivity.this, MyfavoriteUploadActivity.class);
                intent.putExtra("key_type", 1);
                intent.putExtra("patientUid", patientUid);
                intent.putExtra("hospitalUid", hospitalUid);
                intent.putExtra("systemType", systemType);
                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                startActivityForResult(intent, 105);
            }
        });
        //默认隐藏右上角按钮
        btnRight.setVisibility(View.GONE);

        patientInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // patientInfo is read at click time, so a tap before the detail has loaded sends a
                // null extra.
                Intent intent = new Intent(PatientDetailActivity.this, PatientInfoActivity.class);
                intent.putExtra("data", patientInfo);
                startActivity(intent);
            }
        });

    }


    /**
     * Dispatches returns from child screens. Code 101 (photo picked) falls through to the preview
     * launch after the switch. Code 103 (preview confirmed) starts compression and upload. Code
     * 104 (leave-message screen) reloads the detail so the unread counts update. Code 105 does
     * nothing. Any cancelled result is dropped before the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // When there is no data intent, imageUri keeps its earlier value, and the preview
            // below still runs if that value is non-null.
            case 101:   //添加病历选择照片
                if (data != null && !data.equals("")) {
                    imageUri = data.getData();
                    // Stops here, without opening the preview, when the media store cannot map the
                    // URI to an existing file.
                    if (!isImageExists(imageUri)) {
                        ToastUtils.showToast(this, "该文件不存在或已损坏");
                        return;
                    }
                }
                break;
            // The preview screen confirmed the image, so decoding, compressing and Base64 encoding
            // run on a new thread to keep them off the main thread.
            case 103:  //添加病历发送
                if (imageUri == null)
                    return;
                DialogHelper.showLoadingMessage(this, "正在上传...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // 图片压缩
                            int maxWidth = 720;
                            int maxHeight = 1080;
                            int quality = 200;
                            byte[] imgData = ImageUtils.uriToCompressedBytesWithQuality(getApplicationContext(), imageUri, maxWidth, maxHeight, quality);
                            // No bytes means the image could not be read, so the failure path
                            // (message 2) runs and closes the loading dialog.
                            if (imgData == null) {
                                uploadHandler.sendEmptyMessage(2);
                                return;
                            }
                            // NO_WRAP produces one line with no line breaks, for example 3 bytes
                            // become 4 characters, so the string fits in the JSON field as-is.
                            imageBase64 = Base64.encodeToString(imgData, Base64.NO_WRAP);
                            uploadHandler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadHandler.sendEmptyMessage(2);
                        }
                    }
                }.start();
                // Returning here skips the preview launch after the switch, which would otherwise
                // reopen MaxImageActivity.
                return;
            // Builds the same body as loadIntentData. The hospital fields are added only when
            // hospitalPatientUid is non-empty.
            case 104:  //留言
                JSONObject object = new JSONObject();
                try {
                    object.put("dstPatientUid", patientUid);
                    if (!TextUtils.isEmpty(hospitalPatientUid)) {
                        object.put("hospitalUid", hospitalUid);
                        object.put("systemType", systemType);
                        object.put("hospitalPatientUid", hospitalPatientUid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The response goes to onRequestSuccess under code 256, which replaces patientInfo
                // and redraws the screen with the new message counts.
                requestWithCode(object, "doctor/patient/detail/info", (View) scrollView.getParent(), 256, true);

                return;
            case 105:  //收藏上传
                return;
            default:
                break;
        }
        // Reached only after a non-cancelled result for code 101 or an unlisted code. It opens the
        // full-size preview, whose confirmation comes back as code 103.
        if (imageUri == null)
            return;
        Intent intent = new Intent(getApplicationContext(), MaxImageActivity.class);
        intent.putExtra("INTENT_KEY_IMG_URL", imageUri.toString());
        intent.putExtra("INTENT_KEY_TYPE", 1);
        startActivityForResult(intent, 103);
    }

    /**
     * The order matters. The layout must exist before injection, injection must come before
     * initView touches the views, and loadIntentData may start a request whose response needs the
     * injected scrollView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        ViewUtils.inject(this);
        initView();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs with the registration in onResume. Each pause removes exactly the receiver that the
     * previous resume added.
     */
    @Override
    public void onPause() {
        super.onPause();
        //刷新消息的广播
        unregisterReceiver(messageReceiver);
    }

    /**
     * On the intent-data path, patientInfo is already set here, so this is where the screen is
     * first drawn. On the fetch path, drawing waits for the 256 response.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (patientInfo != null)
            refreshViews();
        // Registered again on every resume, matching the removal in onPause.
        IntentFilter msgFilter = new IntentFilter(MessageActions.receiveAction);
        registerReceiver(messageReceiver, msgFilter);
    }

    /**
     * Supports two entry paths. With a "data" extra, the PatientInfoDetail is used directly and
     * only patientUid and isInHospital are taken from the intent; the hospital fields stay as they
     * are until a 256 response arrives. With "key_patientUid", the ids come from extras and the
     * detail is fetched. With neither extra, nothing is loaded.
     */
    public void loadIntentData() {
        setTitleText("患者信息");
        if (getIntent().hasExtra("data")) {
            patientInfo = (PatientInfoDetail) getIntent().getSerializableExtra("data");
            patientUid = patientInfo.getPatientUid();
            //病患是否在院0:不在院，1：在院
            isInHospital = getIntent().getByteExtra("isInHospital", (byte) 1);
            // Only the menu is built here. refreshViews runs next in onResume because patientInfo
            // is now non-null.
            setupMenuItems();
        } else if (getIntent().hasExtra("key_patientUid")) {
            patientUid = getIntent().getStringExtra("key_patientUid");
            hospitalUid = getIntent().getStringExtra("hospitalUid");
            systemType = getIntent().getStringExtra("systemType");
            hospitalPatientUid = getIntent().getStringExtra("hospitalPatientUid");

            JSONObject object = new JSONObject();
            try {
                object.put("dstPatientUid", patientUid);
                if (!TextUtils.isEmpty(hospitalPatientUid)) {
                    object.put("hospitalUid", hospitalUid);
                    object.put("systemType", systemType);
                    object.put("hospitalPatientUid", hospitalPatientUid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The loading dialog is opened before the request, whose result arrives in
            // onRequestSuccess under code 256.
            DialogHelper.showLoading(this);
            requestWithCode(object, "doctor/patient/detail/info", (View) scrollView.getParent(), 256, true);
        }
    }

    /**
     * Safe to call before patientInfo exists: the action buttons lose their listeners and the dots
     * are recomputed, and the method then returns before touching the header. It runs on every
     * resume, on every broadcast for this patient and after each 256 response, so each text it
     * fills is reset first.
     */
    public void refreshViews() {//患者详细信息

        final TextView leaveText = (TextView) findViewById(R.id.text_leave_message);
        // Leaving a message needs permission 1003 and a known patient uid. Otherwise the listener
        // is cleared, and the drawable and colour keep their layout defaults.
        if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1003) &&
                patientInfo != null && patientInfo.getPatientUid() != null) {
            leaveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), LeaveMessageActivity.class);
                        // The uid must parse as an int. A non-numeric uid throws, the exception is
                        // caught below, and the tap does nothing.
                        intent.putExtra("patientUID", Integer.parseInt(patientInfo.getPatientUid()));
                        startActivityForResult(intent, 104);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            leaveText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.patient_detail_question, 0, 0);
            leaveText.setTextColor(getResources().getColor(R.color.light_black));
        } else {
            leaveText.setOnClickListener(null);
        }

        final DoctorInfo doctorInfo = AccountManager.getInstance().getDoctorInfo(getApplicationContext());
        final TextView comText = (TextView) findViewById(R.id.text_conmmunicate);
        // Chat is enabled only with permission 1004, a bound patient, no "flag" extra on this
        // screen's intent, and the current doctor being either the managing or the diagnosing
        // doctor. Inside the last parentheses && binds tighter than ||, so either match is enough.
        if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1004) &&
                patientInfo != null && patientInfo.getIsBind() == 1 && patientInfo.getPatientUid() != null &&
                !getIntent().hasExtra("flag") && (patientInfo.getManageDoctorUid() != null && patientInfo.getManageDoctorUid().equals(doctorInfo.getDoctorUID())
                || patientInfo.getDiagnoseDoctorUid() != null && patientInfo.getDiagnoseDoctorUid().equals(doctorInfo.getDoctorUID()))) {
            comText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A click from a diagnosing doctor who is not the managing doctor only
                        // shows a toast. For example, with managing uid "12", diagnosing uid "34"
                        // and the current doctor "34", the button is enabled but the chat does not
                        // open. Chat opens when the managing uid is null or equal to the doctor's
                        // own uid.
                        if (patientInfo.getManageDoctorUid() != null
                                && !patientInfo.getManageDoctorUid().equals(doctorInfo.getDoctorUID())) {
                            ToastUtils.showToast(getApplicationContext(),
                                    "您不是患者的主管医生，暂时还不能跟患者在线沟通！");
                        } else {
                            // The managing doctor chats with the patient ("patient_" + uid).
                            Intent chatIntent = new Intent(PatientDetailActivity.this, MConversationActivity.class);
                            chatIntent.putExtra("key_head_url", patientInfo.getSex());
                            chatIntent.putExtra("key_target_name", patientInfo.getPatientName());
                            chatIntent.putExtra("key_targetId", "patient_" + patientUid);
                            // With CLEAR_TOP, an existing conversation screen in the task is
                            // brought forward and the activities above it are closed, instead of
                            // stacking a second one.
                            chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            chatIntent.putExtra("flag", "detail");
                            // When the doctor has no picture URL, the doctor's sex string is sent
                            // in its place under key_user_head.
                            String pictureUrl = doctorInfo.getPictureURL();
                            chatIntent.putExtra("key_user_head", pictureUrl == null ? doctorInfo.getSex() : pictureUrl);
                            startActivity(chatIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            comText.setOnClickListener(null);
        }

        final TextView callText = (TextView) findViewById(R.id.text_call);
        // Calling needs permission 1046. Experience mode blocks the action at click time, not at
        // bind time.
        if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1046)) {
            callText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountManager.getInstance().isExperienceMode(getApplicationContext())) {
                        ToastUtils.showToast(getApplicationContext(), "体验模式下该功能受限，若有意向进一步了解，请拨打客服热线：0755-00000000");
                        return;
                    }
                    showCallDialog();
                }
            });
            callText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.patient_detail_call, 0, 0);
            callText.setTextColor(getResources().getColor(R.color.light_black));
        } else {
            callText.setOnClickListener(null);
        }

        final TextView messageText = (TextView) findViewById(R.id.text_message);
        // Needs permission 1047. The phone falls back to the Rtis number only when getPhoneNo is
        // null, so an empty string stays empty and shows the no-phone toast. The phone is only
        // checked here; it is not passed to FreeSMSActivity.
        if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1047)) {
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AccountManager.getInstance().isExperienceMode(getApplicationContext())) {
                        ToastUtils.showToast(getApplicationContext(), "体验模式下该功能受限，若有意向进一步了解，请拨打客服热线：0755-00000000");
                        return;
                    }
                    try {
                        String phone = patientInfo.getPhoneNo() == null ? patientInfo.getRtisPhoneNo() : patientInfo.getPhoneNo();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showToast(getApplicationContext(), "该患者暂未提供手机号");
                        } else {
                            Intent intent = new Intent(PatientDetailActivity.this, FreeSMSActivity.class);
                            intent.putExtra("hospitalUid", hospitalUid);
                            intent.putExtra("systemType", systemType);
                            intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            messageText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.patient_detail_message, 0, 0);
            messageText.setTextColor(getResources().getColor(R.color.light_black));
        } else {
            messageText.setOnClickListener(null);
        }
        //红点提醒
        // The chat id of a patient is the uid prefixed with "patient_".
        String chatTargetId = "patient_" + this.patientUid;
        int unreadCount = 0;
        // Until the IM client exists, the count stays 0 and the chat dot is hidden.
        if (ImManager.getClient() != null)
            unreadCount = ImManager.getClient().getUnreadCount(RongIMClient.ConversationType.PRIVATE, chatTargetId);
        if (unreadCount > 0) {
            communicateDot.setVisibility(View.VISIBLE);
        } else {
            communicateDot.setVisibility(View.GONE);
        }

        // The leave-message dot follows the unread count that the server returned in the patient
        // detail.
        if (patientInfo != null && patientInfo.getUnReadMsgCount() > 0) {
            leaveMessageDot.setVisibility(View.VISIBLE);
        } else {
            leaveMessageDot.setVisibility(View.GONE);
        }

        // Everything below fills the header and plan rows, which need the patient data.
        if (patientInfo == null)
            return;
        if (patientInfo.getPatientName() != null)
            patientNameText.setText(patientInfo.getPatientName());

        if (!TextUtils.isEmpty(patientInfo.getSickbedNumber())) {
            bedNumText.setText(patientInfo.getSickbedNumber());
            // Adds the bed suffix only when it is missing, so "12" becomes "12床" and "12床" stays
            // as it is.
            if (!patientInfo.getSickbedNumber().contains("床"))
                bedNumText.append("床");
            bedNumText.setVisibility(View.VISIBLE);
        } else {
            // setHeight is in pixels. The view keeps a 3 px slot and turns INVISIBLE rather than
            // GONE, so the surrounding layout keeps its shape.
            bedNumText.setHeight(3);
            bedNumText.setVisibility(View.INVISIBLE);
        }

        // Cleared first because the appends below would otherwise pile up on each refresh.
        ageSexText.setText("");
        if (!TextUtils.isEmpty(patientInfo.getSex())) {
            ageSexText.setText(patientInfo.getSex());
            ageSexText.append("  ");
            // Only the female avatar is set explicitly; any other value leaves the layout's
            // default image.
            if (patientInfo.getSex().equals("女"))
                headImage.setImageResource(R.drawable.default_female);
        }
        // For example, sex "女", age 45 and chart number C give "女  45岁  C". A study number is used
        // only when there is no chart number.
        if (patientInfo.getAge() != null)
            ageSexText.append(patientInfo.getAge() + "岁" + "  ");
        if (!TextUtils.isEmpty(patientInfo.getChartsNumber())) {
            ageSexText.append(patientInfo.getChartsNumber());
        } else if (!TextUtils.isEmpty(patientInfo.getStudyNumber())) {
            ageSexText.append(patientInfo.getStudyNumber());
        }

        // Cleared for the same reason as ageSexText, since the chemotherapy name is appended.
        diseaseNameText.setText("");
        if (!TextUtils.isEmpty(patientInfo.getDiseaseName()))
            diseaseNameText.setText(patientInfo.getDiseaseName());
        // The separator goes in only when both names are present, for example "A  |  B". With only
        // the mode name, the text is just that name.
        if (!TextUtils.isEmpty(patientInfo.getChemotherapyModeName())) {
            if (!TextUtils.isEmpty(patientInfo.getDiseaseName()))
                diseaseNameText.append("  |  ");
            diseaseNameText.append(patientInfo.getChemotherapyModeName());
        }

        if (!TextUtils.isEmpty(patientInfo.getPaymentModeName()))
            paymentModeText.setText(patientInfo.getPaymentModeName());

        // The whole row is hidden when both texts are empty, so no blank line is left.
        if (diseaseNameText.length() == 0 && paymentModeText.length() == 0)
            ((View) diseaseNameText.getParent()).setVisibility(View.GONE);
        else
            ((View) diseaseNameText.getParent()).setVisibility(View.VISIBLE);

        // The diagnosing and managing doctor labels are only ever shown here; an empty name leaves
        // the view as it was.
        if (!TextUtils.isEmpty(patientInfo.getHospitalDiagnoseDoctorName())) {
            diagnoseDoctorText.setText("主诊" + " · ");
            diagnoseDoctorText.append(patientInfo.getHospitalDiagnoseDoctorName());
            diagnoseDoctorText.setVisibility(View.VISIBLE);
        }
        // The managing doctor is skipped when the name equals the diagnosing doctor's, so one
        // person is not listed twice.
        if (!TextUtils.isEmpty(patientInfo.getHospitalManageDoctorName()) &&
                !patientInfo.getHospitalManageDoctorName().equals(patientInfo.getHospitalDiagnoseDoctorName())) {
            manageDoctorText.setText("主管" + " · ");
            manageDoctorText.append(patientInfo.getHospitalManageDoctorName());
            manageDoctorText.setVisibility(View.VISIBLE);
        }

        // Plan rows need a non-empty plan list and the in-hospital flag from patientInfo itself
        // (not the isInHospital field). Otherwise the whole plan section is hidden.
        if (patientInfo.getPlanList() != null && patientInfo.getPlanList().size() > 0 && patientInfo.getIsInHospital() == 1) {
            ((View) planLayout.getParent()).setVisibility(View.VISIBLE);
            // Old rows are removed so that repeated refreshes do not stack duplicate plans.
            planLayout.removeAllViews();
            for (int i = 0; i < patientInfo.getPlanList().size(); i++) {
                View progressView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.patient_progress_item, null);
                TextView text_planName = (TextView) progressView.findViewById(R.id.show_patien_progress_planName);
                final ProgressBar progressBar = (ProgressBar) progressView.findViewById(R.id.show_patien_progress_du);
                TextView text_progress = (TextView) progressView.findViewById(R.id.show_patien_progress_pro);
                TreatmentPlan item = patientInfo.getPlanList().get(i);
                text_planName.setText(item.getPlanName());
                progressBar.setProgress(item.getTreatCount());
                progressBar.setMax(item.getTotalCount());
                // Shows raw counts next to the bar, for example 3 of 10 treatments gives "3/10".
                text_progress.setText(item.getTreatCount() + "/" + item.getTotalCount());
                planLayout.addView(progressView);
            }
        } else
            ((View) planLayout.getParent()).setVisibility(View.GONE);

        // Rebinds the grid so cells that check patientInfo at bind time, such as the fee cell,
        // pick up the loaded data.
        menuAdapter.notifyDataSetChanged();
        // Publishes the current detail in a static field on MApplication for other screens to
        // read.
        MApplication.AppPatientInfoDetail = patientInfo;

    }

    /**
     * The single reset for the call flow. It is used on dialog dismissal, on config or request
     * failures, and in both call callbacks, so the loading dialog and isCalling always clear
     * together.
     */
    public void resetCallingState() {
        DialogHelper.dismissLoading();
        isCalling = false;
    }

    /**
     * 初始化底部菜单大布局
     */
    public void setupMenuItems() {
        //病患是否在院0:不在院，1：在院
        boolean isInHos = !(patientInfo != null && patientInfo.getIsInHospital() == 0);

        // Cleared first because this runs on the intent path and again after every 256 response.
        menuAdapter.getItems().clear();
        if (isInHos) {
            menuAdapter.getItems().add(MenuAdapter.MENU_CHEMOTHERAPY);
            menuAdapter.getItems().add(MenuAdapter.MENU_ADVICE);
            menuAdapter.getItems().add(MenuAdapter.MENU_RTOG);
            menuAdapter.getItems().add(MenuAdapter.MENU_VERIFY);
            menuAdapter.getItems().add(MenuAdapter.MENU_CSOG);
            menuAdapter.getItems().add(MenuAdapter.MENU_FEE);
        }

        menuAdapter.getItems().add(MenuAdapter.MENU_HISTORY);//病历信息
        if (!isInHos) {
            menuAdapter.getItems().add(MenuAdapter.MENU_SICK_VISIT);//随访信息
            menuAdapter.getItems().add(MenuAdapter.MENU_VISIT_PLAN);//复诊计划
        }
        menuAdapter.getItems().add(MenuAdapter.MENU_MATERIAL);
        menuAdapter.getItems().add(MenuAdapter.MENU_FOLDER);//收藏夹
        menuAdapter.getItems().add(MenuAdapter.MENU_REMARK);//备注

        // setAdapter is called on every rebuild, so the grid redraws from position 0 with the new
        // list.
        grid.setAdapter(menuAdapter);
    }

    /**
     * Builds two parallel lists, display rows and their phone numbers, so that a row position maps
     * straight to a number. Contacts without a phone are skipped. The first usable phone becomes
     * the default selection when none is selected yet.
     */
    public void showCallDialog() {
        if (patientInfo.getPatientContactList() == null || patientInfo.getPatientContactList().size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "该患者暂未提供手机号");
            return;
        }
        final List<String> items = new ArrayList<String>();
        // 与 items 一一对应的号码
        final List<String> phones = new ArrayList<String>();
        for (PatientInfoDetail.Relative item : patientInfo.getPatientContactList()) {
            StringBuffer sb = new StringBuffer();
            if (TextUtils.isEmpty(item.getPhone()))
                continue;

            if (TextUtils.isEmpty(selectedPhone))
                selectedPhone = item.getPhone();

            // For example, a contact with phone P, name N and relationship R shows as "    P    N
            // (R)  ". A contact marked as the patient ("本人") shows only the phone and that label.
            sb.append("    " + item.getPhone() + "  ");
            if (item.getRelationship() != null && item.getRelationship().equals("本人")) {
                sb.append("  " + item.getRelationship());
                items.add(sb.toString());
                phones.add(item.getPhone());
                continue;
            }
            if (!TextUtils.isEmpty(item.getContactName()))
                sb.append("  " + item.getContactName());
            if (!TextUtils.isEmpty(item.getRelationship()))
                sb.append("  (" + item.getRelationship() + ")  ");
            items.add(sb.toString());
            phones.add(item.getPhone());

        }
        // Every contact lacked a phone, so there is nothing to dial.
        if (items.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "该患者暂未提供手机号");
            return;
        }
        // Checked after the list is built. While a confirmed call is still pending, no new dialog
        // opens.
        if (isCalling) {
            ToastUtils.showToast(PatientDetailActivity.this, "已经在拨打电话......");
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.Base_Theme_AppCompat_Dialog);
        // Any dismissal (cancel, back or a tap outside) clears the calling state. The confirm
        // button removes this listener before it dismisses, so its own call stays marked as in
        // progress.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //重置isCalling状态
                resetCallingState();
            }
        });
        // The layout is set on the window after show, and the views are then looked up through the
        // window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.phone_chose);
        ListView listView = (ListView) window.findViewById(R.id.list);
        // More than 6 rows caps the list at 288dp so it scrolls. At a density of 2.0 that is 576
        // px.
        if (items.size() > 6) {
            float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 288, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
            lp.height = (int) h;
            listView.setLayoutParams(lp);
        }
        // Rows are highlighted by comparing each row's phone with selectedPhone, so the highlight
        // follows the number rather than the row position.
        final CommonAdapter<String> adapter = new CommonAdapter<String>(getApplicationContext(), R.layout.str_list_item, items) {
            @SuppressWarnings("deprecation")
            @Override
            public void convert(ViewHolder helper, int position, List<String> item) {
                TextView textview = (TextView) helper.getView(R.id.text);
                textview.setText(item.get(position));
                String phone = phones.get(position);
                if (phone != null && phone.equals(selectedPhone)) {
                    textview.setTextColor(getResources().getColor(R.color.white));
                    textview.setBackgroundColor(Color.parseColor("#32b1f8"));
                } else {
                    textview.setTextColor(getResources().getColor(R.color.light_black));
                    textview.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap only changes the selection and redraws the highlight; the call starts from
                // the right button.
                selectedPhone = phones.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        Button leftButton = (Button) window.findViewById(R.id.btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also fires the dismiss listener, which calls resetCallingState.
                isCalling = false;
                dialog.dismiss();
            }
        });
        Button rightButton = (Button) window.findViewById(R.id.btn_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(selectedPhone)) {
                    ToastUtils.showToast(getApplicationContext(), "请选择拨号信息");
                    return;
                }
                // The listener is removed first so that this dismiss does not undo isCalling. The
                // flag then stays true until a 261 outcome or a callByHuawei callback resets it.
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                isCalling = true;
                ToastUtils.showToast(PatientDetailActivity.this, "正在拨打电话，请稍后......");
                JSONObject object = new JSONObject();
                // Sends an empty body. The reply arrives under code 261 in onRequestSuccess, and
                // failures under the same code reset the call state.
                requestWithCode(object, "v4.3/doctor/dial/phone", null, 261, true);
            }
        });
    }

    /**
     * Resolves the picked URI to a file path through the media store's DATA column. It returns
     * false when there is no cursor or row, or the file is gone.
     */
    public boolean isImageExists(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity, which manages its lifecycle, so it is not
        // closed here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null)
            return false;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A missing column (-1) or an empty result both count as "no image".
        if (column_index < 0 || !cursor.moveToFirst())
            return false;
        String img_path = cursor.getString(column_index);
        if (img_path == null)
            return false;
        File file = new File(img_path);
        if (!file.exists()) {
            // The media store still lists a path that no longer exists, so a rescan of that path
            // is requested to bring the store up to date.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            return false;
        }
        return true;
    }

    /**
     * Code 256 replaces patientInfo and every id field with the server's values, then rebuilds the
     * menu before refreshing, because the menu set depends on the in-hospital flag. Code 261
     * checks the call settings before dialling.
     */
    @Override
    public void onRequestSuccess(JSONObject response, int requestCode) {
        if (requestCode == 256) {
            patientInfo = JsonParser.parsePatientInfoDetail(response);
            if (patientInfo == null) {
                // An unparsable detail switches the container to the no-data state and leaves the
                // previous fields as they were.
                DialogUtil.showNoData((View) scrollView.getParent(), "暂无数据");
            } else {
                patientUid = patientInfo.getPatientUid();
                hospitalUid = patientInfo.getHospitalUid();
                systemType = patientInfo.getSystemType();
                hospitalPatientUid = patientInfo.getHospitalPatientUid();
                isInHospital = (byte) patientInfo.getIsInHospital();

                setupMenuItems();
                refreshViews();
                DialogUtil.showContent((View) scrollView.getParent());
            }
        } else if (requestCode == 261) {
            huaWeiConfig = JsonParser.parseHuaWeiConfig(response);
            if (huaWeiConfig == null) {
                ToastUtils.showToast(PatientDetailActivity.this, "华为配置参数为空");
                resetCallingState();
                return;
            }
            Log.i("TAG", "huaWeiConfig=" + huaWeiConfig.toString());
            // An empty caller number stops the flow here and clears the calling state.
            if (TextUtils.isEmpty(huaWeiConfig.getCallerNbr())) {
                ToastUtils.showToast(this, "无主叫号码或主叫号码不合法，请联系客服");
                resetCallingState();
                return;
            }
            if (selectedPhone == null)
                return;
            callByHuawei(selectedPhone);

        }
    }

    /**
     * Only the call request needs extra cleanup on failure, since isCalling would otherwise stay
     * set and block further dialogs.
     */
    @Override
    protected void onRequestFailed(int requestCode) {
        if (requestCode == 261) {
            resetCallingState();
        }
    }

    /**
     * After the base class has shown the error, a 261 error clears the calling state. Response
     * code 2045, from any request, closes this screen.
     */
    @Override
    protected void showError(JSONObject response, int requestCode, String errorMsg) {
        super.showError(response, requestCode, errorMsg);
        if (requestCode == 261) {
            resetCallingState();
        }
        if (response.optInt("code") == 2045) {
            finish();
        }
    }


    /**
     * Posts a click-to-call request straight to the base URL from the settings, with the app key
     * and access token as query parameters. It uses its own Volley queue, which is stopped in both
     * the success and error callbacks, and the calling state is cleared on every path, including a
     * failure while setting up.
     */
    public void callByHuawei(String phone) {
        String url = huaWeiConfig.getBaseUrl() + "/rest/httpsessions/click2Call/v2.0?app_key=" + huaWeiConfig.getAppKey() + "&access_token=" + huaWeiConfig.getAccess_token() + "&format=json";
        // 不记录带密钥和令牌的完整地址
        Log.i(HUAWEI_TAG, "DialogPhone, url=" + huaWeiConfig.getBaseUrl());
        JSONObject object = new JSONObject();
        try {
            object.put("displayNbr", huaWeiConfig.getDisplayNbr());
            object.put("displayCalleeNbr", huaWeiConfig.getDisplayCalleeNbr());
            object.put("callerNbr", huaWeiConfig.getCallerNbr());
            // The chosen number is sent with the +86 country prefix, for example "13812345678"
            // becomes "+8613812345678".
            object.put("calleeNbr", "+86" + phone);
            object.put("feeUrl", huaWeiConfig.getFeeUrl());
            Log.i(HUAWEI_TAG, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore loads the platform's default trusted CAs. These
            // trust managers then back the TlsSocketFactory given to HurlStack.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final RequestQueue requestQueue = Volley.newRequestQueue(PatientDetailActivity.this, new HurlStack(null, new TlsSocketFactory(trustManagers)));
            Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    resetCallingState();
                    requestQueue.stop();
                    // Only the string "0" in resultcode counts as success; any other value, or a
                    // missing field, shows the busy message.
                    if ("0".equals(response.optString("resultcode"))) {
                        ToastUtils.showToast(getApplicationContext(), "拨打电话成功，请稍后");
                    } else {
                        ToastUtils.showToast(PatientDetailActivity.this, "线路繁忙，请稍后再拨");
                    }
                    try {
                        Log.d(HUAWEI_TAG, "DialogPhoneresponse=" + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    resetCallingState();
                    requestQueue.stop();
                    ToastUtils.showToast(PatientDetailActivity.this, "线路繁忙，请稍后再拨");
                    Log.e(HUAWEI_TAG, "onErrorResponse, error=" + error);

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    // Sets a JSON content type with UTF-8 for the request body.
                    Map<String, String> headers = new HashMap<String, String>();
                    if (!headers.containsKey("Content-Type"))
                        headers.put("Content-Type", "application/json;charset=UTF-8");
                    Log.d(HUAWEI_TAG, "headers=" + headers);
                    return headers;
                }
            };

            // A 5000 ms timeout with 1 retry and multiplier 1.0. Volley grows the timeout by
            // timeout × multiplier on each retry, so the retry waits 10000 ms, and the worst case
            // is about 15 s before the error callback.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    // 超时时间
                    5 * 1000,
                    // 重试次数
                    1,
                    // 退避乘数
                    1.0F));
            // Tagging the request with the URL lets it be cancelled by that tag.
            request.setTag(url);
            request.setShouldCache(true);
            requestQueue.add(request);
            requestQueue.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "e:" + e.toString());
            resetCallingState();
        }
    }

    // 上传病案
    public void uploadMedicalRecord(String imgData) {
        String url = getString(R.string.static_url) + "v2/medicalrecord/add";

        JSONObject params = new JSONObject();
        try {
            // The patient uid comes from patientInfo, which must be loaded by the time an upload
            // is confirmed.
            params.put("dstPatientUID", patientInfo.getPatientUid());
            params.put("systemType", systemType);
            params.put("hospitalPatientUid", hospitalPatientUid);
            params.put("hospitalUid", hospitalUid);
            params.put("imageData", imgData);
            params.put("remark", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.dismissLoading();
                // Only response code 200 counts as success. The upload-limit flags are then copied
                // from the returned record.
                if (response.optInt("code") == 200) {
                    MedicalRecord medicalRecord = JsonUtils.fromJson2(((JSONObject) response.opt("data")).toString(), MedicalRecord.class);
                    totalUploadLimit = medicalRecord.getIsTotalUploadLimit();
                    todayUploadLimit = medicalRecord.getIsTodayUploadLimit();
                    ToastUtils.showToast(getApplicationContext(), "病案上传成功，请在收藏夹查看！");
                } else {
                    ToastUtils.showToast(getApplicationContext(), "添加病案失败");
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.dismissLoading();
                ToastUtils.showToast(getApplicationContext(), "添加病案失败");
            }
        };
        ApiClient.sendEncryptedRequest(this, params, url, 0, listener, errorListener);
    }

    /**
     * Binds one grid cell per menu id. The label is always set; the icon, colour and click handler
     * depend on the account permission tied to that cell. Every cell starts grey (#c8c8cc), and
     * only enabled cells switch to black.
     */
    private class MenuAdapter extends BaseAdapter {
        /**
         * These are id values stored in items, not grid positions. The order on screen comes from
         * setupMenuItems.
         */
        final static int MENU_CHEMOTHERAPY = 0;
        final static int MENU_ADVICE = 1;
        final static int MENU_RTOG = 2;
        final static int MENU_VERIFY = 3;
        final static int MENU_CSOG = 4;
        final static int MENU_HISTORY = 5;
        final static int MENU_FOLDER = 6;
        final static int MENU_FEE = 7;
        final static int MENU_MATERIAL = 8;
        final static int MENU_REMARK = 9;    //备注信息
        final static int MENU_SICK_VISIT = 10;    //随访信息
        final static int MENU_VISIT_PLAN = 11;    //复诊计划

        /**
         * Changed directly through getItems by setupMenuItems, which then sets this adapter on the
         * grid.
         */
        private List<Integer> items = new ArrayList<>();

        public List<Integer> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids change whenever setupMenuItems reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and the switch below overwrites their text, icon and
            // colour.
            if (convertView == null) {
                convertView = PatientDetailActivity.this.getLayoutInflater().inflate(R.layout.patient_detail_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            textView.setTextColor(Color.parseColor("#c8c8cc"));
            switch (getItems().get(position)) {
                case MenuAdapter.MENU_CHEMOTHERAPY:
                    textView.setText("治疗管理");
                    // Treatment management needs permission 1059 and receives the full detail
                    // object plus the four ids.
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1059)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(getApplicationContext(), TreatmentManageActivity.class);
                                intent.putExtra("data", patientInfo);
                                intent.putExtra("patientUid", patientUid);
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                startActivity(intent);
                            }
                        });
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_calendar, 0, 0, 0);
                        textView.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_calendar_disable, 0, 0, 0);
                    }
                    break;
                // The patient-education cell has no permission check and is always enabled.
                case MenuAdapter.MENU_MATERIAL:
                    textView.setText("患教资料");
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_material, 0, 0, 0);
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (patientInfo == null)
                                return;
                            Intent intent = new Intent(getApplicationContext(), MaterialIndexActivity.class);
                            intent.putExtra("hospitalUid", hospitalUid);
                            intent.putExtra("systemType", systemType);
                            intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                            startActivity(intent);
                        }
                    });
                    break;
                case MenuAdapter.MENU_ADVICE:
                    textView.setText("医嘱");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1055)) {
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_advice, 0, 0, 0);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(PatientDetailActivity.this, DoctorAdviceActivity.class);
                                intent.putExtra("patientUid", patientInfo.getPatientUid());
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                startActivity(intent);
                            }
                        });
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_advice_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_CSOG:
                    textView.setText("化疗副反应");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1050)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(PatientDetailActivity.this, CSListActivity.class);
                                intent.putExtra("key_patientInfoDetail", patientInfo);
                                // Forwards the byte field, which matches the response value after
                                // a 256 load and otherwise comes from the intent.
                                intent.putExtra("key_isInHospital", isInHospital);
                                //获取患者信息，跳转到化疗副反应
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                startActivity(intent);
                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_chemoth, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_chemoth_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_HISTORY:
                    textView.setText("病历信息");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1058)) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_history, 0, 0, 0);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(getApplicationContext(), MedicalHistoryActivity.class);
                                //获取患者信息，显示病历信息
                                intent.putExtra("patientUid", patientInfo.getPatientUid());
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                startActivity(intent);
                            }
                        });
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_history_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_REMARK:
                    textView.setText("备注");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1051)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(getApplicationContext(), RemarkActivity.class);
                                intent.putExtra("patientUID", patientInfo.getPatientUid());
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_remark, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_remark_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_RTOG:
                    textView.setText("放疗副反应");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1049)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(PatientDetailActivity.this, RtogListActivity.class);
                                //获取患者信息，跳转到放疗副反应
                                intent.putExtra("patientUID", patientInfo.getPatientUid());
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                startActivity(intent);
                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_rtog, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_rtog_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_FEE:
                    textView.setText("费用明细");
                    // This cell is enabled only when patientInfo was already loaded at bind time,
                    // which is why refreshViews calls notifyDataSetChanged.
                    if (patientInfo != null && AccountManager.getInstance().hasPermission(getApplicationContext(), 1057)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                // With system type "HIS", the native fee screen opens only when
                                // fee data is present; otherwise the tap does nothing. Any other
                                // type opens the web page built from request_url with "v2/"
                                // removed, plus the chart number and hospital ids as query
                                // parameters.
                                if ("HIS".equals(systemType)) {
                                    if (patientInfo.getPatientFee() != null) {
                                        Intent intent = new Intent(PatientDetailActivity.this, FeeHISActivity.class);
                                        //获取患者信息，跳转到费用详情页
                                        intent.putExtra("fee", patientInfo.getPatientFee());
                                        startActivity(intent);
                                    }
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
                                    intent.putExtra("is_can_share", false);
                                    intent.putExtra("url", (getString(R.string.request_url).replace("v2/", ""))
                                            + "v4.4/doctor/hospital/query/costInformation/list/h5?" +
                                            "inPatientNumber=" + patientInfo.getChartsNumber() +
                                            "&hospitalUid=" + hospitalUid +
                                            "&hospitalPatientUid=" + hospitalPatientUid +
                                            "&systemType=" + systemType);
                                    startActivity(intent);
                                }

                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_fee, 0, 0, 0);
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_fee_disable, 0, 0, 0);
                    }
                    break;
                case MENU_VERIFY:
                    textView.setText("检验检查");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1056)) {
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_result, 0, 0, 0);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(getApplicationContext(), HtmlActivity.class);
                                intent.putExtra("is_can_share", false);
                                // Same web-page pattern as the non-HIS fee cell, using the
                                // check-result path.
                                intent.putExtra("url", (getString(R.string.request_url).replace("v2/", ""))
                                        + "v4.4/doctor/hospital/query/checkResult/list/h5?" +
                                        "inPatientNumber=" + patientInfo.getChartsNumber() +
                                        "&hospitalUid=" + hospitalUid +
                                        "&hospitalPatientUid=" + hospitalPatientUid +
                                        "&systemType=" + systemType);
                                startActivity(intent);
                            }
                        });
                    } else {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_result_disable, 0, 0, 0);
                    }
                    break;
                case MenuAdapter.MENU_FOLDER:
                    textView.setText("收藏夹");
                    if (AccountManager.getInstance().hasPermission(getApplicationContext(), 1006)) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (patientInfo == null)
                                    return;
                                Intent intent = new Intent(PatientDetailActivity.this, MedicalRecordActivity.class);
                                // The uid is parsed to an int for MedicalRecordActivity, so the
                                // patient uid must be numeric.
                                intent.putExtra("patientUID", Integer.parseInt(patientInfo.getPatientUid()));
                                intent.putExtra("hospitalUid", hospitalUid);
                                intent.putExtra("systemType", systemType);
                                intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                                intent.putExtra("patientName", patientInfo.getPatientName());
                                startActivity(intent);
                            }
                        });
                        textView.setTextColor(getResources().getColor(R.color.black));
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_favorite, 0, 0, 0);
                        // Binding this cell also sets the top-right upload button's visibility, so
                        // that button follows permission 1006.
                        btnRight.setVisibility(View.VISIBLE);
                    } else {
                        btnRight.setVisibility(View.GONE);
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_favorite_disable, 0, 0, 0);
                    }
                    break;
                // The revisit-plan cell has no permission check and passes the discharge date and
                // patient name.
                case MenuAdapter.MENU_VISIT_PLAN:
                    textView.setText("复诊计划");
                    textView.setTextColor(getResources().getColor(R.color.black));
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_plan, 0, 0, 0);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (patientInfo == null)
                                return;
                            Intent intent = new Intent(getApplicationContext(), VisitPlanActivity.class);
                            intent.putExtra("hospitalUid", hospitalUid);
                            intent.putExtra("systemType", systemType);
                            intent.putExtra("hospitalPatientUid", hospitalPatientUid);
                            intent.putExtra("dischargeDate", patientInfo.getDischargeDate());
                            intent.putExtra("patientName", patientInfo.getPatientName());
                            startActivity(intent);
                        }
                    });
                    break;
                // The follow-up cell always shows the disabled icon, and no listener is set in
                // this branch.
                case MENU_SICK_VISIT:
                    textView.setText("随访信息");
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.patient_detail_visit_disable, 0, 0, 0);
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }


}
