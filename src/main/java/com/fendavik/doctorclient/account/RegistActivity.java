/*
 * Registration screen: the user enters a phone number, requests an SMS code, types it or receives
 * it automatically, sets a password, accepts the terms and submits. Helper listeners share the
 * package-visible fields. GetCodeClickListener calls requestSmsCode and starts countDownTimer, and
 * the SMS response and error listeners stop the timer on failure. The SMS receiver fills codeEdit,
 * and SubmitClickListener calls register, whose response or error listener unlocks the submit
 * button again.
 */
package com.fendavik.doctorclient.account;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.InputValidator;
import com.fendavik.support.util.SignatureUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initViews();
    }

    @Override
    protected void onStart() {
        // The receiver from an earlier start is dropped before a new one is registered. Each
        // return to the screen therefore replaces the receiver rather than adding another.
        if (smsReceiver != null) unregisterReceiver(smsReceiver);
        smsReceiver = new SMSBroadcastReceiver();
        IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority places this receiver ahead of lower-priority receivers for the
        // incoming-SMS broadcast.
        smsIntentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, smsIntentFilter);
        smsReceiver.setListener(new RegistSmsCallback(this));
        super.onStart();
    }

    public void initViews() {
        setTitleText("注册");
        serviceDocText = (TextView) findViewById(R.id.ShowServiceDocumentForDoctor);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        termsCheckBox = (CheckBox) findViewById(R.id.cb_terms);

        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        phoneEdit.addTextChangedListener(new PhoneChangeWatcher(this));
        serviceDocText.setOnClickListener(new ServiceDocClickListener(this));
    }

    /**
     * Checks run in a fixed order and stop at the first failure: phone, password, non-empty code,
     * then the terms box. The request is sent only when all of them pass.
     */
    public void register() {
        String phone = phoneEdit.getText().toString();
        if (InputValidator.validatePhone(getApplicationContext(), phone)) {
            String password = passwordEdit.getText().toString();
            if (InputValidator.validatePassword(getApplicationContext(), password)) {
                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(getApplicationContext(), "请输入验证码");
                } else if (!termsCheckBox.isChecked()){
                    ToastUtils.showToast(this,"请先阅读隐私协议和服务条款");
                }else{
                    ApiClient.getAccount().setToken("1");
                    JSONObject jsonRequest = new JSONObject();
                    try {
                        // The values go under the keys c, s and p: the phone, the code, and the
                        // password passed through SignatureUtils.encrypt.
                        jsonRequest.put("c", phone);
                        jsonRequest.put("s", code);
                        jsonRequest.put("p", SignatureUtils.encrypt(password));
                    } catch (JSONException e) {
                    }
                    // Locking the button blocks duplicate submissions. RegistResponseListener and
                    // RegistErrorListener each make it clickable again.
                    submitButton.setClickable(false);
                    ApiClient.sendEncryptedRequest(this, jsonRequest, "doctor/register", 2, new RegistResponseListener(this, phone, password), new RegistErrorListener(this));
                }
            }
        }
    }

    public void requestSmsCode(String phone) {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("phoneNo", phone);
            // This screen sends type 1; the reset-password screen sends 2 to the same endpoint.
            jsonRequest.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.sendRequest(this, jsonRequest, "verifycode/sms", null, new SmsResponseListener(this), new RegistSmsErrorListener(this));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    Button getCodeButton;
    Button submitButton;
    EditText phoneEdit;
    EditText codeEdit;
    private EditText passwordEdit;
    private TextView serviceDocText;
    private CheckBox termsCheckBox;

    private SMSBroadcastReceiver smsReceiver;
    /**
     * 5 * 60 * 1000 = 300000 ms, so the get-code button stays locked for five minutes, ticking
     * every 1000 ms.
     */
    CountDownTimer countDownTimer = new RegistCountDownTimer(this, 5 * 60 * 1000, 1000);
}
