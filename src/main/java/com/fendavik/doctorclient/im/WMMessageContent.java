/*
 * Custom IM message that carries a patient's identity and hospital details. encode writes the
 * fields as a UTF-8 JSON object, and the byte[] constructor reads the same keys back, so key names
 * must change in both places together. The eight-argument constructor builds an outgoing message.
 */
package com.fendavik.doctorclient.im;

import android.os.Parcel;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name under which this content is sent and matched when received.
 */
@MessageTag(value = "app:YNPatientInfoMsg", flag = 3)
public class WMMessageContent extends RongIMClient.MessageContent implements Serializable {
	private static final long serialVersionUID = 1L;

	protected int age;
	protected String patientName;
	protected String patientUID;
	protected String sex;
	protected String studyNumber;
	protected String hospitalUid;
	protected String systemType;
	protected String hospitalPatientUid;

	public WMMessageContent(String patientUID, String patientName, String studyNumber, String sex,
							int age,String hospitalUid,String systemType,
							String hospitalPatientUid) {
		this.patientUID = patientUID;
		this.patientName = patientName;
		this.studyNumber = studyNumber;
		this.sex = sex;
		this.age = age;
		this.hospitalUid=hospitalUid;
		this.systemType=systemType;
		this.hospitalPatientUid=hospitalPatientUid;
	}

	@Override
	public byte[] encode() {
		// Each field goes under its own name; put with a null String drops that key, so the
		// decoder then leaves that field null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("age", age);
			jsonObject.put("patientName", patientName);
			jsonObject.put("patientUID", patientUID);
			jsonObject.put("sex", sex);
			jsonObject.put("studyNumber", studyNumber);
			jsonObject.put("hospitalUid",hospitalUid);
			jsonObject.put("systemType",systemType);
			jsonObject.put("hospitalPatientUid",hospitalPatientUid);
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
		try {
			return jsonObject.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only when UTF-8 is unsupported, so the result is then null.
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAge() {
		return age;
	}

	public String getHospitalPatientUid() {
		return hospitalPatientUid;
	}

	public String getHospitalUid() {
		return hospitalUid;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getPatientUID() {
		return patientUID;
	}

	public String getSex() {
		return sex;
	}

	public String getStudyNumber() {
		return studyNumber;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setHospitalPatientUid(String hospitalPatientUid) {
		this.hospitalPatientUid = hospitalPatientUid;
	}

	public void setHospitalUid(String hospitalUid) {
		this.hospitalUid = hospitalUid;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public void setPatientUID(String patientUID) {
		this.patientUID = patientUID;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStudyNumber(String studyNumber) {
		this.studyNumber = studyNumber;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public WMMessageContent() {
	}

	/**
	 * Decodes UTF-8 JSON bytes, setting only fields whose key is present; missing keys keep their
	 * defaults, null strings and age 0.
	 */
	public WMMessageContent(byte[] content) {

		String jsonStr = null;

		try {
			jsonStr = new String(content, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getInt also accepts a numeric string, e.g. "42" gives 42; a non-numeric value
			// throws, and the remaining keys are skipped.
			if (jsonObject.has("age")) {
				setAge(jsonObject.getInt("age"));
			}
			if (jsonObject.has("patientName")) {
				setPatientName(jsonObject.getString("patientName"));
			}
			if (jsonObject.has("patientUID")) {
				setPatientUID(jsonObject.getString("patientUID"));
			}
			if (jsonObject.has("sex")) {
				setSex(jsonObject.getString("sex"));
			}
			if (jsonObject.has("studyNumber")) {
				setStudyNumber(jsonObject.getString("studyNumber"));
			}
			if (jsonObject.has("hospitalUid")) {
				setHospitalUid(jsonObject.getString("hospitalUid"));
			}
			if (jsonObject.has("systemType")) {
				setSystemType(jsonObject.getString("systemType"));
			}
			if (jsonObject.has("hospitalPatientUid")) {
				setHospitalPatientUid(jsonObject.getString("hospitalPatientUid"));
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}


}
