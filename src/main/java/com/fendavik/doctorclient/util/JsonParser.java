package com.fendavik.doctorclient.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.fendavik.doctorclient.entity.CategoryNode;
import com.fendavik.doctorclient.entity.DoctorPlan;
import com.fendavik.doctorclient.entity.Informations;
import com.fendavik.doctorclient.entity.InformationsItem;
import com.fendavik.doctorclient.entity.MedicalRecord;
import com.fendavik.doctorclient.entity.MessageInfo;
import com.fendavik.doctorclient.entity.PatientTreatmentProcess;
import com.fendavik.support.crypto.AesCrypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers for API payloads; the encrypted ones decrypt the "data" string with AesCrypto, then map
 * it with Gson. Failures give null.
 */
public class JsonParser {

	/**
	 * 查询消息历史列表
	 */
	public static List<MessageInfo> parseMessageList(JSONObject data) {
		List<MessageInfo> list = null;
		try {
			// No records gives null, not an empty list. Only JSONException is caught here, unlike
			// the other parsers.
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
	 * Input is an array of arrays: each inner array becomes one MedicalRecord whose record list
	 * holds that array's entries. Null or empty input, or any bad element, gives null.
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
		// The root's sort order carries totalScore; each point becomes a child with name, code
		// from "date" and level from "score". Example: totalScore 85 with two points gives a root
		// holding 85 and two children.
		CategoryNode scoreSummary = null;
		try {
			String decStr = AesCrypto.decrypt(data.getString("data"));
			JSONObject jsonObject = new JSONObject(decStr);
			List<CategoryNode> child = new ArrayList<CategoryNode>();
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
			// Any missing or mistyped field discards the whole result, without a stack trace.
			scoreSummary = null;
		}
		return scoreSummary;
	}

	/**
	 * 解析分组计划，以 positioningUid 为键
	 */
	public static HashMap<Integer, List<DoctorPlan>> parseGroupPlans(final Activity context, JSONObject data) {
		// The map holds one entry, positioningUid mapped to the parsed groupPlans; any failure
		// gives null.
		HashMap<Integer, List<DoctorPlan>> map = null;
		try {
			String decodeStr = AesCrypto.decrypt(data.getString("data"));
			JSONObject obj = new JSONObject(decodeStr);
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
}
