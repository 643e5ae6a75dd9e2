/*
 * Keeps the signed-in doctor's state for the app: a lazily created single instance holds an
 * in-memory logged-in flag and a DoctorInfo cached from the "account_info" preferences. login
 * builds the credential JSON and hands the reply to LoginSuccessListener or LoginErrorListener,
 * which store the account and set the flag. autoLogin replays the stored credentials, and a
 * successful login through the fallback handler leads to fetchConfigList, whose reply may trigger
 * fetchTodayPlans or fetchPointSeries. redirectToLogin disconnects messaging, clears the stored
 * API account and returns to the login screen.
 */
package com.fendavik.doctorclient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fendavik.doctorclient.MApplication;
import com.fendavik.doctorclient.account.LoginActivity;
import com.fendavik.doctorclient.entity.DoctorInfo;
import com.fendavik.doctorclient.im.MessageService;
import com.fendavik.doctorclient.util.CachedRequest;
import com.fendavik.support.handler.MessageHandler;
import com.fendavik.support.client.ApiClient;
import com.fendavik.support.client.ImManager;
import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.entity.SignedRequest;
import com.fendavik.support.util.SignatureUtils;

import java.util.List;

import org.json.JSONObject;

public class AccountManager {
	/**
	 * Created by the first getInstance call and shared after that.
	 */
	private static AccountManager instance;
	/**
	 * Held in memory only, so a new process starts logged out and autoLogin must log in again.
	 */
	private boolean loggedIn;
	private final String userInfoKey = "key_user_info";
	private final String diseasesLevelKey = "key_diseases_level";
	/**
	 * Filled by saveUserInfo or lazily by getDoctorInfo; redirectToLogin and logout do not reset
	 * it.
	 */
	private DoctorInfo doctorInfo;

	private AccountManager() {
	}

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Scans the doctor's permission codes one by one: permissions [1, 4] with code 4 return true.
	 * Returns false when no doctor is stored or it has no permission list.
	 */
	public boolean hasPermission(Context context, int permissionCode) {
		if (getDoctorInfo(context) != null
				&& getDoctorInfo(context).getPermissions() != null) {
			for (int p : getDoctorInfo(context).getPermissions()) {
				if (p == permissionCode) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Commits the raw JSON to preferences synchronously, then parses the same text, so the stored
	 * copy and the cache always match.
	 */
	public void saveUserInfo(Context context, JSONObject obj) {
		SharedPreferences settings = context.getSharedPreferences(
				"account_info", Context.MODE_PRIVATE);
		settings.edit().putString(userInfoKey, obj.toString()).commit();
		doctorInfo = new Gson().fromJson(obj.toString(), DoctorInfo.class);
	}

	/**
	 * Returns the cache when it is set; otherwise parses the stored JSON once and caches it.
	 * Returns null when nothing was ever saved.
	 */
	public DoctorInfo getDoctorInfo(Context context) {

		if (doctorInfo != null) {
			return doctorInfo;
		} else {
			SharedPreferences settings = context.getSharedPreferences(
					"account_info", Context.MODE_PRIVATE);
			String json = settings.getString(userInfoKey, null);
			if (json != null) {
				doctorInfo = new Gson().fromJson(json, DoctorInfo.class);
				return doctorInfo;
			}
			return null;
		}
	}

	/**
	 * The cookies from login that the H5 pages need, or null when no doctor is stored.
	 */
	public List<DoctorInfo.CookieInfo> getCookieList(Context context) {
		DoctorInfo doctor = getDoctorInfo(context);
		return doctor == null ? null : doctor.getCookieList();
	}

	/**
	 * Whether the stored doctor signed in with a trial (experience) account.
	 */
	public boolean isExperienceMode(Context context) {
		DoctorInfo doctor = getDoctorInfo(context);
		return doctor != null && doctor.getIsExperience() == 1;
	}

	/**
	 * A JSON error while building the body is only printed, so the request still goes out with the
	 * fields set so far. The plain password and user id also go to the success listener, which
	 * stores them as the account's secret and device id.
	 */
	public void login(Activity activity, String userid, String pwd,
			MessageHandler handler) {
		JSONObject postData = new JSONObject();
		try {
			postData.put("c", userid);
			// the password is sent hashed, never in plain text
			postData.put("p", SignatureUtils.toHex(SignatureUtils.digest(pwd)));
			// The current AES key travels with the credentials.
			postData.put("a", AesCrypto.getKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		CachedRequest.request(activity, postData, "doctor/login",
				2, new LoginSuccessListener(this,activity, pwd, userid,handler),
				new LoginErrorListener(this,activity, handler));
	}

	public void fetchConfigList(Activity activity) {
		CachedRequest.request(activity, new JSONObject(),
				"app/page/show/config/list", 1,
				new ConfigResponseListener(this,activity));
	}
	public void fetchPointSeries(Activity activity) {
		CachedRequest.request(activity, new JSONObject(), "user/everyday/point/series/num", 1, new SignInRedirectListener(this,activity));
	}

	/**
	 * The flag is cleared even when the activity is null and redirectToLogin does nothing.
	 */
	public void logout(Activity activity) {
		redirectToLogin(activity);
		this.setLoggedIn(false);
	}

	/**
	 * Steps run in this order: disconnect IM, clear the stored API account, stop MessageService,
	 * open LoginActivity over a cleared top, finish this activity, then call
	 * MApplication.clearTask.
	 */
	public void redirectToLogin(Activity activity) {
		if (activity != null) {
			ImManager.disconnect();
			ApiClient.clearAccount(activity.getApplicationContext());
			activity.stopService(new Intent(activity, MessageService.class));
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
			MApplication.clearTask();
		}

	}

	/**
	 * True only when the network is up, a doctor with an AES key is stored and the saved account
	 * has a secret. It checks local state only and sends no request.
	 */
	public boolean hasValidSession(Context context) {
		if (ApiClient.isNetworkUnavailable(context))
			return false;
		if (getDoctorInfo(context) == null||getDoctorInfo(context).getAeskey()==null)
			return false;
		SignedRequest account = ApiClient.loadAccount(context);
		if (account == null || account.getSecret() == null)
			return false;
		return true;
	}
	/**
	 * When already logged in, this only refreshes the config list. Otherwise it restores the
	 * stored AES key and logs in again, using the saved device id and secret as user id and
	 * password. It expects the stored doctor and account that hasValidSession checks for.
	 */
	public void autoLogin(Activity activity, MessageHandler handler) {
		if (isLoggedIn()) {
			this.fetchConfigList(activity);
			return;
		}
		// Without a caller handler, a success fetches the config list and a rejection redirects to
		// login.
		if (handler == null) {
			handler = new ManagerFallbackCallback(this,activity);
		}
		AesCrypto.setKey(getDoctorInfo(activity).getAeskey());
		SignedRequest account = ApiClient.loadAccount(activity
				.getApplicationContext());
		login(activity, account.getDeviceId(), account.getSecret(),
				handler);
	}
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

   /**
    * Requests the first page of today's plans (offset 0, up to 10 rows); WorkCentersListener shows
    * them in a popup.
    */
   public void fetchTodayPlans(Activity activity){
		JSONObject postData = new JSONObject();
		try {
			postData.put("startNo", 0);
			postData.put("rowCount", 10);
		} catch (Exception e) {
		}
		CachedRequest.request(activity, postData, "doctor/patient/plans/day/list",1, new WorkCentersListener(this,activity));
   }
}
