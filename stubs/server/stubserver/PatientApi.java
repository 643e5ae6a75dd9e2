/*
 * Stand-in for the doctors' backend server (no registry serves it): the patient tab's search, the
 * patient detail (doctor/patient/info) and what its entries keep — condition marks, the RTOG grade
 * set and the treatment steps.
 *
 * Data (data/ptab.json): "patients" (each with rtogs [{organTissueNo, levelNo}] and markList
 * [Mark]), "markConfigs" [{configUid, name, icon (path under the static base URL)}],
 * "treatmentProgress" [{patientUID, steps [{stepNum, currStatus, progressName, planList}]}].
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class PatientApi {

    /** Organs of the grade table (rtog_array) and grades 0..4 (rtog_level). */
    private static final int ORGANS = 18, LEVELS = 5;

    static void register() {
        StubServer.on("patient/list/search", StubServer.AES, PatientApi::search);
        // MyPatienDetailActivity asks with AES, RecentContactsActivity plainly: answered alike.
        StubServer.on("doctor/patient/info", StubServer.OPEN, PatientApi::info);
        StubServer.on("mark/list", StubServer.AES, PatientApi::marks);
        StubServer.on("mark/set", StubServer.AES, PatientApi::setMarks);
        StubServer.on("doctor/patient/rtog/modify", StubServer.AES, PatientApi::modifyRtogs);
        // Asked by the detail (dstPatientUid) and the hospital-version calendar (same uid as text).
        StubServer.on("doctor/treatmentprogress", StubServer.OPEN, PatientApi::progress);
    }

    /** The signed-in doctor's patient of that uid (int or text), or null. */
    static JsonObject patient(Call call, String field) {
        JsonElement uid = call.body.get(field);
        if (call.doctor == null || uid == null || uid.isJsonNull()) {
            return null;
        }
        JsonObject p = StubServer.find("patients", "patientUID", uid.getAsString());
        return p != null && p.get("doctorUID").getAsString().equals(call.doctor.get("doctorUID").getAsString()) ? p : null;
    }

    /**
     * keyWord in name or study number over the doctor's patients, in hospital first, then
     * discharged; startNo/rowCount page that joined list, answered as {inPatientList,
     * outPatientList}.
     */
    static Reply search(Call call) {
        String keyWord = call.str("keyWord");
        if (keyWord == null || keyWord.trim().isEmpty()) {
            return Reply.fail(400, "请输入搜索关键词");
        }
        String doctorUID = call.doctor.get("doctorUID").getAsString();
        JsonArray found = new JsonArray();
        for (int in = 1; in >= 0; in--) {
            for (JsonElement e : StubServer.db.getAsJsonArray("patients")) {
                JsonObject p = e.getAsJsonObject();
                if (doctorUID.equals(p.get("doctorUID").getAsString()) && p.get("isInHospital").getAsInt() == in
                        && (p.get("patientName").getAsString().contains(keyWord.trim())
                        || p.get("studyNumber").getAsString().contains(keyWord.trim()))) {
                    found.add(p);
                }
            }
        }
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(found.size(), start + call.num("rowCount", 100));
        JsonArray in = new JsonArray(), out = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject p = found.get(i).getAsJsonObject();
            (p.get("isInHospital").getAsInt() == 1 ? in : out).add(p);
        }
        JsonObject data = new JsonObject();
        data.add("inPatientList", in);
        data.add("outPatientList", out);
        return Reply.ok(data).page(found.size(), Math.max(0, found.size() - end));
    }

    /** {patientUID}: the header fields, the treating doctor and the RTOG grade set. */
    static Reply info(Call call) {
        JsonObject p = patient(call, "patientUID");
        if (p == null) {
            return call.doctor == null ? Reply.fail(1002, "请重新登录") : Reply.fail(2045, "患者不存在");
        }
        JsonObject data = new JsonObject();
        for (String field : new String[] {"patientUID", "patientName", "sex", "age", "studyNumber", "pictureURL",
                "patientType", "isBind", "isInHospital", "patientDoctor", "rtogs", "birthday", "nativePlace"}) {
            if (p.has(field)) {
                data.add(field, p.get(field));
            }
        }
        data.add("cellPhone", p.get("phoneNo"));
        return Reply.ok(data);
    }

    /** {dstPatientUID}: every mark the hospital defines, isMark 1 where the patient has it. */
    static Reply marks(Call call) {
        JsonObject p = patient(call, "dstPatientUID");
        if (p == null) {
            return Reply.fail(2045, "患者不存在");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("markConfigs")) {
            JsonObject mark = e.getAsJsonObject();
            int isMark = 0;
            for (JsonElement m : p.getAsJsonArray("markList")) {
                isMark |= m.getAsJsonObject().get("configUid").getAsInt() == mark.get("configUid").getAsInt() ? 1 : 0;
            }
            JsonObject row = new JsonObject();
            row.add("configUid", mark.get("configUid"));
            row.add("name", mark.get("name"));
            row.addProperty("icon", StubServer.BASE_URL + mark.get("icon").getAsString().substring(1));
            row.addProperty("isMark", isMark);
            out.add(row);
        }
        return Reply.ok(out);
    }

    /** {dstPatientUID, markList [{configUid, isMark}]}: the patient's marks become those with 1. */
    static Reply setMarks(Call call) {
        JsonObject p = patient(call, "dstPatientUID");
        if (p == null) {
            return Reply.fail(2045, "患者不存在");
        }
        JsonArray sent = call.body.has("markList") ? call.body.getAsJsonArray("markList") : new JsonArray();
        JsonArray marked = new JsonArray();
        for (JsonElement m : ((JsonArray) marks(call).data)) {
            JsonObject row = m.getAsJsonObject();
            for (JsonElement s : sent) {
                JsonObject choice = s.getAsJsonObject();
                if (choice.get("configUid").getAsInt() == row.get("configUid").getAsInt() && choice.get("isMark").getAsInt() == 1) {
                    row.addProperty("isMark", 1);
                    marked.add(row);
                }
            }
        }
        p.add("markList", marked);
        return Reply.ok(null);
    }

    /** {dstPatientUID, rtogs [{organTissueNo, levelNo}]}: replaces the patient's grade set. */
    static Reply modifyRtogs(Call call) {
        JsonObject p = patient(call, "dstPatientUID");
        if (p == null) {
            return Reply.fail(2045, "患者不存在");
        }
        JsonArray rtogs = new JsonArray();
        for (JsonElement e : call.body.has("rtogs") ? call.body.getAsJsonArray("rtogs") : new JsonArray()) {
            JsonObject r = e.getAsJsonObject();
            int organ = r.get("organTissueNo").getAsInt(), level = r.get("levelNo").getAsInt();
            if (organ < 0 || organ >= ORGANS || level < 0 || level >= LEVELS) {
                return Reply.fail(400, "RTOG分级有误");
            }
            JsonObject grade = new JsonObject();
            grade.addProperty("organTissueNo", organ);
            grade.addProperty("levelNo", level);
            rtogs.add(grade);
        }
        p.add("rtogs", rtogs);
        return Reply.ok(null);
    }

    /** {dstPatientUid, hospital ids}: the patient's treatment steps with their plans. */
    static Reply progress(Call call) {
        JsonObject p = patient(call, "dstPatientUid");
        if (p == null) {
            return call.doctor == null ? Reply.fail(1002, "请重新登录") : Reply.fail(2045, "患者不存在");
        }
        JsonObject found = StubServer.find("treatmentProgress", "patientUID", p.get("patientUID").getAsString());
        return Reply.ok(found == null ? new JsonArray() : found.getAsJsonArray("steps"));
    }
}
