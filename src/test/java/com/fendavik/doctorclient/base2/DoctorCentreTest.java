/*
 * Tests the doctor centre fragment and the screens it opens against the stub server. Each test
 * first calls login. It signs in through the doctor/login API instead of the login screen, then
 * stores the account, AES key and profile, so activities built afterwards run as that doctor. call
 * sends one encrypted request through ApiClient and blocks until either callback stores an answer;
 * profile uses it to read back what the server kept. popup, text and clickText find views in the
 * latest popup or in a screen. The password test puts back the original password in a finally
 * block because later tests sign in with it.
 */
package com.fendavik.doctorclient.base2;

import static com.fendavik.doctorclient.LaunchSteps.find;
import static com.fendavik.doctorclient.LaunchSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendavik.doctorclient.R;
import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.manager.AccountManager;
import com.fendavik.doctorclient.patient.MyPatienDetailActivity;
import com.fendavik.doctorclient.statistics.StatisticsCenterActivity;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.SignatureUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.CentreApi;
import stubserver.StubServer;

/** The doctor centre and its screens against the stand-in server (issue 3, jobs 11-17). */
@RunWith(RobolectricTestRunner.class)
public class DoctorCentreTest {
    /**
     * The application context, shared by the calls to the account store, AccountManager and
     * ApiClient.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Job 11: the profile on tab 3 and each entry opening its screen. */
    @Test
    public void centreShowsProfileAndOpensEntries() throws Exception {
        login("13800000001", "abc123");
        // A bare FragmentActivity hosts the fragment, so the activities started by its entries are
        // read from this host's shadow.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DoctorCenterFragment fragment = new DoctorCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // executePendingTransactions runs the commit now, so the fragment has a view before
        // refresh and getView are called.
        host.getSupportFragmentManager().executePendingTransactions();
        // refresh is called directly so that the name and hospital fields are filled before they
        // are read.
        fragment.refresh(null);
        View view = fragment.getView();
        assertEquals("王明", text(view, R.id.doctorCenterName));
        assertEquals("第一人民医院", text(view, R.id.doctorCenterHospital));
        // The two arrays pair by index: clicking the entry at position i must start the screen at
        // position i.
        int[] entries = {R.id.showDoctorInfoByDetail, R.id.to_center_work, R.id.toStatisticsCenter, R.id.sign_in,
                R.id.my_core, R.id.toSystemSet, R.id.feedbackRe, R.id.aboutUsByDoctor};
        Class<?>[] screens = {PersonInfoActivity.class, WorkCenterActivity.class, StatisticsCenterActivity.class,
                SignInActivity.class, ScoreActivity.class, SystemSetActivity.class, FeedbackActivity.class,
                AboutUsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            view.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop step reads only
            // the intent its own click started.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        // Permission 4004 shows the statistics centre, whose entries follow their own permissions.
        Activity statistics = Robolectric.buildActivity(StatisticsCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.patient_statistics).getVisibility());
    }

