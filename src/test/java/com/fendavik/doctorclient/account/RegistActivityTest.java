/*
 * Two flows start from the login screen's register link, which openRegist follows. The first
 * requests an SMS code and reads it back from the stub server's record. It is refused until the
 * terms box is checked, then follows the success dialog to a login screen already filled with the
 * new phone and password, and logs in. The second opens the service agreement page and fetches the
 * loaded URL over the network to check what it serves.
 */
package com.fendavik.doctorclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.view.ProgressWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LaunchApi;

/** Register from the login screen with an SMS code, then log in; the service agreement page. */
@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registerWithSmsCodeThenLoginWithNewAccount() throws Exception {
        LaunchSteps.freshStart();
        RegistActivity regist = openRegist();
        String phone = "13900000006";
        regist.phoneEdit.setText(phone);
        regist.getCodeButton.performClick();
        // The code is read from what the stub server recorded for this phone. Waiting for the sent
        // toast as well means the request has fully returned before the code is typed.
        LaunchSteps.waitFor(() -> LaunchApi.smsCode(phone, 1) != null
                && "短信验证码已发送".equals(LaunchSteps.toast()));
        regist.codeEdit.setText(LaunchApi.smsCode(phone, 1));
        ((EditText) regist.findViewById(R.id.edit_password)).setText("newpw1");
        // The terms box is still unchecked here, so the submit is refused locally with a toast.
        regist.submitButton.performClick();
        assertEquals("请先阅读隐私协议和服务条款", LaunchSteps.toast());

        ((CheckBox) regist.findViewById(R.id.cb_terms)).setChecked(true);
        regist.submitButton.performClick();
        LaunchSteps.waitFor(() -> LaunchSteps.popupWith("恭喜！注册成功") != null);
        LaunchSteps.tap("确定");
        // The login screen is built from the intent the registration screen started, so the phone
        // and password checked next arrive through that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LaunchSteps.nextActivity(regist)).setup().get();
        assertEquals(phone, login.phoneEdit.getText().toString());
        assertEquals("newpw1", login.passwordEdit.getText().toString());
        login.loginButton.performClick();
        assertEquals("com.fendavik.doctorclient.MainActivity",
                LaunchSteps.nextActivity(login).getComponent().getClassName());
    }

    @Test
    public void serviceAgreementPageOpensFromRegister() throws Exception {
        LaunchSteps.freshStart();
        RegistActivity regist = openRegist();
        regist.findViewById(R.id.ShowServiceDocumentForDoctor).performClick();
        ServiceDocumentActivity doc = Robolectric.buildActivity(ServiceDocumentActivity.class,
                LaunchSteps.nextActivity(regist)).setup().get();
        String url = shadowOf((ProgressWebView) doc.findViewById(R.id.showServiceDocWebView)).getLastLoadedUrl();
        assertEquals(doc.getString(R.string.static_url) + "app/serviceProtocol.html", url);
        // The page is really fetched from the stub server, which shows that the URL built from
        // static_url is served and holds the doctor agreement.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("医生服务协议"));
        }
    }

    /**
     * Follows the login screen's register link instead of building a bare intent, so
     * RegistActivity receives whatever that link puts on its intent.
     */
    private static RegistActivity openRegist() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.text_regist).performClick();
        Intent intent = LaunchSteps.nextActivity(login);
        return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
    }
}
