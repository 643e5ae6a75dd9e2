/*
 * Locks account 13800000002 with repeated wrong passwords, then lifts the lock through the
 * password reset flow and logs in with the new password. reset drives the reset screen from a
 * given login screen. It returns the login screen that the reset screen starts, already filled
 * with the phone and the new password. The test ends by resetting back to the original password,
 * because the stub server keeps its state and other tests log in with that password.
 */
package com.fendavik.doctorclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.fendavik.doctorclient.LaunchSteps;
import com.fendavik.doctorclient.R;
import com.fendavik.support.client.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LaunchApi;

/**
 * Five wrong passwords lock the account (the 2036 dialog); "找回密码" with an SMS code sets a new
 * password, which lifts the lock and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Test
    public void lockedAccountResetThenLoginWithNewPassword() throws Exception {
        LaunchSteps.freshStart();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneEdit.setText("13800000002");
        login.passwordEdit.setText("wrong1");
        // Six presses with the same wrong password. Each press waits for the logging-in popup to
        // close, so the attempts reach the server one after another, and the lock dialog is
        // checked after the last one.
        for (int i = 0; i < 6; i++) {
            login.loginButton.performClick();
            LaunchSteps.waitFor(() -> LaunchSteps.popupWith("正在登录...") == null);
        }
        assertNotNull(LaunchSteps.popupWith("密码连续输错5次，账号已锁定，请通过“找回密码”重新设置密码"));
        LaunchSteps.tap("确定");

        login = reset(login, "654321");
        assertEquals("13800000002", login.phoneEdit.getText().toString());
        assertEquals("654321", login.passwordEdit.getText().toString());
        login.loginButton.performClick();
        assertEquals("com.fendavik.doctorclient.MainActivity",
                LaunchSteps.nextActivity(login).getComponent().getClassName());

        // The data file's password again, for the tests after this one.
        ApiClient.clearAccount(RuntimeEnvironment.getApplication());
        // With the saved account cleared, a fresh login screen starts the second reset, which puts
        // back 123456.
        reset(Robolectric.buildActivity(LoginActivity.class).setup().get(), "123456");
    }

    /** From the login screen through "找回密码" for doctor 1002; returns the login screen it goes back to. */
    private static LoginActivity reset(LoginActivity login, String password) throws Exception {
        // The reset screen is built from the intent that the login screen's forgot-password link
        // starts.
        login.findViewById(R.id.text_find_password).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
                LaunchSteps.nextActivity(login)).setup().get();
        reset.phoneEdit.setText("13800000002");
        reset.getCodeButton.performClick();
        // The code is read from the stub server's record for this phone. The sent toast is also
        // required, so the request has returned before the code is typed.
        LaunchSteps.waitFor(() -> LaunchApi.smsCode("13800000002", 2) != null
                && "短信验证码已发送".equals(LaunchSteps.toast()));
        reset.codeEdit.setText(LaunchApi.smsCode("13800000002", 2));
        ((EditText) reset.findViewById(R.id.edit_password)).setText(password);
        reset.submitButton.performClick();
        LaunchSteps.waitFor(() -> LaunchSteps.popupWith("密码修改成功") != null);
        LaunchSteps.tap("确定");
        // The returned login screen comes from the intent the reset screen starts after its
        // success dialog is confirmed, so it carries that screen's extras.
        return Robolectric.buildActivity(LoginActivity.class, LaunchSteps.nextActivity(reset)).setup().get();
    }
}
