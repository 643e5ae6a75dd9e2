/*
 * Password reset screen: the user enters a phone number, requests an SMS code, enters the code and
 * a new password, then submits. The get-code and submit buttons share one click listener. An SMS
 * receiver registered on the first start fills the code field, and changes to the phone field go
 * to a watcher given this activity. Both requests lock their button before sending, and
 * ResetPasswordErrorListener unlocks submit on failure.
 */
package com.fendavik.doctorclient.account;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.base.BaseActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.util.InputValidator;
import com.fendavik.support.util.SignatureUtils;
import com.fendavik.support.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
    }

    @Override
    protected void onStart() {
        // The receiver is registered only on the first start. Later starts reuse it until
        // onDestroy unregisters it.
        if (smsReceiver == null) {
            smsReceiver = new SMSBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            intentFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(smsReceiver, intentFilter);
            smsReceiver.setListener(new SmsCodeFillListener(this));
        }
        super.onStart();
    }

    public void initViews() {
        setTitleText("找回密码");
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        codeEdit = (EditText)  findViewById(R.id.edit_code);
        getCodeButton = (Button)  findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(clickListener);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        submitButton = (Button)  findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);

        phoneEdit.addTextChangedListener(new CodeClearWatcher(this));
    }

    public void requestSmsCode() {
        String phone = phoneEdit.getText().toString();
        // An invalid phone or an offline device stops here, without locking the button or starting
        // the timer.
        if (InputValidator.validatePhone(getApplicationContext(), phone)) {
            if (ApiClient.isNetworkUnavailable(getApplicationContext())) {
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.off_line_cation));
            } else {
                JSONObject jsonRequest = new JSONObject();
                try {
                    jsonRequest.put("phoneNo", phone);
                    // This screen sends type 2; the register screen sends 1 to the same endpoint.
                    jsonRequest.put("type", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The button is locked and the countdown started before the request is sent, so a
                // second tap cannot queue a second request.
                getCodeButton.setClickable(false);
                countDownTimer.start();
                ApiClient.sendRequest(this, jsonRequest, "verifycode/sms", null,  new SendCodeResponseListener(this), new SendCodeErrorListener(this));
            }
        }
    }

    public void resetPassword() {
        String phone = phoneEdit.getText().toString();
        // Checks stop at the first failure in this order: phone, non-empty code, then password.
        // This differs from the order in register().
        if (InputValidator.validatePhone(getApplicationContext(), phone)) {
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(getApplicationContext(), "请输入验证码");
            } else {
                String passwordString = passwordEdit.getText().toString();
                if (InputValidator.validatePassword(getApplicationContext(), passwordString)) {
                    JSONObject jsonRequest = new JSONObject();
                    try {
                        jsonRequest.put("c", phone);
                        jsonRequest.put("s", code);
                        // SignatureUtils.encode is applied twice to the new password, whereas
                        // register() uses SignatureUtils.encrypt.
                        jsonRequest.put("p", SignatureUtils.encode(SignatureUtils.encode(passwordString)));
                    } catch (JSONException e) {
                    }
                    // Submit stays locked until a reply arrives; ResetPasswordErrorListener
                    // re-enables it on error.
                    submitButton.setClickable(false);
                    ApiClient.sendEncryptedRequest(this, jsonRequest, "doctor/password/reset", 2,  new ResetPasswordResponseListener(this), new ResetPasswordErrorListener(this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    Button getCodeButton;
    EditText phoneEdit;
    EditText codeEdit;
    Button submitButton;
    private EditText passwordEdit;

    private SMSBroadcastReceiver smsReceiver;
    /**
     * A 300000 ms (five-minute) countdown with one-second ticks, restarted on each code request.
     */
    CountDownTimer countDownTimer = new CodeCountDownTimer(this, 5 * 60 * 1000, 1000);
    private View.OnClickListener clickListener = new ResetPasswordClickListener(this);
}
