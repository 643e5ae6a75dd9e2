/*
 * Drives one login screen through four presses of the login button: an empty form, a password
 * shorter than six characters, a wrong password that the stub server refuses, and the right
 * password. The first two presses are checked at once as local validation toasts, while the
 * server's refusal has to be waited for. The last press must start the main activity, finish the
 * login screen, and leave the saved account holding doctor id 1001 and the phone number.
 */
package com.fendavik.doctorclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.support.client.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login: the form refuses empty or short fields, the stand-in a wrong password; the right one opens the main window. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void formAndServerRefuseThenRightPasswordOpensMain() throws Exception {
        LaunchSteps.freshStart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginButton.performClick();
        assertEquals("手机号码不能为空", LaunchSteps.toast());
        login.phoneEdit.setText("13800000001");
        login.passwordEdit.setText("abc");
        login.loginButton.performClick();
        assertEquals("密码长度不能少于6位", LaunchSteps.toast());

        login.passwordEdit.setText("wrong1");
        login.loginButton.performClick();
        // The refusal comes back asynchronously, so the toast is polled instead of read once.
        LaunchSteps.waitFor(() -> "手机号或密码错误".equals(LaunchSteps.toast()));

        login.passwordEdit.setText("abc123");
        login.loginButton.performClick();
        assertEquals("com.fendavik.doctorclient.MainActivity",
                LaunchSteps.nextActivity(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("1001", ApiClient.loadAccount(app).getAppId());
        assertEquals("13800000001", ApiClient.loadAccount(app).getDeviceId());
    }
}