    /** Job 12: specialty edited and kept by the server; a new avatar from the album uploaded. */
    @Test
    public void personalInfoEditAndAvatar() throws Exception {
        login("13800000002", "123456");
        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The same view is clicked before and after typing: once to start editing and once to
        // submit. The toast then shows the save ended, and profile reads back what the server
        // stored.
        activity.findViewById(R.id.text_expert).performClick();
        ((EditText) activity.findViewById(R.id.edit_expert)).setText("肺癌综合治疗");
        activity.findViewById(R.id.text_expert).performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        assertEquals("肺癌综合治疗", profile("1002").getString("specialty"));

        ((View) activity.findViewById(R.id.doctorHeadImg).getParent()).performClick();
        clickText(popup(), "相册");
        // The album pick is answered with a content URI, and the screen answers that with a crop
        // request. The crop result carries an 86 by 86 bitmap in the data extra, which the screen
        // uploads.
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop request uses the camera crop action, sent after the pick result, so the two
        // results must be delivered in this order.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(86, 86, Bitmap.Config.ARGB_8888)));
        // The upload finishes asynchronously, so the stored doctor info is polled until it has a
        // picture URL. That URL must match the server's profile and answer with status 200.
        waitFor(() -> AccountManager.getInstance().getDoctorInfo(context).getPictureURL() != null);
        String url = AccountManager.getInstance().getDoctorInfo(context).getPictureURL();
        assertEquals(url, profile("1002").getString("pictureURL"));
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    /** Job 13: today's plans, the next page, a row opening the patient. */
    @Test
    public void workTasksPagedAndOpenPatient() throws Exception {
        login("13800000001", "abc123");
        WorkCenterActivity activity = Robolectric.buildActivity(WorkCenterActivity.class).setup().get();
        // The first page of today's plans holds ten rows; clicking the footer loads the next page,
        // bringing the list to twelve.
        waitFor(() -> activity.workCenters.size() == 10);
        assertEquals("张伟", activity.workCenters.get(0).getName());
        activity.findViewById(R.id.tv_foot_title).performClick();
        waitFor(() -> activity.workCenters.size() == 12);
        // Clicking position 2 must open the patient detail screen with patient 2001 passed as an
        // int extra.
        activity.listView.performItemClick(null, 2, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPatienDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001, next.getIntExtra("patientUID", 0));
    }

    /** Job 15: sign in once a day with the streak; the points list paged and refreshed. */
    @Test
    public void signInOnceThenPoints() throws Exception {
        login("13800000001", "abc123");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Button button = (Button) signIn.findViewById(R.id.btn_sign);
        // The button is used only after it is enabled and its parent is shown, which means the
        // sign-in state has loaded. The streak text goes from 2 days to 3 after the click.
        waitFor(() -> button.isEnabled() && ((View) button.getParent()).getVisibility() == View.VISIBLE);
        assertEquals("您连续签到2天", text(signIn.getWindow().getDecorView(), R.id.text_serial_day));
        button.performClick();
        waitFor(() -> "已签到".contentEquals(button.getText()));
        assertEquals("您连续签到3天", text(signIn.getWindow().getDecorView(), R.id.text_serial_day));
        // A second screen built after signing in finds the button disabled, which shows that
        // signing in works only once a day.
        SignInActivity again = Robolectric.buildActivity(SignInActivity.class).setup().get();
        Button againButton = (Button) again.findViewById(R.id.btn_sign);
        waitFor(() -> ((View) againButton.getParent()).getVisibility() == View.VISIBLE);
        assertFalse(againButton.isEnabled());

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        // The total of 55 is waited for. The first page of points then holds ten entries with the
        // daily sign-in first, and the footer loads a second page for twelve in all.
        waitFor(() -> "55".equals(text(score.getWindow().getDecorView(), R.id.showMyScoreCounts)));
        assertEquals(10, score.scoreList.size());
        assertEquals("每日签到", score.scoreList.get(0).getName());
        score.findViewById(R.id.tv_foot_title).performClick();
        waitFor(() -> score.scoreList.size() == 12);
        // Pulled down from the top and released: the list reloads from the first page.
        score.listView.setSelection(0);
        // No frame runs between the test's steps: the list is laid out as the next frame would.
        int exactly = View.MeasureSpec.EXACTLY;
        // Exact bounds of 480 by 800 give the list real rows and a layout, which the touch
        // handling below needs to recognise a pull from the top.
        score.listView.measure(View.MeasureSpec.makeMeasureSpec(480, exactly), View.MeasureSpec.makeMeasureSpec(800, exactly));
        score.listView.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Each step is an action and a y position: down at 0, then move and up at 1000. That is a
        // 1000-pixel pull from the top, all sent at the same time t and at x 10.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}};
        for (int[] step : pull) {
            score.listView.onTouchEvent(MotionEvent.obtain(t, t, step[0], 10, step[1], 0));
        }
        // After the pull the list reloads from the first page, so its size drops from twelve back
        // to ten.
        waitFor(() -> score.scoreList.size() == 10);
    }

    /** Job 16: version, logout, password change forcing a new login, old password answered 1002. */
    @Test
    public void systemSettingsLogoutAndPassword() throws Exception {
        login("13800000001", "abc123");
        SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        assertEquals("1.0", text(settings.getWindow().getDecorView(), R.id.text_version));
        // Logging out through the confirmation popup starts the login screen and leaves the saved
        // account with no secret.
        settings.findViewById(R.id.outBySystemSet).performClick();
        clickText(popup(), "确定");
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ApiClient.loadAccount(context).getSecret());

        // Doctor 1002 is used for the password change so that account 1001, used by the other
        // tests, keeps its password.
        login("13800000002", "123456");
        // Everything that changes 1002's password sits inside try, so the finally block puts back
        // 123456 even when an assertion fails.
        try {
            UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
            ((EditText) update.findViewById(R.id.doctorBeforePwd)).setText("123456");
            ((EditText) update.findViewById(R.id.doctorNowPwd)).setText("654321");
            ((EditText) update.findViewById(R.id.doctorCheckPwd)).setText("654321");
            update.findViewById(R.id.doctorPwdSubmit).performClick();
            waitFor(() -> ShadowToast.showedToast("修改成功"));
            clickText(popup(), "确定");
            // After the change is confirmed, the screen sends the doctor back to the login screen.
            assertEquals(LoginActivity.class.getName(), shadowOf(update).getNextStartedActivity().getComponent().getClassName());

            // A session still holding the old password: its next call gets 1002 and logs out.
            ApiClient.getAccount().setAppId("1002");
            ApiClient.getAccount().setSecret("123456");
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) feedback.findViewById(R.id.feedback_content)).setText("旧密码");
            feedback.findViewById(R.id.feedback_submit).performClick();
            // The check waits for a popup to exist first, since popup would dereference a null
            // window before the server has answered.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                    && find(popup(), "您的密码已修改，请重新登录！") != null);
            clickText(popup(), "确定");
            assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Logs in with the new password, then calls doctor/password/modify with both passwords
            // passed through SignatureUtils.sign, changing 654321 back to 123456.
            login("13800000002", "654321");
            call(new JSONObject().put("oldPassword", SignatureUtils.sign("654321"))
                    .put("newPassword", SignatureUtils.sign("123456")), "doctor/password/modify", 1);
        }
    }

    /** Job 17: feedback stored by the server; the support number offered for dialling. */
    @Test
    public void feedbackStoredAndPhoneDialled() throws Exception {
        login("13800000001", "abc123");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
        activity.findViewById(R.id.feedback_submit).performClick();
        // The submission has finished when the screen finishes; the server's stored feedback for
        // doctor 1001 must then contain the text.
        waitFor(activity::isFinishing);
        assertTrue(CentreApi.feedbackOf("1001").contains("希望增加夜间模式"));

        Activity again = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A second feedback screen is used for dialling; its call intent must carry the number
        // from the feedback_phone string resource.
        again.findViewById(R.id.feedbackCallPhone).performClick();
        clickText(popup(), "拨号");
        Intent call = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + context.getString(R.string.feedback_phone), call.getDataString());
    }

    /** Signs in through doctor/login and keeps the session as LoginSuccessListener does. */
    private void login(String phone, String password) throws Exception {
        // Starts the stub server before the login request, so a test can run even if no earlier
        // test started it.
        StubServer.start();
        // As after a logout: the login call goes out unsigned.
        ApiClient.getAccount().setAppId(null);
        ApiClient.getAccount().setSecret(null);
        // The form carries the phone as c, the hex of the password digest as p and the current AES
        // key as a. This call uses crypto mode 2, the other calls mode 1.
        JSONObject form = new JSONObject().put("c", phone)
                .put("p", SignatureUtils.toHex(SignatureUtils.digest(password))).put("a", AesCrypto.getKey());
        JSONObject reply = call(form, "doctor/login", 2);
        assertEquals(200, reply.getInt("code"));
        // The reply's data is decrypted before setKey below swaps in the aesKey that this data
        // contains.
        JSONObject data = new JSONObject(AesCrypto.decrypt(reply.getString("data")));
        ApiClient.getAccount().setAppId(data.getString("doctorUID"));
        ApiClient.getAccount().setSecret(password);
        ApiClient.getAccount().setDeviceId(phone);
        ApiClient.getAccount().setToken("2");
        // saveAccount persists the in-memory account; loadAccount in other tests reads that stored
        // copy back.
        ApiClient.saveAccount(context, ApiClient.getAccount());
        AesCrypto.setKey(data.getString("aesKey"));
        AccountManager.getInstance().saveUserInfo(context, data);
        AccountManager.getInstance().setLoggedIn(true);
    }

    /** The profile the server keeps, through doctor/info. */
    private JSONObject profile(String doctorUID) throws Exception {
        JSONObject reply = call(new JSONObject().put("dstDoctorUID", doctorUID), "doctor/info", 1);
        return new JSONObject(AesCrypto.decrypt(reply.getString("data")));
    }

    private JSONObject call(JSONObject body, String api, int crypto) throws Exception {
        // A one-element array lets both lambdas store a result, since captured locals must be
        // effectively final. Either the success JSON or the error object lands in it.
        final Object[] answer = new Object[1];
        ApiClient.sendEncryptedRequest(context, body, api, crypto, r -> answer[0] = r, e -> answer[0] = e);
        // waitFor polls until either callback has run. The assertion then fails with the API name
        // and the stored answer if that answer is not a JSON object.
        waitFor(() -> answer[0] != null);
        assertTrue(api + " answered " + answer[0], answer[0] instanceof JSONObject);
        return (JSONObject) answer[0];
    }

    private static View popup() {
        // Returns the content of the latest popup window shown in the application. It throws if no
        // popup has been shown yet, so callers wait for one where the popup comes late.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing text, or its nearest clickable parent. */
    private static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs from the matched view through its parents to the first one with a click listener.
        // If no ancestor has one, the climb runs past the top and the test fails with an
        // exception.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
