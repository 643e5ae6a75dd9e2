/*
 * Stand-in for the doctors' backend server (no registry serves it): the hospital version of the
 * patient detail and the screens it opens — the detail itself (doctor/patient/detail/info), the
 * click-to-call set-up (v4.3/doctor/dial/phone), remarks (doctor/patient/remark/*), RTOG records
 * (doctor/patient/rtog/list|del|edit, on treat.json's rtogRecords), critical values, free SMS
 * (v3.8/doctor/sms/*), doctor's orders (doctor/patient/advice/list), return-visit plans
 * (v4.2/doctor/query|save ... returnvisit/plan, keywords/dataentry/get) and the H5 pages the detail
 * opens (medical record, fees, check results), written under the file root at start.
 *
 * A hospital-version call names its patient by dstPatientUid, or by hospitalPatientUid "HP"+uid.
 */
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.myPatient;
import static stubserver.StubServer.noPatient;
import static stubserver.StubServer.now;
import static stubserver.StubServer.patientUid;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class HospApi {

    /** Remarks a doctor may add to one patient in a day. */
    private static final int REMARKS_PER_DAY = 20;

    static void register() throws IOException {
        StubServer.on("doctor/patient/detail/info", StubServer.AES, HospApi::detail);
        StubServer.on("v4.3/doctor/dial/phone", StubServer.AES, HospApi::dialConfig);
        StubServer.on("doctor/patient/remark/list", StubServer.AES, HospApi::remarks);
        StubServer.on("doctor/patient/remark/del", StubServer.AES, HospApi::deleteRemark);
        StubServer.on("doctor/patient/remark/save", StubServer.AES, HospApi::saveRemark);
        StubServer.on("doctor/patient/rtog/list", StubServer.AES, HospApi::rtogs);
        StubServer.on("doctor/patient/rtog/del", StubServer.AES, HospApi::deleteRtogs);
        StubServer.on("doctor/patient/rtog/edit", StubServer.AES, HospApi::editRtogs);
        StubServer.on("doctor/patient/alert/value/info", StubServer.AES, HospApi::alertValues);
        StubServer.on("v3.8/doctor/sms/template/list", StubServer.AES, call -> Reply.ok(db("hospSmsTemplates")));
        StubServer.on("v3.8/doctor/sms/send", StubServer.AES, HospApi::sendSms);
        StubServer.on("v3.8/doctor/sms/send/list", StubServer.AES, HospApi::sentSms);
        StubServer.on("doctor/patient/advice/list", StubServer.AES, HospApi::advices);
        StubServer.on("v4.2/doctor/query/returnvisit/plan", StubServer.AES, HospApi::visitPlan);
        StubServer.on("v4.2/doctor/save/patient/returnvisit/plan", StubServer.AES, HospApi::saveVisitPlan);
        StubServer.on("keywords/dataentry/get", StubServer.OPEN, HospApi::dataEntries);
        writePages();
    }

    // ---- patient detail and phone ----

    /**
     * {dstPatientUid[, hospital ids]}: the stored hospital detail joined with the patient record
     * (name, sex, age, study number, phone, in-hospital and bind state).
     */
    static Reply detail(Call call) {
        String uid = patientUid(call);
        JsonObject p = myPatient(call.doctor, uid);
        JsonObject stored = uid == null ? null : StubServer.find("hospPatientDetails", "patientUid", uid);
        if (p == null || stored == null) {
            return noPatient();
        }
        JsonObject d = stored.deepCopy();
        d.add("patientName", p.get("patientName"));
        d.addProperty("sex", "F".equals(str(p, "sex")) ? "女" : "男");
        d.add("age", p.get("age"));
        d.add("studyNumber", p.get("studyNumber"));
        d.add("phoneNo", p.get("phoneNo"));
        d.add("isInHospital", p.get("isInHospital"));
        d.add("isBind", p.get("isBind"));
        return Reply.ok(d);
    }

    /**
     * {}: the click-to-call settings of the doctor's line. Each answer opens a call session whose
     * baseUrl lies on this server (/hosp/call/<session>, answered by clickToCall). The session is
     * kept in hospCalls.
     */
    static Reply dialConfig(Call call) {
        JsonObject config = StubServer.db.getAsJsonObject("hospDialConfig").deepCopy();
        String session = UUID.randomUUID().toString();
        JsonObject record = new JsonObject();
        record.addProperty("sessionId", session);
        record.add("doctorUID", call.doctor.get("doctorUID"));
        record.addProperty("time", now());
        db("hospCalls").add(record);
        config.addProperty("baseUrl", StubServer.BASE_URL + "hosp/call/" + session);
        return Reply.ok(config);
    }

    /**
     * POST /hosp/call/<session>/rest/httpsessions/click2Call/v2.0?app_key&access_token: places the
     * call of an open session when the key and token are the line's and the body names a callee
     * (+86...); answers {resultcode "0", sessionId} and keeps the callee in the session, or a
     * non-zero resultcode.
     */
    static void clickToCall(HttpExchange ex) throws IOException {
        // Here the session only records the callee; no phone call is placed, whereas a real
        // click-to-call service dials the numbers after answering resultcode 0.
        String[] path = ex.getRequestURI().getPath().split("/");
        String query = "&" + ex.getRequestURI().getQuery() + "&";
        JsonObject result = new JsonObject();
        synchronized (StubServer.class) {
            JsonObject config = StubServer.db.getAsJsonObject("hospDialConfig");
            JsonObject session = StubServer.find("hospCalls", "sessionId", path.length > 3 ? path[3] : "");
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String callee = body.has("calleeNbr") ? body.get("calleeNbr").getAsString() : "";
            if (session == null || !query.contains("&app_key=" + str(config, "appKey") + "&")
                    || !query.contains("&access_token=" + str(config, "access_token") + "&")) {
                result.addProperty("resultcode", "1010002");
                result.addProperty("resultdesc", "Invalid session, app key or token");
            } else if (!callee.matches("\\+86\\d{11}")) {
                result.addProperty("resultcode", "1020001");
                result.addProperty("resultdesc", "Invalid calleeNbr");
            } else {
                session.addProperty("calleeNbr", callee);
                result.addProperty("resultcode", "0");
                result.addProperty("resultdesc", "Success");
                result.add("sessionId", session.get("sessionId"));
            }
        }
        StubServer.send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- remarks ----

    private static int todayCount(String uid, String doctor) {
        String today = now().substring(0, 8);
        int n = 0;
        for (JsonObject r : rows("hospRemarks", "patientUid", uid)) {
            if (doctor.equals(str(r, "doctorUID")) && str(r, "createTime").startsWith(today)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The doctor's remarks on the patient, newest first, paged by startNo/rowCount, with
     * todayCount (remarks written today).
     */
    private static Reply remarkPage(Call call, String uid) {
        String doctor = call.doctor.get("doctorUID").getAsString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rows("hospRemarks", "patientUid", uid)) {
            if (doctor.equals(str(r, "doctorUID"))) {
                found.add(r);
            }
        }
        found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        int start = Math.max(call.num("startNo", 0), 0);
        int end = Math.min(start + call.num("rowCount", 10), found.size());
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject row = found.get(i).deepCopy();
            row.remove("patientUid");
            row.remove("doctorUID");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("todayCount", todayCount(uid, doctor));
        data.add("remarks", rows);
        return Reply.ok(data).page(found.size(), Math.max(found.size() - Math.max(end, start), 0));
    }

    static Reply remarks(Call call) {
        String uid = patientUid(call);
        return myPatient(call.doctor, uid) == null ? noPatient() : remarkPage(call, uid);
    }

    /** {doctorRemarkUid, ids, startNo, rowCount}: deletes the remark, then pages as the list. */
    static Reply deleteRemark(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        String doctor = call.doctor.get("doctorUID").getAsString();
        JsonArray all = db("hospRemarks");
        for (int i = 0; i < all.size(); i++) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (r.get("doctorRemarkUid").getAsInt() == call.num("doctorRemarkUid", -1)
                    && uid.equals(str(r, "patientUid")) && doctor.equals(str(r, "doctorUID"))) {
                all.remove(i);
                return remarkPage(call, uid);
            }
        }
        return Reply.fail(400, "备注不存在");
    }

    /**
     * {ids, doctorRemarkUid?, content, remarkTime}: with doctorRemarkUid replaces that remark's text
     * and day, else adds a remark (at most 20 a day). Empty text is refused.
     */
    static Reply saveRemark(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail(400, "备注内容不能为空");
        }
        String doctor = call.doctor.get("doctorUID").getAsString();
        int id = call.num("doctorRemarkUid", -1);
        if (id >= 0) {
            for (JsonObject r : rows("hospRemarks", "patientUid", uid)) {
                if (r.get("doctorRemarkUid").getAsInt() == id && doctor.equals(str(r, "doctorUID"))) {
                    r.addProperty("content", content);
                    r.addProperty("remarkTime", call.str("remarkTime"));
                    return Reply.ok(r);
                }
            }
            return Reply.fail(400, "备注不存在");
        }
        if (todayCount(uid, doctor) >= REMARKS_PER_DAY) {
            return Reply.fail(400, "添加备注已达当日上限");
        }
        int next = 1;
        for (JsonElement e : db("hospRemarks")) {
            next = Math.max(next, e.getAsJsonObject().get("doctorRemarkUid").getAsInt() + 1);
        }
        JsonObject r = new JsonObject();
        r.addProperty("doctorRemarkUid", next);
        r.addProperty("patientUid", uid);
        r.addProperty("doctorUID", doctor);
        r.addProperty("content", content);
        r.addProperty("createTime", now());
        r.addProperty("remarkTime", call.str("remarkTime"));
        db("hospRemarks").add(r);
        return Reply.ok(r);
    }

    // ---- RTOG records ----

    /** The patient's records grouped by organ, organs in order, each organ's records by date. */
    static Reply rtogs(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        java.util.TreeMap<Integer, List<JsonObject>> organs = new java.util.TreeMap<>();
        for (JsonObject r : rows("rtogRecords", "patientUid", uid)) {
            organs.computeIfAbsent(r.get("organTissueNo").getAsInt(), k -> new ArrayList<>()).add(r);
        }
        JsonArray out = new JsonArray();
        for (java.util.Map.Entry<Integer, List<JsonObject>> organ : organs.entrySet()) {
            organ.getValue().sort((a, b) -> String.valueOf(str(a, "rtogDate")).compareTo(String.valueOf(str(b, "rtogDate"))));
            JsonArray rows = new JsonArray();
            for (JsonObject r : organ.getValue()) {
                JsonObject row = r.deepCopy();
                row.remove("patientUid");
                rows.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("organTissueNo", organ.getKey());
            info.add("rtogs", rows);
            out.add(info);
        }
        return Reply.ok(out);
    }

    private static void removeOrgan(String uid, int organ, boolean injuriesOnly) {
        JsonArray all = db("rtogRecords");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (uid.equals(str(r, "patientUid")) && r.get("organTissueNo").getAsInt() == organ
                    && (!injuriesOnly || !r.has("rtogType") || r.get("rtogType").getAsInt() == 1)) {
                all.remove(i);
            }
        }
    }

    /** {ids, organTissueNo}: deletes every record of that organ. */
    static Reply deleteRtogs(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null || call.num("organTissueNo", -1) < 0) {
            return noPatient();
        }
        removeOrgan(uid, call.num("organTissueNo", -1), false);
        return Reply.ok(null);
    }

    /**
     * {ids, organTissueNo, rtogs?:[{levelNo, rtogType 1, rtogDate, daysValue}]}: replaces the
     * organ's injury records (prognosis records stay). A row without level or date is refused.
     */
    static Reply editRtogs(Call call) {
        String uid = patientUid(call);
        int organ = call.num("organTissueNo", -1);
        if (myPatient(call.doctor, uid) == null || organ < 0) {
            return noPatient();
        }
        JsonArray rows = call.body.has("rtogs") ? call.body.getAsJsonArray("rtogs") : new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (!row.has("levelNo") || row.get("levelNo").getAsInt() < 0 || str(row, "rtogDate") == null) {
                return Reply.fail(400, "请先完善空白损伤记录");
            }
        }
        removeOrgan(uid, organ, true);
        for (JsonElement e : rows) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("patientUid", uid);
            r.addProperty("organTissueNo", organ);
            r.addProperty("rtogType", 1);
            db("rtogRecords").add(r);
        }
        return Reply.ok(null);
    }

    // ---- critical values, SMS, orders ----

    /** {}: the critical values of the doctor's patients, newest first. */
    static Reply alertValues(Call call) {
        List<JsonObject> found = rows("hospAlertValues", "doctorUID", call.doctor.get("doctorUID").getAsString());
        found.sort((a, b) -> str(b, "printDate").compareTo(str(a, "printDate")));
        JsonArray out = new JsonArray();
        for (JsonObject v : found) {
            JsonObject row = v.deepCopy();
            row.remove("doctorUID");
            out.add(row);
        }
        return Reply.ok(out);
    }

    /** {templateCode, hospital ids}: records the template's text as sent to the patient now. */
    static Reply sendSms(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        JsonObject template = call.str("templateCode") == null ? null
                : StubServer.find("hospSmsTemplates", "templateCode", call.str("templateCode"));
        if (template == null) {
            return Reply.fail(400, "短信模板不存在");
        }
        // The text is only recorded in hospSmsSends, where sentSms lists it; no SMS reaches the
        // patient, unlike a real send.
        JsonObject sent = new JsonObject();
        sent.addProperty("hospitalPatientUid", call.str("hospitalPatientUid"));
        sent.add("doctorUID", call.doctor.get("doctorUID"));
        sent.addProperty("smsContent", str(template, "content"));
        sent.addProperty("sendTime", now());
        db("hospSmsSends").add(sent);
        return Reply.ok(null);
    }

    /** {hospital ids, startNo, rowCount}: what was sent to the patient, newest first, paged. */
    static Reply sentSms(Call call) {
        String hp = call.str("hospitalPatientUid");
        List<JsonObject> found = hp == null ? new ArrayList<>() : rows("hospSmsSends", "hospitalPatientUid", hp);
        found.sort((a, b) -> str(b, "sendTime").compareTo(str(a, "sendTime")));
        int start = Math.max(call.num("startNo", 0), 0);
        int end = Math.min(start + call.num("rowCount", 20), found.size());
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject row = new JsonObject();
            row.add("sendTime", found.get(i).get("sendTime"));
            row.add("smsContent", found.get(i).get("smsContent"));
            rows.add(row);
        }
        return Reply.ok(rows).page(found.size(), Math.max(found.size() - Math.max(end, start), 0));
    }

    /** {ids, adviceType CQ|LS}: the patient's order lines of that kind, as stored (grouped). */
    static Reply advices(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : rows("hospAdvices", "patientUid", uid)) {
            if (a.get("adviceType").getAsString().equals(call.str("adviceType"))) {
                JsonObject row = a.deepCopy();
                row.remove("patientUid");
                row.remove("adviceType");
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    // ---- return visits ----

    private static JsonObject patientRow(JsonObject detail) {
        JsonObject p = StubServer.find("patients", "patientUID", str(detail, "patientUid"));
        JsonObject row = new JsonObject();
        row.add("patientUid", detail.get("patientUid"));
        row.add("patientName", p.get("patientName"));
        row.add("hospitalPatientUid", detail.get("hospitalPatientUid"));
        row.add("hospitalUid", detail.get("hospitalUid"));
        row.add("systemType", detail.get("systemType"));
        return row;
    }

    /**
     * {taskFlag "4", hospital ids} for one patient, or {taskFlag, dischargeDate} for the doctor's
     * patients discharged that day: the patients and their stored return visits.
     */
    static Reply visitPlan(Call call) {
        JsonArray patients = new JsonArray();
        JsonArray visits = new JsonArray();
        String doctor = call.doctor.get("doctorUID").getAsString();
        String day = call.str("dischargeDate") == null ? null : call.str("dischargeDate").substring(0, 8);
        for (JsonElement e : db("hospPatientDetails")) {
            JsonObject d = e.getAsJsonObject();
            JsonObject p = StubServer.find("patients", "patientUID", str(d, "patientUid"));
            boolean wanted = "4".equals(call.str("taskFlag"))
                    ? String.valueOf(call.str("hospitalPatientUid")).equals(str(d, "hospitalPatientUid"))
                    : day != null && str(d, "dischargeDate") != null && str(d, "dischargeDate").startsWith(day);
            if (wanted && p != null && doctor.equals(str(p, "doctorUID"))) {
                patients.add(patientRow(d));
                for (JsonObject v : rows("hospReturnVisits", "hospitalPatientUid", str(d, "hospitalPatientUid"))) {
                    JsonObject row = new JsonObject();
                    row.add("dischargeDate", v.get("dischargeDate"));
                    row.add("returnVisitDate", v.get("returnVisitDate"));
                    row.add("returnVisitCycle", v.get("returnVisitCycle"));
                    visits.add(row);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("patientList", patients);
        data.add("returnVisitList", visits);
        return Reply.ok(data);
    }

    /**
     * {patientList:[hospital ids], cycleList:[{dischargeDate, returnVisitCycle months}]}: replaces
     * each patient's return visits; a visit falls the cycle's months after the discharge date.
     */
    static Reply saveVisitPlan(Call call) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        for (JsonElement pe : call.body.getAsJsonArray("patientList")) {
            JsonObject patient = pe.getAsJsonObject();
            String hp = str(patient, "hospitalPatientUid");
            JsonObject detail = hp == null ? null : StubServer.find("hospPatientDetails", "hospitalPatientUid", hp);
            if (detail == null || myPatient(call.doctor, str(detail, "patientUid")) == null) {
                return noPatient();
            }
            JsonArray all = db("hospReturnVisits");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (hp.equals(str(all.get(i).getAsJsonObject(), "hospitalPatientUid"))) {
                    all.remove(i);
                }
            }
            for (JsonElement ce : call.body.getAsJsonArray("cycleList")) {
                JsonObject cycle = ce.getAsJsonObject();
                Calendar date = Calendar.getInstance();
                date.setTime(format.parse(str(cycle, "dischargeDate")));
                date.add(Calendar.MONTH, Integer.parseInt(str(cycle, "returnVisitCycle")));
                JsonObject v = new JsonObject();
                v.addProperty("hospitalPatientUid", hp);
                v.add("hospitalUid", patient.get("hospitalUid"));
                v.add("systemType", patient.get("systemType"));
                v.add("dischargeDate", cycle.get("dischargeDate"));
                v.addProperty("returnVisitDate", format.format(date.getTime()));
                v.add("returnVisitCycle", cycle.get("returnVisitCycle"));
                all.add(v);
            }
        }
        return Reply.ok(null);
    }

    /** {keywords:[...]}: the data entries (with their children) of those keywords. */
    static Reply dataEntries(Call call) {
        List<String> keywords = new ArrayList<>();
        for (JsonElement k : call.body.getAsJsonArray("keywords")) {
            keywords.add(k.getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : db("hospDataEntries")) {
            if (keywords.contains(str(e.getAsJsonObject(), "keyword"))) {
                out.add(e);
            }
        }
        return Reply.ok(out);
    }

    // ---- H5 pages ----

    /**
     * Writes the pages the detail opens with ?hospitalPatientUid=... (fees and check results): each
     * lists every hospital patient's section, and the page shows only the one it is asked for.
     */
    private static void writePages() throws IOException {
        writePage("v4.4/doctor/hospital/query/costInformation/list/h5", "费用明细", "hospFeeItems", "itemName", "amount");
        writePage("v4.4/doctor/hospital/query/checkResult/list/h5", "检验检查", "hospCheckResults", "itemName", "result");
    }

    private static StringBuilder pageHead(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
    }

    private static void writePage(String path, String title, String list, String name, String value) throws IOException {
        StringBuilder html = pageHead(title);
        for (JsonElement e : db("hospPatientDetails")) {
            String hp = str(e.getAsJsonObject(), "hospitalPatientUid");
            html.append("<div class=\"patient\" id=\"").append(hp).append("\"><h4>").append(hp).append("</h4><ul>");
            for (JsonObject row : rows(list, "hospitalPatientUid", hp)) {
                html.append("<li>").append(str(row, name)).append(": ").append(str(row, value)).append("</li>");
            }
            html.append("</ul></div>");
        }
        html.append("<script>var m=/hospitalPatientUid=([^&]*)/.exec(location.search);if(m){var d=document.querySelectorAll('.patient');")
                .append("for(var i=0;i<d.length;i++){if(d[i].id!=m[1])d[i].style.display='none';}}</script></body></html>");
        File file = new File(StubServer.fileRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The medical record page, form-posted with hospitalUid, hospitalPatientUid and systemType: that
     * patient's records, or a line saying there are none.
     */
    static void medicalRecordPage(HttpExchange ex) throws IOException {
        String form = "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "&";
        String key = "&hospitalPatientUid=";
        int at = form.indexOf(key);
        String hp = at < 0 ? "" : form.substring(at + key.length(), form.indexOf('&', at + 1));
        StringBuilder html = pageHead("病历").append("<ul>");
        List<JsonObject> records;
        synchronized (StubServer.class) {
            records = rows("hospMedicalRecords", "hospitalPatientUid", hp);
        }
        for (JsonObject row : records) {
            html.append("<li>").append(str(row, "title")).append(": ").append(str(row, "content")).append("</li>");
        }
        html.append("</ul>").append(records.isEmpty() ? "<p>暂无病历</p>" : "").append("</body></html>");
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }
}
