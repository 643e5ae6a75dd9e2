/*
 * Login screen: it builds the form, wires one shared click listener and the watchers and focus
 * listeners that toggle the clear buttons, and prefills the fields from the stored account. With a
 * valid session it starts an automatic login at once and locks the phone field until LoginHandler
 * reports back. Otherwise the user logs in through LoginClickListener. Both paths report to the
 * same loginHandler.
 */
package com.fendavik.doctorclient.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.entity.SignedRequest;
import com.fendavik.support.util.DialogHelper;

/**
 * 登录页面
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载登录页面布局
        setContentView(R.layout.activity_login);
        // This must run before the session check below, because that check writes into phoneEdit
        // and passwordEdit.
        initViews();

        // 如果已经登录了, 则直接主页面
        if(AccountManager.getInstance().hasValidSession(this)){
            // 绑定手机号和密码
            DialogHelper.showLoadingMessage(this, "正在登录...");
            AccountManager.getInstance().autoLogin(LoginActivity.this, loginHandler);
            SignedRequest account = ApiClient.loadAccount(getApplicationContext());
            // The stored account holds the phone number in its device id and the password in its
            // secret. RegistSuccessClickListener writes them there after registration.
            phoneEdit.setText(account.getDeviceId());
            // The phone field stays locked while auto-login runs. LoginHandler re-enables it on
            // its second and third outcomes.
            phoneEdit.setEnabled(false);
            passwordEdit.setText(account.getSecret());
        }
        else {
            // With no stored account both fields stay empty. A stored account without a secret
            // fills only the phone field.
            if(ApiClient.loadAccount(getApplicationContext())!=null){
                phoneEdit.setText(ApiClient.loadAccount(getApplicationContext()).getDeviceId());
                if(ApiClient.loadAccount(getApplicationContext()).getSecret()!= null){
                    passwordEdit.setText(ApiClient.loadAccount(getApplicationContext()).getSecret());
                }
            }
        }
    }

    public void initViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        clearPhoneButton = (Button) findViewById(R.id.btn_clear_phone);
        clearPasswordButton = (Button) findViewById(R.id.btn_clear_password);
        registText = (TextView) findViewById(R.id.text_regist);
        findPasswordText = (TextView) findViewById(R.id.text_find_password);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        passwordEdit = (EditText) findViewById(R.id.edit_password);

        loginButton.setOnClickListener(clickListener);
        clearPhoneButton.setOnClickListener(clickListener);
        clearPasswordButton.setOnClickListener(clickListener);
        registText.setOnClickListener(clickListener);
        findPasswordText.setOnClickListener(clickListener);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
    }

    /**
     * Auto-login and manual login share this handler. The fields below are package-visible so the
     * listener classes in this package can read and change them.
     */
    MessageHandler loginHandler = new LoginHandler(this);
	private View.OnClickListener clickListener = new LoginClickListener(this);

    Button loginButton;
	Button clearPhoneButton;
	Button clearPasswordButton;
	private TextView registText;
	private TextView findPasswordText;
	EditText phoneEdit;
	EditText passwordEdit;
}
