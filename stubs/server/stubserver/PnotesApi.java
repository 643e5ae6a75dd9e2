/*
 * Stand-in for the doctors' backend server (no registry serves it): the entries of the patient
 * detail screen that keep the doctor's own records of a patient — notes with their reminders
 * (userclock/*), the advice plan schedule (doctor/patient/plans/advice/*), the record folder
 * (medicalrecord/list|update|del; adding is ChatApi's, same "medicalRecords" contract) — and the
 * patients' questions with their replies (doctor/question/*).
 */
package stubserver;

import static stubserver.StubServer.now;
import static stubserver.StubServer.rows;
import static stubserver.StubServer.servedAt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class PnotesApi {

    static void register() {
        // Seed photos of the data file name files under www/: they get the URLs they are served at.
        for (JsonElement e : StubServer.db.getAsJsonArray("medicalRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (record.has("photoFile")) {
                record.addProperty("originalPhotoUrl", servedAt(record.remove("photoFile").getAsString()));
                record.addProperty("breviaryPhotoUrl", servedAt(record.remove("thumbFile").getAsString()));
            }
        }
        StubServer.on("userclock/list", StubServer.AES, PnotesApi::notes);
        StubServer.on("userclock/set", StubServer.AES, PnotesApi::setNote);
        StubServer.on("userclock/del", StubServer.AES, PnotesApi::deleteNote);
        StubServer.on("doctor/patient/plans/advice/list", StubServer.AES, call -> Reply.ok(plans(call.num("dstPatientUID", 0))));
        StubServer.on("doctor/patient/plans/advice/edit", StubServer.AES, PnotesApi::editPlans);
        StubServer.on("medicalrecord/list", StubServer.AES, PnotesApi::records);
        StubServer.on("medicalrecord/update", StubServer.AES, PnotesApi::updateRecord);
        StubServer.on("medicalrecord/del", StubServer.AES, PnotesApi::deleteRecords);
        StubServer.on("doctor/question/list", StubServer.AES, PnotesApi::questions);
        StubServer.on("doctor/question/reply/list", StubServer.AES, PnotesApi::replies);
        StubServer.on("doctor/question/reply", StubServer.AES, PnotesApi::reply);
    }

    /** The next free uid of a db list. */
    private static int nextUid(String list, String field) {
        int max = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
            max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        }
        return max + 1;
    }

    /** A note as the app reads it; state 1 without reminder, 2 while it is to come, 3 once past. */
    private static JsonObject noteOut(JsonObject note) throws Exception {
        JsonObject out = note.deepCopy();
        out.remove("doctorUID");
        out.remove("dstPatientUID");
        int state = 1;
        if (note.has("clockTime")) {
            long alarm = new SimpleDateFormat("yyyyMMddHHmmss").parse(note.get("clockTime").getAsString()).getTime()
                    - note.get("aheadMinuteNum").getAsInt() * 60000L;
            state = alarm > System.currentTimeMillis() ? 2 : 3;
        }
        out.addProperty("state", state);
        return out;
    }

    /** dstPatientUID: the doctor's notes on the patient, newest first. */
    static Reply notes(Call call) throws Exception {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject note : rows("notes", "dstPatientUID", call.num("dstPatientUID", 0))) {
            if (note.get("doctorUID").equals(call.doctor.get("doctorUID"))) {
                mine.add(note);
            }
        }
        mine.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject note : mine) {
            out.add(noteOut(note));
        }
        return Reply.ok(out);
    }

    /**
     * dstPatientUID, content, clockUid (an edit), clockTime + aheadMinuteNum (a reminder): stores
     * the note and marks the patient as having a reminder to come.
     */
    static Reply setNote(Call call) throws Exception {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty() || content.length() > 200) {
            return Reply.fail(400, "备注内容为1-200字");
        }
        JsonObject note;
        if (call.body.has("clockUid")) {
            List<JsonObject> found = rows("notes", "clockUid", call.num("clockUid", 0));
            if (found.isEmpty() || !found.get(0).get("doctorUID").equals(call.doctor.get("doctorUID"))) {
                return Reply.fail(404, "备注不存在");
            }
            note = found.get(0);
        } else {
            note = new JsonObject();
            note.addProperty("clockUid", nextUid("notes", "clockUid"));
            note.add("doctorUID", call.doctor.get("doctorUID"));
            note.addProperty("dstPatientUID", call.num("dstPatientUID", 0));
            note.addProperty("createTime", now());
            StubServer.db.getAsJsonArray("notes").add(note);
        }
        note.addProperty("content", content);
        if (call.body.has("clockTime")) {
            note.addProperty("clockTime", call.str("clockTime"));
            note.addProperty("aheadMinuteNum", call.num("aheadMinuteNum", 0));
        }
        markClock(note.get("dstPatientUID").getAsInt());
        return Reply.ok(noteOut(note));
    }

    /** clockUid, dstPatientUid: deletes the doctor's note. */
    static Reply deleteNote(Call call) throws Exception {
        List<JsonObject> found = rows("notes", "clockUid", call.num("clockUid", 0));
        if (found.isEmpty() || !found.get(0).get("doctorUID").equals(call.doctor.get("doctorUID"))) {
            return Reply.fail(404, "备注不存在");
        }
        StubServer.db.getAsJsonArray("notes").remove(found.get(0));
        markClock(found.get(0).get("dstPatientUID").getAsInt());
        return Reply.ok(null);
    }

    /** The patient list's isClock: 1 while one of the patient's reminders is to come. */
    private static void markClock(int patientUID) throws Exception {
        JsonObject patient = StubServer.find("patients", "patientUID", String.valueOf(patientUID));
        if (patient == null) {
            return;
        }
        int clock = 0;
        for (JsonObject note : rows("notes", "dstPatientUID", patientUID)) {
            if (noteOut(note).get("state").getAsInt() == 2) {
                clock = 1;
            }
        }
        patient.addProperty("isClock", clock);
    }

    /**
     * The patient's advice plans by date, numbered, grouped by year; positioningUid is the first
     * plan not yet past (else the last).
     */
    static JsonObject plans(int patientUID) {
        List<JsonObject> list = rows("advicePlans", "dstPatientUID", patientUID);
        list.sort((a, b) -> a.get("planStudyDate").getAsString().compareTo(b.get("planStudyDate").getAsString()));
        String today = now().substring(0, 8);
        Map<String, JsonArray> years = new LinkedHashMap<>();
        int positioningUid = 0;
        for (int i = 0; i < list.size(); i++) {
            JsonObject plan = list.get(i).deepCopy();
            plan.remove("dstPatientUID");
            plan.addProperty("indexNo", "第" + (i + 1) + "次");
            String date = plan.get("planStudyDate").getAsString();
            if (positioningUid == 0 && (date.compareTo(today) >= 0 || i == list.size() - 1)) {
                positioningUid = plan.get("patientPlanRecordUid").getAsInt();
            }
            years.computeIfAbsent(date.substring(0, 4), y -> new JsonArray()).add(plan);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> year : years.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("year", year.getKey());
            group.add("plans", year.getValue());
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.addProperty("positioningUid", positioningUid);
        data.add("groupPlans", groups);
        return data;
    }

    /**
     * dstPatientUID, delPlans [{patientPlanRecordUid}], updatePlans [{patientPlanRecordUid,
     * planStudyDate, planStudyName}], addPlans [{planStudyDate, planStudyName}]: applies all, then
     * answers the new schedule.
     */
    static Reply editPlans(Call call) {
        int patientUID = call.num("dstPatientUID", 0);
        JsonArray stored = StubServer.db.getAsJsonArray("advicePlans");
        for (JsonObject change : list(call, "delPlans")) {
            stored.remove(plan(patientUID, change));
        }
        for (JsonObject change : list(call, "updatePlans")) {
            JsonObject plan = plan(patientUID, change);
            if (plan != null) {
                plan.add("planStudyDate", change.get("planStudyDate"));
                plan.add("planStudyName", change.get("planStudyName"));
            }
        }
        for (JsonObject change : list(call, "addPlans")) {
            JsonObject plan = new JsonObject();
            plan.addProperty("patientPlanRecordUid", nextUid("advicePlans", "patientPlanRecordUid"));
            plan.addProperty("dstPatientUID", patientUID);
            plan.add("planStudyDate", change.get("planStudyDate"));
            plan.add("planStudyName", change.get("planStudyName"));
            stored.add(plan);
        }
        return Reply.ok(plans(patientUID));
    }

    private static List<JsonObject> list(Call call, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (call.body.has(name)) {
            call.body.getAsJsonArray(name).forEach(e -> out.add(e.getAsJsonObject()));
        }
        return out;
    }

    /** The patient's stored plan the change names, or null. */
    private static JsonObject plan(int patientUID, JsonObject change) {
        for (JsonObject plan : rows("advicePlans", "patientPlanRecordUid", change.get("patientPlanRecordUid").getAsInt())) {
            if (plan.get("dstPatientUID").getAsInt() == patientUID) {
                return plan;
            }
        }
        return null;
    }

    /** dstPatientUID: the limit flags and the patient's photos, one group per upload day, newest first. */
    static Reply records(Call call) {
        int patientUID = call.num("dstPatientUID", 0);
        List<JsonObject> list = rows("medicalRecords", "dstPatientUID", patientUID);
        list.sort((a, b) -> b.get("uploadTime").getAsString().compareTo(a.get("uploadTime").getAsString()));
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject record : list) {
            JsonObject out = record.deepCopy();
            out.remove("dstPatientUID");
            days.computeIfAbsent(record.get("uploadTime").getAsString().substring(0, 8), d -> new JsonArray()).add(out);
        }
        JsonArray photos = new JsonArray();
        days.values().forEach(photos::add);
        JsonObject data = ChatApi.limitFlags(patientUID);
        data.add("photos", photos);
        return Reply.ok(data);
    }

    /** medicalPhotoUid, remark: changes the remark of a photo a doctor uploaded. */
    static Reply updateRecord(Call call) {
        List<JsonObject> found = rows("medicalRecords", "medicalPhotoUid", call.str("medicalPhotoUid"));
        if (found.isEmpty() || found.get(0).get("userType").getAsInt() != 2) {
            return Reply.fail(404, "病案不存在");
        }
        found.get(0).addProperty("remark", call.str("remark") == null ? "" : call.str("remark"));
        return Reply.ok(null);
    }

    /** imageUID [medicalPhotoUid]: deletes those doctor-uploaded photos; answers the limit flags. */
    static Reply deleteRecords(Call call) {
        JsonArray uids = call.body.getAsJsonArray("imageUID");
        if (uids == null || uids.size() == 0) {
            return Reply.fail(400, "请选择需要删除的病案");
        }
        int patientUID = 0;
        for (JsonElement uid : uids) {
            for (JsonObject record : rows("medicalRecords", "medicalPhotoUid", uid.getAsString())) {
                if (record.get("userType").getAsInt() == 2) {
                    patientUID = record.get("dstPatientUID").getAsInt();
                    StubServer.db.getAsJsonArray("medicalRecords").remove(record);
                }
            }
        }
        return Reply.ok(ChatApi.limitFlags(patientUID));
    }

    /** startNo, rowCount, patientUID (optional): the doctor's patients' questions, newest first, paged. */
    static Reply questions(Call call) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : rows("questions", "doctorUID", call.doctor.get("doctorUID").getAsString())) {
            if (!call.body.has("patientUID") || q.get("patientUID").getAsInt() == call.num("patientUID", 0)) {
                list.add(q);
            }
        }
        list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
        int start = call.num("startNo", 0);
        int end = Math.min(list.size(), start + call.num("rowCount", 20));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject q = list.get(i).deepCopy();
            q.remove("doctorUID");
            q.remove("patientUID");
            page.add(q);
        }
        return Reply.ok(page).page(list.size(), Math.max(0, list.size() - end));
    }

    /** The doctor's question the call names, or null. */
    private static JsonObject question(Call call) {
        for (JsonObject q : rows("questions", "patientQuestionUid", call.num("questionUid", 0))) {
            if (q.get("doctorUID").equals(call.doctor.get("doctorUID"))) {
                return q;
            }
        }
        return null;
    }

    /**
     * questionUid, startNo, rowCount, setAllRead: the replies in time order, paged, each with its
     * replier's label; setAllRead 1 marks the patient's replies read.
     */
    static Reply replies(Call call) {
        JsonObject q = question(call);
        if (q == null) {
            return Reply.fail(404, "留言不存在");
        }
        List<JsonObject> list = rows("questionReplies", "questionUid", call.num("questionUid", 0));
        list.sort((a, b) -> a.get("createTime").getAsString().compareTo(b.get("createTime").getAsString()));
        if (call.num("setAllRead", 0) == 1) {
            list.forEach(r -> r.addProperty("isRead", 1));
            q.addProperty("unReadReplyCount", 0);
        }
        int start = call.num("startNo", 0);
        int end = Math.min(list.size(), start + call.num("rowCount", 20));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            page.add(answerOut(list.get(i), q));
        }
        return Reply.ok(page).page(list.size(), Math.max(0, list.size() - end));
    }

    private static JsonObject answerOut(JsonObject reply, JsonObject q) {
        JsonObject out = new JsonObject();
        boolean patient = reply.get("isPatient").getAsBoolean();
        out.add("patientQuesAnsUid", reply.get("patientQuesAnsUid"));
        out.add("content", reply.get("content"));
        out.add("createTime", reply.get("createTime"));
        out.addProperty("isPatient", patient);
        out.addProperty("replier", patient ? q.get("askerName").getAsString() + ":" : "医生:");
        return out;
    }

    /** content, questionUid: stores the doctor's reply; the question's replyCount grows. */
    static Reply reply(Call call) {
        JsonObject q = question(call);
        String content = call.str("content");
        if (q == null) {
            return Reply.fail(404, "留言不存在");
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail(400, "回复内容不能为空");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("patientQuesAnsUid", nextUid("questionReplies", "patientQuesAnsUid"));
        reply.add("questionUid", q.get("patientQuestionUid"));
        reply.addProperty("content", content);
        reply.addProperty("createTime", now());
        reply.addProperty("isPatient", false);
        reply.addProperty("isRead", 1);
        StubServer.db.getAsJsonArray("questionReplies").add(reply);
        q.addProperty("replyCount", q.get("replyCount").getAsInt() + 1);
        return Reply.ok(answerOut(reply, q));
    }
}
