/*
 * Turns API reply objects into entity objects, mostly by AES-decrypting the reply's "data" string
 * and mapping the JSON text with Gson to a type token. Most parsers print the stack trace and
 * return null when any step fails. parseTaskTerms returns an empty list instead. parseDataEntries
 * and parseMedicalRecords read plain JSON with no decrypt step. The shared path is parseDecrypted,
 * and the older methods repeat its steps inline.
 */
package com.fendavik.doctorclient.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendavik.doctorclient.entity.AdverseEventDetails;
import com.fendavik.doctorclient.entity.ChemoDate;
import com.fendavik.doctorclient.entity.ChemoManager;
import com.fendavik.doctorclient.entity.ChemoPlan;
import com.fendavik.doctorclient.entity.ChemotherapySide;
import com.fendavik.doctorclient.entity.CategoryNode;
import com.fendavik.doctorclient.entity.DoctorPlan;
import com.fendavik.doctorclient.entity.Informations;
import com.fendavik.doctorclient.entity.InformationsItem;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.MessageInfo;
import com.fendavik.doctorclient.entity.CriticalValues;
import com.fendavik.doctorclient.entity.DataEntry;
import com.fendavik.doctorclient.entity.FreeSMS;
import com.fendavik.doctorclient.entity.FressSMSRecorder;
import com.fendavik.doctorclient.entity.HuaWeiConfig;
import com.fendavik.doctorclient.entity.PatientInfoDetail;
import com.fendavik.doctorclient.entity.PatientPhoto;
import com.fendavik.doctorclient.entity.VisitPlan;
import com.fendavik.doctorclient.entity.PatientTreatmentProcess;
import com.fendavik.support.crypto.AesCrypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * 查询消息历史列表
	 */
	public static List<MessageInfo> parseMessageList(JSONObject data) {
		List<MessageInfo> list = null;
		try {
			// Reads page.recordCount first; a missing or zero count returns null without
			// decrypting. Only JSONException is caught here, so a Gson parse error is thrown to
			// the caller.
			if (data.getJSONObject("page").optInt("recordCount") > 0) {
				String decodeStr = AesCrypto.decrypt(data.getString("data"));
				Gson gson = new Gson();
				list = gson.fromJson(decodeStr, new MessageInfoListType().getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Same decrypt-and-map steps as parseDecrypted, but the result is a LinkedList.
	 */
	public static List<PatientTreatmentProcess> parsePatientTreatmentProcessList(JSONObject data) {
		List<PatientTreatmentProcess> list = null;
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			Gson gson = new Gson();
			list = gson.fromJson(decodeStr, new PatientTreatmentProcessListType().getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Expects an array of arrays and does no decrypting. Each inner array becomes one
	 * MedicalRecord used only as a container, with recordList holding that array's records. For
	 * example, [[a,b],[c]] gives two containers holding two records and one record. Null or an
	 * empty array gives null, not an empty list, and a failure on any element drops the whole
	 * result.
	 */
	public static List<MedicalRecord> parseMedicalRecords(JSONArray data) {
        // 1.获取病历数组
        // 2.遍历每一个病人病历数组
        // 3.病历list加入到MedicalRecord对象
        // 4.返回病历列表
        List<MedicalRecord> medicalRecords = null;
        try {
            if (data != null && data.length() > 0) {
                medicalRecords = new ArrayList<>();

                for (int i = 0; i < data.length(); i++) {
                    MedicalRecord mr = new MedicalRecord();
                    JSONArray jsonArray = data.getJSONArray(i);
                    Gson gson = new Gson();
                    List<MedicalRecord> records = gson.fromJson(jsonArray.toString(),
                            new MedicalRecordListType().getType());
                    mr.setRecordList(records);
                    medicalRecords.add(mr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            medicalRecords = null;
        }

        return medicalRecords;
    }

	public static List<Informations> parseInformationsList(JSONObject data) {
		List<Informations> list = null;
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			Gson gson = new Gson();
			list = gson.fromJson(decodeStr, new InformationsListType().getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	public static List<InformationsItem> parseInformationsItemList(JSONObject data) {
		List<InformationsItem> list = null;
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			Gson gson = new Gson();
			list = gson.fromJson(decodeStr, new InformationsItemListType().getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	* decryption : 解密评分综述
	* return 返回CategoryNode 节点
	*/
	public static CategoryNode parseScoreSummary(JSONObject data) {
		CategoryNode scoreSummary = null;
		try {
			String decStr = AesCrypto.decrypt(data.getString("data"));
			JSONObject jsonObject = new JSONObject(decStr);
			List<CategoryNode> child = new ArrayList<CategoryNode>();
			// CategoryNode fields are reused here. sortOrder holds the total score, and each point
			// becomes a child whose code holds the date text and whose level holds the score.
			int totalScore = jsonObject.getInt("totalScore");
			JSONArray pointList = jsonObject.getJSONArray("pointList");
			scoreSummary = new CategoryNode();
			scoreSummary.setSortOrder(totalScore);
			for (int i=0;i < pointList.length();i++) {
				CategoryNode categoryNode = new CategoryNode();
				categoryNode.setName(pointList.getJSONObject(i).getString("name"));
				categoryNode.setCode(pointList.getJSONObject(i).getString("date"));
				categoryNode.setLevel(pointList.getJSONObject(i).getInt("score"));
				child.add(categoryNode);
			}
			scoreSummary.setChildren(child);
		} catch (Exception e) {
			// Any missing key or failed decrypt gives null, and unlike the other parsers no stack
			// trace is printed.
			scoreSummary = null;
		}
		return scoreSummary;
	}

	/**
	 * 解析分组计划，以 positioningUid 为键
	 */
	public static HashMap<Integer, List<DoctorPlan>> parseGroupPlans(final Activity context, JSONObject data) {
		HashMap<Integer, List<DoctorPlan>> map = null;
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			JSONObject obj = new JSONObject(decodeStr);
			// The map always holds exactly one entry, keyed by positioningUid. For example,
			// positioningUid 5 with a groupPlans array gives {5: that list of plans}.
			map = new HashMap<Integer, List<DoctorPlan>>();
			Gson gson = new Gson();
			List<DoctorPlan> list = gson.fromJson(obj.getString("groupPlans"), new DoctorPlanListType().getType());
			map.put(obj.getInt("positioningUid"), list);
		} catch (Exception e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	/**
	 * 化疗副反应列表 (doctor/addae/list, doctor/patient/ctcae/list)
	 */
	public static List<ChemotherapySide> parseChemotherapySides(JSONObject data) {
		// The anonymous TypeToken subclass keeps List<ChemotherapySide> at run time, so Gson
		// builds that list type.
		return parseDecrypted(data, new TypeToken<List<ChemotherapySide>>(){}.getType());
	}

	/**
	 * 不良事件分类 (doctor/ae/list)
	 */
	public static List<AdverseEventDetails> parseAdverseEvents(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<AdverseEventDetails>>(){}.getType());
	}

	/**
	 * 化疗方案名称 (chemo/plan_config/list)
	 */
	public static List<ChemoPlan> parseChemoPlans(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<ChemoPlan>>(){}.getType());
	}

	/**
	 * 化疗方案 (doctor/chemo/plan)
	 */
	public static ChemoManager parseChemoManager(JSONObject data) {
		// A Class object is also a Type, so single-object parsers use the same helper.
		return parseDecrypted(data, ChemoManager.class);
	}

	/**
	 * 放疗计划开始时间 (doctor/rtplan/schedule)
	 */
	public static ChemoDate parseChemoDate(JSONObject data) {
		return parseDecrypted(data, ChemoDate.class);
	}

	/**
	 * 患者详情 (doctor/patient/detail/info)
	 */
	public static PatientInfoDetail parsePatientInfoDetail(JSONObject data) {
		return parseDecrypted(data, PatientInfoDetail.class);
	}

	/**
	 * 点击拨号配置 (v4.3/doctor/dial/phone)
	 */
	public static HuaWeiConfig parseHuaWeiConfig(JSONObject data) {
		return parseDecrypted(data, HuaWeiConfig.class);
	}

	/**
	 * 危急值 (doctor/patient/alert/value/info)
	 */
	public static List<CriticalValues> parseCriticalValues(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<CriticalValues>>(){}.getType());
	}

	/**
	 * 短信模板 (v3.8/doctor/sms/template/list)
	 */
	public static List<FreeSMS> parseFreeSmsList(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<FreeSMS>>(){}.getType());
	}

	/**
	 * 短信发送记录 (v3.8/doctor/sms/send/list)
	 */
	public static List<FressSMSRecorder> parseSmsRecorderList(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<FressSMSRecorder>>(){}.getType());
	}

	/**
	 * 复诊计划 (v4.2/doctor/query/returnvisit/plan)
	 */
	public static VisitPlan parseVisitPlan(JSONObject data) {
		return parseDecrypted(data, VisitPlan.class);
	}

	/**
	 * 数据字典 (keywords/dataentry/get): asked without encryption, so "data" is a plain array.
	 */
	public static List<DataEntry> parseDataEntries(JSONObject data) {
		try {
			// There is no decrypt step here; the array is turned back into JSON text for Gson.
			return new Gson().fromJson(data.getJSONArray("data").toString(), new TypeToken<List<DataEntry>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decrypts "data" and maps it to the given type; any failure gives null.
	 */
	private static <T> T parseDecrypted(JSONObject data, java.lang.reflect.Type type) {
		// T is inferred from the caller's return type and is never checked against type. A
		// mismatched pair therefore fails only where the caller uses the result.
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			return new Gson().fromJson(decodeStr, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The doctor's common work-task terms (doctor/task/terms); an empty list when there are none
	 * or the data cannot be read.
	 */
	public static List<String> parseTaskTerms(JSONObject data) {
		List<String> terms = null;
		try {
			terms = new Gson().fromJson(AesCrypto.decrypt(data.getString("data")),
					new TypeToken<List<String>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result becomes an empty list, whether it comes from a failure or from JSON text
		// that maps to null.
		return terms == null ? new ArrayList<String>() : terms;
	}

	/**
	 * Saved record photos grouped by patient (doctor/patient/medicalrecord/query); null when the
	 * data cannot be read.
	 */
	public static List<PatientPhoto> parsePatientPhotos(JSONObject data) {
		return parseDecrypted(data, new TypeToken<List<PatientPhoto>>(){}.getType());
	}
}
