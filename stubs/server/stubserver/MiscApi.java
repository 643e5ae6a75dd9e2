/*
 * Stand-in for the doctors' backend server (no registry serves it): the screens no menu opens —
 * a patient's fee items, exam results and lab reports, work-task terms and saved tasks (stored as
 * rows of "plans", which the day's plans list reads), consultation do-not-disturb times, the
 * patient-list display settings (kept on the doctor, so login and doctor/info return them),
 * patient invitations and the doctor's saved photos. Saved photos are rows of "medicalRecords"
 * (the record folder contract in ChatApi) uploaded by a doctor (userType 2): those of the doctor's
 * patients, and the doctor's own not yet linked to a patient (dstPatientUID 0, doctorUID set).
 */
package stubserver;

import static stubserver.StubServer.myPatient;
import static stubserver.StubServer.patientUid;
import static stubserver.StubServer.servedAt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class MiscApi {
    /** Most common task terms a doctor may keep. */
    private static final int MAX_TERMS = 20;

    static void register() {
        // Result and report times of the data file given as "dayOffset" (days from the server's
        // start) get their yyyyMMddHHmmss time.
        for (String list : new String[] {"checkResults", "labReports"}) {
            for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("dayOffset")) {
                    String field = list.equals("checkResults") ? "examDate" : "reportTime";
                    row.addProperty(field, time(row.remove("dayOffset").getAsInt()));
                }
            }
        }
        // The seed photos of "savedPhotos" join the record rows, with served URLs and their time.
        for (JsonElement e : StubServer.db.getAsJsonArray("savedPhotos")) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            record.addProperty("originalPhotoUrl", servedAt(record.remove("photoFile").getAsString()));
            record.addProperty("breviaryPhotoUrl", servedAt(record.remove("thumbFile").getAsString()));
            record.addProperty("uploadTime", time(record.remove("dayOffset").getAsInt()));
            StubServer.db.getAsJsonArray("medicalRecords").add(record);
        }
        StubServer.on("doctor/patient/medicalrecord/query", StubServer.AES, MiscApi::savedPhotos);
        StubServer.on("doctor/patient/medicalrecord/modify", StubServer.AES, MiscApi::linkPhotos);
        StubServer.on("patient/fee/list", StubServer.AES, MiscApi::fees);
        StubServer.on("patient/check/result/info", StubServer.AES, call -> patientRows(call, "checkResults"));
        StubServer.on("patient/laboratory/info", StubServer.AES, call -> patientRows(call, "labReports"));
        StubServer.on("patient/laboratory/detail/info", StubServer.AES, MiscApi::reportItems);
        StubServer.on("doctor/task/terms", StubServer.AES, MiscApi::terms);
        StubServer.on("doctor/task/term/del", StubServer.AES, MiscApi::deleteTerm);
        StubServer.on("doctor/task/save", StubServer.AES, MiscApi::saveTask);
        StubServer.on("doctor/setting/consult_time", StubServer.AES, MiscApi::consultTime);
        StubServer.on("doctor/setting/consult_time/save", StubServer.AES, MiscApi::saveConsultTime);
        StubServer.on("v4.3/doctor/setIsShowBind", StubServer.AES, MiscApi::listSettings);
        StubServer.on("v4.2/doctor/send/invit/pantient", StubServer.AES, MiscApi::invite);
    }

    /** Rows of the named list whose patientUID is the patient's, without that field. */
    private static Reply patientRows(Call call, String list) {
        JsonObject patient = myPatient(call.doctor, patientUid(call));
        if (patient == null) {
            return Reply.fail(404, "患者不存在");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("patientUID").getAsString().equals(patient.get("patientUID").getAsString())) {
                JsonObject copy = row.deepCopy();
                copy.remove("patientUID");
                copy.remove("items");
                rows.add(copy);
            }
        }
        return Reply.ok(rows);
    }

    /** The patient's fee items: feeType 1 all, 2 unpaid (feeStatus "0"), 3 paid (feeStatus "1"). */
    static Reply fees(Call call) throws Exception {
        Reply all = patientRows(call, "fees");
        int type = call.num("feeType", 1);
        if (all.code != 200 || type == 1) {
            return all;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : (JsonArray) all.data) {
            if (e.getAsJsonObject().get("feeStatus").getAsString().equals(type == 3 ? "1" : "0")) {
                rows.add(e);
            }
        }
        return Reply.ok(rows);
    }

    /** The item rows of one report of one of the doctor's patients. */
    static Reply reportItems(Call call) {
        JsonObject report = StubServer.find("labReports", "reportId", String.valueOf(call.str("reportId")));
        if (report == null || myPatient(call.doctor, report.get("patientUID").getAsString()) == null) {
            return Reply.fail(404, "报告不存在");
        }
        return Reply.ok(report.getAsJsonArray("items"));
    }

    /** The doctor's common task terms (a list kept per doctor in "taskTerms"). */
    private static JsonArray termsOf(JsonObject doctor) {
        String uid = doctor.get("doctorUID").getAsString();
        JsonObject own = StubServer.find("taskTerms", "doctorUID", uid);
        if (own == null) {
            own = new JsonObject();
            own.addProperty("doctorUID", uid);
            own.add("terms", new JsonArray());
            StubServer.db.getAsJsonArray("taskTerms").add(own);
        }
        return own.getAsJsonArray("terms");
    }

    static Reply terms(Call call) {
        return Reply.ok(termsOf(call.doctor));
    }

    static Reply deleteTerm(Call call) {
        JsonArray terms = termsOf(call.doctor);
        for (int i = 0; i < terms.size(); i++) {
            if (terms.get(i).getAsString().equals(call.str("taskTerm"))) {
                terms.remove(i);
                return Reply.ok(null);
            }
        }
        return Reply.fail(404, "常规事项不存在");
    }

    /**
     * {taskTime yyyyMMddHHmmss, taskTerm, isAdd, hospitalPatientUids, systemType, hospitalUid}:
     * one plan row per patient on that day; isAdd 1 also keeps the term (at most 20).
     */
    static Reply saveTask(Call call) {
        String term = call.str("taskTerm");
        String time = call.str("taskTime");
        JsonArray uids = call.body.has("hospitalPatientUids") ? call.body.getAsJsonArray("hospitalPatientUids") : new JsonArray();
        if (term == null || term.trim().isEmpty() || time == null || time.length() < 8 || uids.size() == 0) {
            return Reply.fail(400, "请选择患者、日期和事项");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement uid : uids) {
            JsonObject patient = myPatient(call.doctor, uid.getAsString().replaceFirst("^HP", ""));
            if (patient == null) {
                return Reply.fail(404, "患者不存在");
            }
            JsonObject plan = new JsonObject();
            plan.addProperty("doctorUID", call.doctor.get("doctorUID").getAsString());
            plan.add("patientUid", patient.get("patientUID"));
            plan.addProperty("planStudyName", term);
            plan.addProperty("day", time.substring(0, 8));
            rows.add(plan);
        }
        if (call.num("isAdd", 0) == 1) {
            JsonArray terms = termsOf(call.doctor);
            if (terms.size() >= MAX_TERMS) {
                return Reply.fail(400, "常规任务已达到最高上限20项");
            }
            if (!terms.contains(call.body.get("taskTerm"))) {
                terms.add(term);
            }
        }
        StubServer.db.getAsJsonArray("plans").addAll(rows);
        return Reply.ok(null);
    }

    /** The doctor's do-not-disturb setting; off with no periods until saved. */
    static Reply consultTime(Call call) {
        JsonObject setting = call.doctor.getAsJsonObject("consultSetting");
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("isConsultNotDisturb", 0);
            setting.addProperty("isFullDayConsultNotDisturb", 0);
            setting.add("notDisturbPeriodArr", new JsonArray());
        }
        return Reply.ok(setting);
    }

    /** Stores the switches and up to three periods, each with beginTime not after endTime. */
    static Reply saveConsultTime(Call call) {
        JsonArray periods = call.body.has("notDisturbPeriodArr") ? call.body.getAsJsonArray("notDisturbPeriodArr") : new JsonArray();
        if (periods.size() > 3) {
            return Reply.fail(400, "最多可设置3个时间段");
        }
        for (JsonElement e : periods) {
            JsonObject period = e.getAsJsonObject();
            if (!period.has("beginTime") || !period.has("endTime")
                    || period.get("beginTime").getAsString().substring(8).compareTo(period.get("endTime").getAsString().substring(8)) > 0) {
                return Reply.fail(400, "开始时间不能大于结束时间");
            }
        }
        JsonObject setting = new JsonObject();
        setting.addProperty("isConsultNotDisturb", call.num("isConsultNotDisturb", 0));
        setting.addProperty("isFullDayConsultNotDisturb", call.num("isFullDayConsultNotDisturb", 0));
        setting.add("notDisturbPeriodArr", periods);
        call.doctor.add("consultSetting", setting);
        return Reply.ok(null);
    }

    /** {showNumberRule 1|2, isShowBind 0|1, setDischargeTime days or -1}, kept on the doctor. */
    static Reply listSettings(Call call) {
        int rule = call.num("showNumberRule", 0);
        int showBind = call.num("isShowBind", -1);
        int days = call.num("setDischargeTime", -2);
        if ((rule != 1 && rule != 2) || (showBind != 0 && showBind != 1) || days < -1) {
            return Reply.fail(400, "设置无效");
        }
        call.doctor.addProperty("showNumberRule", rule);
        call.doctor.addProperty("isShowBind", showBind);
        call.doctor.addProperty("setDischargeTime", days);
        return Reply.ok(null);
    }

    /** Records one invitation per listed patient (rtisPhoneNo and hospital ids as sent). */
    static Reply invite(Call call) {
        JsonArray list = call.body.has("patientList") ? call.body.getAsJsonArray("patientList") : new JsonArray();
        if (list.size() == 0) {
            return Reply.fail(400, "请至少选择一位患者");
        }
        String now = time(0);
        JsonArray rows = new JsonArray();
        for (JsonElement e : list) {
            JsonObject patient = e.getAsJsonObject();
            String hospitalPatientUid = patient.has("hospitalPatientUid") && !patient.get("hospitalPatientUid").isJsonNull()
                    ? patient.get("hospitalPatientUid").getAsString() : "";
            // The patient lists carry no hospital ids yet; an entry that names one must be the doctor's.
            if (!hospitalPatientUid.isEmpty() && myPatient(call.doctor, hospitalPatientUid.replaceFirst("^HP", "")) == null) {
                return Reply.fail(404, "患者不存在");
            }
            JsonObject row = patient.deepCopy();
            row.addProperty("doctorUID", call.doctor.get("doctorUID").getAsString());
            row.addProperty("inviteTime", now);
            rows.add(row);
        }
        StubServer.db.getAsJsonArray("invitations").addAll(rows);
        return Reply.ok(null);
    }

    /** Whether the record is a photo the doctor saved (see the class comment). */
    private static boolean savedBy(JsonObject record, JsonObject doctor) {
        if (record.get("userType").getAsInt() != 2) {
            return false;
        }
        int patientUID = record.get("dstPatientUID").getAsInt();
        if (patientUID == 0) {
            return record.has("doctorUID") && record.get("doctorUID").getAsString().equals(doctor.get("doctorUID").getAsString());
        }
        return myPatient(doctor, String.valueOf(patientUID)) != null;
    }

    /**
     * The doctor's saved photos, all or those matching keyWord (remark, patient name or disease) or
     * uploaded between the days of startDate and endDate; grouped by patient and upload day,
     * newest first, unlinked photos under an empty patient name.
     */
    static Reply savedPhotos(Call call) {
        String keyWord = call.str("keyWord");
        String from = call.str("startDate") == null ? null : call.str("startDate").substring(0, 8);
        String to = call.str("endDate") == null ? null : call.str("endDate").substring(0, 8);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("medicalRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (!savedBy(record, call.doctor)) {
                continue;
            }
            JsonObject patient = StubServer.find("patients", "patientUID", record.get("dstPatientUID").getAsString());
            String day = record.get("uploadTime").getAsString().substring(0, 8);
            if (keyWord != null && !keyWord.isEmpty() && !(record.get("remark").getAsString().contains(keyWord)
                    || patient != null && (patient.get("patientName").getAsString().contains(keyWord)
                    || patient.get("disease").getAsString().contains(keyWord)))) {
                continue;
            }
            if (from != null && to != null && (day.compareTo(from) < 0 || day.compareTo(to) > 0)) {
                continue;
            }
            found.add(record);
        }
        found.sort((a, b) -> b.get("uploadTime").getAsString().compareTo(a.get("uploadTime").getAsString()));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject record : found) {
            String patientUID = record.get("dstPatientUID").getAsString();
            String day = record.get("uploadTime").getAsString().substring(0, 8);
            JsonObject group = groups.get(patientUID + "/" + day);
            if (group == null) {
                JsonObject patient = StubServer.find("patients", "patientUID", patientUID);
                group = new JsonObject();
                group.addProperty("patientUid", patient == null ? "" : patientUID);
                group.addProperty("patientName", patient == null ? "" : patient.get("patientName").getAsString());
                group.addProperty("diseaseName", patient == null ? "" : patient.get("disease").getAsString());
                group.addProperty("uploadDate", day);
                group.add("medicalPhotoList", new JsonArray());
                groups.put(patientUID + "/" + day, group);
            }
            JsonObject photo = record.deepCopy();
            photo.remove("dstPatientUID");
            photo.remove("doctorUID");
            group.getAsJsonArray("medicalPhotoList").add(photo);
        }
        JsonArray data = new JsonArray();
        groups.values().forEach(data::add);
        return Reply.ok(data);
    }

    /** medicalPhotoUidList, patientUid: links the doctor's saved photos to one of the doctor's patients. */
    static Reply linkPhotos(Call call) {
        JsonObject patient = StubServer.find("patients", "patientUID", String.valueOf(call.str("patientUid")));
        if (patient == null || myPatient(call.doctor, patient.get("patientUID").getAsString()) == null) {
            return Reply.fail(404, "患者不存在");
        }
        JsonArray uids = call.body.has("medicalPhotoUidList") ? call.body.getAsJsonArray("medicalPhotoUidList") : new JsonArray();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement uid : uids) {
            JsonObject record = StubServer.find("medicalRecords", "medicalPhotoUid", uid.getAsString());
            if (record == null || !savedBy(record, call.doctor)) {
                return Reply.fail(404, "病案不存在");
            }
            records.add(record);
        }
        if (records.isEmpty()) {
            return Reply.fail(400, "请先选择需要关联患者的收藏");
        }
        for (JsonObject record : records) {
            record.add("dstPatientUID", patient.get("patientUID"));
        }
        return Reply.ok(null);
    }

    /** A copy of the named list, or of the doctor's row when list is "doctors" and uid given (read by tests). */
    public static JsonElement stored(String list, String doctorUID) {
        synchronized (StubServer.class) {
            if (doctorUID != null) {
                return StubServer.find(list, "doctorUID", doctorUID).deepCopy();
            }
            return StubServer.db.get(list).deepCopy();
        }
    }

    /** yyyyMMdd100000 of today plus offset days (the time of day fixed, so presets stay stable). */
    private static String time(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime()) + "100000";
    }
}
