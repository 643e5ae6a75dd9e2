/*
 * Stand-in for the doctors' backend server (no registry serves it): the doctor centre — profile
 * edits and avatar upload, daily sign-in with its streak, the points list, the plans of a day,
 * feedback and password change.
 */
package stubserver;

import static stubserver.StubServer.rowsOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class CentreApi {
    /** Points a sign-in earns. */
    private static final int SIGN_IN_SCORE = 2;

    static void register() {
        // Rows of the data file given as "dayOffset" (days from the server's start) get their day.
        for (String list : new String[] {"signIns", "plans"}) {
            for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
                JsonObject row = e.getAsJsonObject();
                if (row.has("dayOffset")) {
                    row.addProperty("day", day(row.remove("dayOffset").getAsInt()));
                }
            }
        }
        StubServer.on("doctor/info", StubServer.AES, CentreApi::info);
        StubServer.on("doctor/modify", StubServer.AES, CentreApi::modify);
        StubServer.on("upload/image", StubServer.OPEN, CentreApi::uploadImage);
        StubServer.on("user/everyday/point/series/num", StubServer.AES, CentreApi::signInStatus);
        StubServer.on("user/immediately/point", StubServer.AES, CentreApi::signIn);
        StubServer.on("doctor/point/list", StubServer.AES, CentreApi::points);
        StubServer.on("doctor/patient/plans/day/list", StubServer.AES, CentreApi::plansOfDay);
        StubServer.on("feedback", StubServer.AES, CentreApi::feedback);
        StubServer.on("doctor/password/modify", StubServer.AES, CentreApi::modifyPassword);
    }

    /** The profile of dstDoctorUID, as login returns it, without password and keys. */
    static Reply info(Call call) {
        JsonObject doctor = StubServer.find("doctors", "doctorUID", call.str("dstDoctorUID"));
        if (doctor == null) {
            return Reply.fail(404, "医生不存在");
        }
        JsonObject data = doctor.deepCopy();
        data.remove("password");
        data.remove("aesKey");
        data.remove("token");
        return Reply.ok(data);
    }

    /** Stores specialty and/or introduce on the signed-in doctor's profile. */
    static Reply modify(Call call) {
        for (String field : new String[] {"specialty", "introduce"}) {
            if (call.body.has(field)) {
                call.doctor.addProperty(field, call.str(field));
            }
        }
        return Reply.ok(null);
    }

    /**
     * userUid (the signed-in doctor) and data (Base64 JPEG): writes the file under upload/, makes
     * it the doctor's picture and answers its URL.
     */
    static Reply uploadImage(Call call) throws Exception {
        if (call.doctor == null || !call.doctor.get("doctorUID").getAsString().equals(call.str("userUid"))) {
            return Reply.fail(1002, "请重新登录");
        }
        byte[] bytes = Base64.getDecoder().decode(call.str("data"));
        String name = "upload/" + UUID.randomUUID() + ".jpg";
        File file = new File(StubServer.fileRoot(), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        String url = StubServer.BASE_URL + name;
        call.doctor.addProperty("pictureURL", url);
        return Reply.ok(url);
    }

    /** isTodayPoint, and firstDay: the run of consecutive signed days up to today or yesterday. */
    static Reply signInStatus(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("isTodayPoint", signedOn(call.doctor, 0));
        int offset = signedOn(call.doctor, 0) ? 0 : -1;
        int streak = 0;
        while (signedOn(call.doctor, offset - streak)) {
            streak++;
        }
        data.addProperty("firstDay", streak);
        return Reply.ok(data);
    }

    /** Records today's sign-in once and credits its points. */
    static Reply signIn(Call call) {
        if (signedOn(call.doctor, 0)) {
            return Reply.fail(3001, "今日已签到");
        }
        String uid = call.doctor.get("doctorUID").getAsString();
        JsonObject signIn = new JsonObject();
        signIn.addProperty("doctorUID", uid);
        signIn.addProperty("day", day(0));
        StubServer.db.getAsJsonArray("signIns").add(signIn);
        JsonObject point = new JsonObject();
        point.addProperty("doctorUID", uid);
        point.addProperty("name", "每日签到");
        point.addProperty("date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        point.addProperty("score", SIGN_IN_SCORE);
        StubServer.db.getAsJsonArray("points").add(point);
        return Reply.ok(null);
    }

    /** The doctor's point entries, newest first, paged; totalScore sums them all. */
    static Reply points(Call call) {
        List<JsonObject> rows = rowsOf("points", call.doctor);
        rows.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        int total = 0;
        JsonArray list = new JsonArray();
        for (JsonObject row : rows) {
            total += row.get("score").getAsInt();
        }
        int start = call.num("startNo", 0);
        int end = Math.min(rows.size(), start + call.num("rowCount", 10));
        for (int i = start; i < end; i++) {
            JsonObject point = rows.get(i).deepCopy();
            point.remove("doctorUID");
            list.add(point);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalScore", total);
        data.add("pointList", list);
        return Reply.ok(data).page(rows.size(), Math.max(0, rows.size() - end));
    }

    /**
     * The doctor's patient plans on day (yyyyMMddHHmmss; absent means today), paged; each with the
     * patient's name from the patient list.
     */
    static Reply plansOfDay(Call call) {
        String day = call.str("day") == null ? day(0) : call.str("day").substring(0, 8);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : rowsOf("plans", call.doctor)) {
            if (row.get("day").getAsString().equals(day)) {
                rows.add(row);
            }
        }
        int start = call.num("startNo", 0);
        int end = Math.min(rows.size(), start + call.num("rowCount", 10));
        JsonArray data = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject plan = new JsonObject();
            String uid = rows.get(i).get("patientUid").getAsString();
            JsonObject patient = StubServer.find("patients", "patientUID", uid);
            plan.addProperty("patientUid", Integer.parseInt(uid));
            plan.addProperty("name", patient == null ? "" : patient.get("patientName").getAsString());
            plan.add("planStudyName", rows.get(i).get("planStudyName"));
            data.add(plan);
        }
        return Reply.ok(data).page(rows.size(), Math.max(0, rows.size() - end));
    }

    /** Stores the doctor's feedback text with its time. */
    static Reply feedback(Call call) {
        String content = call.str("content");
        if (content == null || content.isEmpty()) {
            return Reply.fail(400, "反馈内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("doctorUID", call.doctor.get("doctorUID").getAsString());
        row.addProperty("content", content);
        row.addProperty("time", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        StubServer.db.getAsJsonArray("feedbacks").add(row);
        return Reply.ok(null);
    }

    /**
     * oldPassword and newPassword as stored hashes: checks the old one and stores the new one,
     * after which calls signed with the old password get 1002.
     */
    static Reply modifyPassword(Call call) {
        String old = call.str("oldPassword");
        String now = call.str("newPassword");
        if (old == null || !old.equalsIgnoreCase(call.doctor.get("password").getAsString())) {
            return Reply.fail(2002, "原密码错误");
        }
        if (now == null || now.length() != 32) {
            return Reply.fail(400, "新密码无效");
        }
        call.doctor.addProperty("password", now.toLowerCase());
        return Reply.ok(null);
    }

    /** Feedback stored for the doctor, oldest first (read by tests). */
    public static List<String> feedbackOf(String doctorUID) {
        synchronized (StubServer.class) {
            List<String> texts = new ArrayList<>();
            for (JsonElement e : StubServer.db.getAsJsonArray("feedbacks")) {
                if (e.getAsJsonObject().get("doctorUID").getAsString().equals(doctorUID)) {
                    texts.add(e.getAsJsonObject().get("content").getAsString());
                }
            }
            return texts;
        }
    }

    private static boolean signedOn(JsonObject doctor, int offset) {
        String day = day(offset);
        for (JsonObject row : rowsOf("signIns", doctor)) {
            if (row.get("day").getAsString().equals(day)) {
                return true;
            }
        }
        return false;
    }

    /** yyyyMMdd of today plus offset days. */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }
}
