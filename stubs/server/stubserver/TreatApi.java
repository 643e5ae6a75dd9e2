/*
 * Stand-in for the doctors' backend server (no registry serves it): the treatment screens of the
 * hospital patient detail — the patient calendar (doctor/patient/calendar/*, side-effect levels
 * set from it: doctor/patient/rtog/add, doctor/patient/ctcae/add), chemotherapy plans
 * (doctor/chemo/plan*, chemo/plan_config/list, doctor/rtplan/schedule), the chemotherapy adverse
 * events (doctor/addae/list, doctor/ae/*, doctor/patient/ctcae/*) and the education materials
 * (v3.8/doctor/patient/edu/*, keywords/categorys/get; pages under treat/edu/).
 */
package stubserver;

import static stubserver.StubServer.db;
import static stubserver.StubServer.myPatient;
import static stubserver.StubServer.noPatient;
import static stubserver.StubServer.now;
import static stubserver.StubServer.patientUid;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class TreatApi {

    static void register() {
        StubServer.on("doctor/patient/calendar/datas/v3p5", StubServer.AES, TreatApi::monthMarks);
        StubServer.on("doctor/patient/calendar/list", StubServer.AES, TreatApi::dayDetail);
        StubServer.on("doctor/patient/rtog/add", StubServer.AES, TreatApi::addRtog);
        StubServer.on("doctor/patient/ctcae/add", StubServer.AES, TreatApi::addCtcae);
        StubServer.on("doctor/chemo/plan", StubServer.AES, TreatApi::chemoPlan);
        StubServer.on("doctor/chemo/plan/save", StubServer.AES, TreatApi::saveChemoPlan);
        StubServer.on("chemo/plan_config/list", StubServer.AES, TreatApi::planConfigs);
        StubServer.on("doctor/rtplan/schedule", StubServer.AES, TreatApi::rtSchedule);
        StubServer.on("doctor/ae/list", StubServer.AES, call -> Reply.ok(db("aeCatalogue")));
        StubServer.on("doctor/addae/list", StubServer.AES, TreatApi::shortlist);
        StubServer.on("doctor/ae/save", StubServer.AES, TreatApi::saveShortlist);
        StubServer.on("doctor/patient/ctcae/list", StubServer.AES, TreatApi::ctcaeList);
        StubServer.on("doctor/patient/ctcae/clean/add", StubServer.AES, TreatApi::replaceCtcaes);
        StubServer.on("doctor/patient/ctcae/del", StubServer.AES, TreatApi::deleteCtcaes);
        StubServer.on("keywords/categorys/get", StubServer.OPEN, TreatApi::categories);
        StubServer.on("v3.8/doctor/patient/edu/my_doc/list", StubServer.AES, TreatApi::myDocs);
        StubServer.on("v3.8/doctor/patient/edu/doc/list", StubServer.AES, TreatApi::libraryDocs);
        StubServer.on("v3.8/doctor/patient/edu/doc/save", StubServer.AES, TreatApi::saveDoc);
        StubServer.on("v3.8/doctor/patient/edu/doc/store", StubServer.AES, TreatApi::storeDoc);
        StubServer.on("v3.8/doctor/patient/edu/doc/delete", StubServer.AES, TreatApi::deleteDocs);
        StubServer.on("v3.8/doctor/patient/edu/doc/send", StubServer.AES, TreatApi::sendDoc);
        for (String key : new String[] {"ctcaeRecords", "rtogRecords", "chemoPlans", "rtPlanSchedules", "calendarMarks", "treatmentDays"}) {
            shiftDates(db(key));
        }
    }

    /** The seed dates in treat.json are written as seen on 2026-12-16; they move to the server's day. */
    static final String SEED_DAY = "20261216";

    private static void shiftDates(JsonElement element) {
        for (Map.Entry<String, JsonElement> field : element.isJsonObject() ? element.getAsJsonObject().entrySet() : new ArrayList<Map.Entry<String, JsonElement>>()) {
            String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
            if (value.matches("20\\d{6}(\\d{6})?")) {
                field.setValue(new com.google.gson.JsonPrimitive(value.length() == 8 ? shiftDay(value) : shiftDay(value.substring(0, 8)) + value.substring(8)));
            } else if (!field.getValue().isJsonPrimitive()) {
                shiftDates(field.getValue());
            }
        }
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(TreatApi::shiftDates);
        }
    }

    /** A seed day (yyyyMMdd) moved by as many days as lie between SEED_DAY and today. */
    public static String shiftDay(String day) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY);
            long days = Math.round((format.parse(format.format(new Date())).getTime() - format.parse(SEED_DAY).getTime()) / 86400000.0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(day));
            calendar.add(Calendar.DAY_OF_MONTH, (int) days);
            return format.format(calendar.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day, e);
        }
    }

    private static final String DAY = "yyyyMMdd", TIME = "yyyyMMddHHmmss";

    private static String doctorUID(Call call) {
        return call.doctor.get("doctorUID").getAsString();
    }

    // ---- calendar ----

    /** The chemo plans of the patient. */
    private static List<JsonObject> plansOf(String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db("chemoPlans")) {
            if (uid.equals(str(e.getAsJsonObject(), "patientUid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Start day of course k (1-based) of a plan. */
    private static Calendar courseStart(JsonObject plan, int k) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(DAY).parse(plan.get("beginDate").getAsString().substring(0, 8)));
        c.add(Calendar.DAY_OF_YEAR, (k - 1) * plan.get("courseCircle").getAsInt());
        return c;
    }

    /**
     * {dstPatientUid, hospital ids, date}: the days of date's month that carry something — stored
     * milestones (calendarMarks), the start of each chemo course (d006 with its number) and a dot
     * on days with side-effect records.
     */
    static Reply monthMarks(Call call) throws Exception {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        String month = call.str("date").substring(0, 6);
        Map<String, JsonObject> days = new TreeMap<>();
        for (JsonElement e : db("calendarMarks")) {
            JsonObject m = e.getAsJsonObject();
            if (uid.equals(str(m, "patientUid")) && m.get("date").getAsString().startsWith(month)) {
                JsonObject d = m.deepCopy();
                d.remove("patientUid");
                days.put(m.get("date").getAsString().substring(0, 8), d);
            }
        }
        for (JsonObject plan : plansOf(uid)) {
            for (int k = 1; k <= plan.get("totalCourseNum").getAsInt(); k++) {
                String day = new SimpleDateFormat(DAY).format(courseStart(plan, k).getTime());
                if (day.startsWith(month)) {
                    JsonObject d = days.computeIfAbsent(day, x -> new JsonObject());
                    d.addProperty("contentNo", "d006");
                    d.addProperty("courseNum", k);
                }
            }
        }
        for (String list : new String[] {"rtogRecords", "ctcaeRecords"}) {
            for (JsonElement e : db(list)) {
                JsonObject r = e.getAsJsonObject();
                String date = str(r, list.equals("rtogRecords") ? "rtogDate" : "ctcaeDate");
                if (uid.equals(str(r, "patientUid")) && date != null && date.startsWith(month)) {
                    days.computeIfAbsent(date.substring(0, 8), x -> new JsonObject()).addProperty("showDot", 1);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> d : days.entrySet()) {
            d.getValue().addProperty("date", d.getKey() + "000000");
            out.add(d.getValue());
        }
        return Reply.ok(out);
    }

    /** For each organ (AE) of the patient, its latest record dated on or before the day's end. */
    private static JsonArray sideEffects(String list, String keyField, String dateField, String uid, String dayEnd) {
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonElement e : db(list)) {
            JsonObject r = e.getAsJsonObject();
            String date = str(r, dateField);
            if (!uid.equals(str(r, "patientUid")) || date == null || date.compareTo(dayEnd) > 0
                    || (r.has("rtogType") && r.get("rtogType").getAsInt() != 1)) {
                continue;
            }
            String key = r.get(keyField).getAsString();
            if (!latest.containsKey(key) || str(latest.get(key), dateField).compareTo(date) <= 0) {
                latest.put(key, r);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject r : latest.values()) {
            JsonObject s = new JsonObject();
            s.addProperty("key", r.get(keyField).getAsString());
            s.addProperty("levelNo", r.get("levelNo").getAsInt());
            if (r.has("aeKey")) {
                s.addProperty("nameCn", aeName(r.get("aeKey").getAsString()));
            }
            out.add(s);
        }
        return out;
    }

    private static final String[] COURSE_STATUS = {"", "未开始", "进行中", "已结束", "已终止", "暂停"};

    /**
     * {ids, date}: the day's radiotherapy stages and remarks (treatmentDays), the side effects as
     * they stand that day, and the chemo plans whose courses cover the day (with the current
     * course number).
     */
    static Reply dayDetail(Call call) throws Exception {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        String day = call.str("date").substring(0, 8);
        JsonObject rts = new JsonObject();
        JsonArray progresses = new JsonArray();
        JsonArray remarks = new JsonArray();
        for (JsonElement e : db("treatmentDays")) {
            JsonObject d = e.getAsJsonObject();
            if (uid.equals(str(d, "patientUid")) && day.equals(str(d, "date"))) {
                progresses.addAll(d.getAsJsonArray("progresses"));
                remarks.addAll(d.getAsJsonArray("remarks"));
            }
        }
        rts.add("progresses", progresses);
        rts.add("sideEffects", sideEffects("rtogRecords", "organTissueNo", "rtogDate", uid, day + "235959"));
        JsonObject chemos = new JsonObject();
        chemos.add("sideEffects", sideEffects("ctcaeRecords", "aeKey", "ctcaeDate", uid, day + "235959"));
        JsonArray plans = new JsonArray();
        Date date = new SimpleDateFormat(DAY).parse(day);
        for (JsonObject plan : plansOf(uid)) {
            int total = plan.get("totalCourseNum").getAsInt();
            if (date.before(courseStart(plan, 1).getTime()) || !date.before(courseStart(plan, total + 1).getTime())) {
                continue;
            }
            int current = 1;
            while (current < total && !date.before(courseStart(plan, current + 1).getTime())) {
                current++;
            }
            JsonObject p = new JsonObject();
            for (String f : new String[] {"chemoPlanUid", "planName", "txType", "courseStatus", "operTime", "operatorName", "operType"}) {
                p.add(f, plan.get(f));
            }
            p.addProperty("currCourseNum", current);
            p.addProperty("courseStatusDisplay", COURSE_STATUS[plan.get("courseStatus").getAsInt()]);
            plans.add(p);
        }
        chemos.add("plan", plans);
        chemos.addProperty("showAdd", 1);
        JsonObject out = new JsonObject();
        out.add("rts", rts);
        out.add("chemos", chemos);
        out.add("remarks", remarks);
        return Reply.ok(out);
    }

    /** Whether every row holds a grade 0-4. */
    private static boolean graded(JsonArray rows) {
        for (JsonElement e : rows) {
            JsonElement level = e.getAsJsonObject().get("levelNo");
            if (level == null || level.getAsInt() < 0 || level.getAsInt() > 4) {
                return false;
            }
        }
        return rows.size() > 0;
    }

    /** {ids, organTissueNo, rtogs:[{rtogType, levelNo}]}: records the levels, dated now. */
    static Reply addRtog(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null || call.num("organTissueNo", -1) < 0) {
            return noPatient();
        }
        if (!call.body.has("rtogs") || !graded(call.body.getAsJsonArray("rtogs"))) {
            return Reply.fail(201, "请选择等级");
        }
        for (JsonElement e : call.body.getAsJsonArray("rtogs")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("patientUid", uid);
            r.addProperty("organTissueNo", call.num("organTissueNo", -1));
            r.addProperty("rtogDate", now());
            db("rtogRecords").add(r);
        }
        return Reply.ok(null);
    }

    /** {ids, aeKey, ctcaes:[{levelNo}]}: records the levels, dated now. */
    static Reply addCtcae(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        if (call.str("aeKey") == null || aeEntry(call.str("aeKey")) == null) {
            return Reply.fail(201, "不良事件不存在");
        }
        if (!call.body.has("ctcaes") || !graded(call.body.getAsJsonArray("ctcaes"))) {
            return Reply.fail(201, "请选择等级");
        }
        for (JsonElement e : call.body.getAsJsonArray("ctcaes")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("patientUid", uid);
            r.addProperty("aeKey", call.str("aeKey"));
            r.addProperty("ctcaeDate", now());
            if (!r.has("daysValue")) {
                r.addProperty("daysValue", -1);
            }
            db("ctcaeRecords").add(r);
        }
        return Reply.ok(null);
    }

    // ---- chemotherapy plans ----

    static Reply chemoPlan(Call call) {
        JsonObject plan = StubServer.find("chemoPlans", "chemoPlanUid", String.valueOf(call.num("chemoPlanUid", 0)));
        if (plan == null || myPatient(call.doctor, str(plan, "patientUid")) == null) {
            return Reply.fail(201, "化疗方案不存在");
        }
        return Reply.ok(plan);
    }

    /**
     * Creates (no chemoPlanUid) or updates a plan of the hospital patient. Required: txType 1-3,
     * planName, totalCourseNum 1-10, beginDate, courseCircle >= 2, remindAdvanceDay when reminding.
     */
    static Reply saveChemoPlan(Call call) {
        String hp = call.str("hospitalPatientUid");
        String uid = hp != null && hp.startsWith("HP") ? hp.substring(2) : null;
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        int total, circle;
        try {
            total = Integer.parseInt(call.str("totalCourseNum"));
            circle = Integer.parseInt(call.str("courseCircle"));
        } catch (Exception e) {
            return Reply.fail(201, "疗程数或周期有误");
        }
        int txType = call.num("txType", 0);
        String name = call.str("planName");
        String begin = call.str("beginDate");
        if (txType < 1 || txType > 3 || name == null || name.trim().isEmpty() || total < 1 || total > 10 || circle < 2
                || begin == null || !begin.matches("\\d{14}")) {
            return Reply.fail(201, "化疗方案信息不完整");
        }
        if (call.num("isRemind", 0) == 1 && call.num("remindAdvanceDay", 0) < 1) {
            return Reply.fail(201, "请设置提前提醒天数");
        }
        JsonObject plan;
        if (call.body.has("chemoPlanUid")) {
            plan = StubServer.find("chemoPlans", "chemoPlanUid", String.valueOf(call.num("chemoPlanUid", 0)));
            if (plan == null || !uid.equals(str(plan, "patientUid"))) {
                return Reply.fail(201, "化疗方案不存在");
            }
            plan.addProperty("operType", 2);
        } else {
            int next = 1;
            for (JsonElement e : db("chemoPlans")) {
                next = Math.max(next, e.getAsJsonObject().get("chemoPlanUid").getAsInt() + 1);
            }
            plan = new JsonObject();
            plan.addProperty("chemoPlanUid", next);
            plan.addProperty("patientUid", uid);
            plan.addProperty("hospitalPatientUid", hp);
            plan.addProperty("hospitalUid", call.str("hospitalUid"));
            plan.addProperty("systemType", call.str("systemType"));
            plan.addProperty("currCourseNum", 1);
            plan.addProperty("courseStatus", 1);
            plan.addProperty("operType", 1);
            db("chemoPlans").add(plan);
        }
        plan.addProperty("txType", txType);
        plan.addProperty("planName", name.trim());
        plan.addProperty("totalCourseNum", total);
        plan.addProperty("courseCircle", circle);
        plan.addProperty("beginDate", begin);
        if (call.body.has("courseStatus")) {
            plan.addProperty("courseStatus", call.num("courseStatus", 1));
        }
        plan.addProperty("isRemind", call.num("isRemind", 0));
        if (call.num("isRemind", 0) == 1) {
            plan.addProperty("remindAdvanceDay", call.num("remindAdvanceDay", 1));
        } else {
            plan.remove("remindAdvanceDay");
        }
        plan.addProperty("operTime", now());
        plan.addProperty("operatorName", call.doctor.has("doctorName") ? call.doctor.get("doctorName").getAsString() : doctorUID(call));
        return Reply.ok(null);
    }

    /** {diseaseName}: the configured plans of that disease. */
    static Reply planConfigs(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db("chemoPlanConfigs")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("diseaseName").getAsString().equals(call.str("diseaseName"))) {
                JsonObject p = new JsonObject();
                p.add("planName", c.get("planName"));
                p.add("courseCircle", c.get("courseCircle"));
                out.add(p);
            }
        }
        return Reply.ok(out);
    }

    /** {hospital ids}: the radiotherapy plan start of the patient, if one is scheduled. */
    static Reply rtSchedule(Call call) {
        JsonObject s = StubServer.find("rtPlanSchedules", "hospitalPatientUid", call.str("hospitalPatientUid"));
        if (s == null) {
            return Reply.fail(201, "暂无放疗计划");
        }
        JsonObject out = new JsonObject();
        out.add("rtPlanStartTime", s.get("rtPlanStartTime"));
        return Reply.ok(out);
    }

    // ---- adverse events (CTCAE) ----

    private static JsonObject aeEntry(String key) {
        for (JsonElement g : db("aeCatalogue")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("childList")) {
                if (c.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String aeName(String key) {
        JsonObject ae = aeEntry(key);
        return ae == null ? key : ae.get("cnName").getAsString();
    }

    private static JsonObject side(String key) {
        JsonObject ae = aeEntry(key);
        JsonObject s = new JsonObject();
        s.addProperty("aeKey", key);
        s.addProperty("aeCn", ae.get("cnName").getAsString());
        s.add("description", ae.get("description"));
        return s;
    }

    private static JsonArray shortlistKeys(Call call) {
        JsonObject mine = StubServer.find("doctorAes", "doctorUID", doctorUID(call));
        return mine == null ? new JsonArray() : mine.getAsJsonArray("aes");
    }

    /** The doctor's adverse-event shortlist with catalogue names and grade descriptions. */
    static Reply shortlist(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement k : shortlistKeys(call)) {
            if (aeEntry(k.getAsString()) != null) {
                out.add(side(k.getAsString()));
            }
        }
        return Reply.ok(out);
    }

    /** {aes: "<JSON list of keys>"}: replaces the shortlist; 1 to 20 catalogue keys. */
    static Reply saveShortlist(Call call) {
        JsonArray keys;
        try {
            keys = JsonParser.parseString(call.str("aes")).getAsJsonArray();
        } catch (Exception e) {
            return Reply.fail(201, "参数错误");
        }
        if (keys.size() < 1 || keys.size() > 20) {
            return Reply.fail(201, "请选择1-20个不良事件");
        }
        for (JsonElement k : keys) {
            if (aeEntry(k.getAsString()) == null) {
                return Reply.fail(201, "不良事件不存在");
            }
        }
        JsonArray all = db("doctorAes");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (doctorUID(call).equals(str(all.get(i).getAsJsonObject(), "doctorUID"))) {
                all.remove(i);
            }
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("doctorUID", doctorUID(call));
        mine.add("aes", keys);
        all.add(mine);
        return Reply.ok(null);
    }

    /** The patient's adverse events that have entries, each with its entries oldest first. */
    static Reply ctcaeList(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        Map<String, JsonObject> sides = new LinkedHashMap<>();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : db("ctcaeRecords")) {
            if (uid.equals(str(e.getAsJsonObject(), "patientUid"))) {
                records.add(e.getAsJsonObject());
            }
        }
        records.sort((a, b) -> a.get("ctcaeDate").getAsString().compareTo(b.get("ctcaeDate").getAsString()));
        for (JsonObject r : records) {
            String key = r.get("aeKey").getAsString();
            JsonObject s = sides.computeIfAbsent(key, k -> {
                JsonObject o = side(k);
                o.add("ctcaes", new JsonArray());
                return o;
            });
            JsonObject entry = new JsonObject();
            entry.add("levelNo", r.get("levelNo"));
            entry.add("daysValue", r.get("daysValue"));
            entry.add("ctcaeDate", r.get("ctcaeDate"));
            s.getAsJsonArray("ctcaes").add(entry);
        }
        return Reply.ok(toArray(sides.values()));
    }

    private static JsonArray toArray(Collection<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static void removeCtcaes(String uid, String aeKey) {
        JsonArray all = db("ctcaeRecords");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject r = all.get(i).getAsJsonObject();
            if (uid.equals(str(r, "patientUid")) && aeKey.equals(str(r, "aeKey"))) {
                all.remove(i);
            }
        }
    }

    /**
     * {ids, aeKey, ctcaes?: "<JSON list of {levelNo, daysValue, ctcaeDate}>"}: replaces all entries
     * of the event; each entry needs a grade 0-4 and a date.
     */
    static Reply replaceCtcaes(Call call) {
        String uid = patientUid(call);
        String aeKey = call.str("aeKey");
        if (myPatient(call.doctor, uid) == null) {
            return noPatient();
        }
        if (aeKey == null || aeEntry(aeKey) == null) {
            return Reply.fail(201, "不良事件不存在");
        }
        JsonArray entries = call.str("ctcaes") == null ? new JsonArray() : JsonParser.parseString(call.str("ctcaes")).getAsJsonArray();
        for (JsonElement e : entries) {
            JsonObject r = e.getAsJsonObject();
            if (!r.has("levelNo") || r.get("levelNo").getAsInt() < 0 || r.get("levelNo").getAsInt() > 4
                    || str(r, "ctcaeDate") == null) {
                return Reply.fail(201, "请先完善空白损伤记录");
            }
        }
        removeCtcaes(uid, aeKey);
        for (JsonElement e : entries) {
            JsonObject r = e.getAsJsonObject();
            JsonObject rec = new JsonObject();
            rec.addProperty("patientUid", uid);
            rec.addProperty("aeKey", aeKey);
            rec.add("levelNo", r.get("levelNo"));
            rec.addProperty("daysValue", r.has("daysValue") ? r.get("daysValue").getAsInt() : -1);
            rec.add("ctcaeDate", r.get("ctcaeDate"));
            db("ctcaeRecords").add(rec);
        }
        return Reply.ok(null);
    }

    static Reply deleteCtcaes(Call call) {
        String uid = patientUid(call);
        if (myPatient(call.doctor, uid) == null || call.str("aeKey") == null) {
            return noPatient();
        }
        removeCtcaes(uid, call.str("aeKey"));
        return Reply.ok(null);
    }

    // ---- education materials ----

    /** {keywords:[k], loadChildDataGrade}: the category trees of those keywords. */
    static Reply categories(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement k : call.body.getAsJsonArray("keywords")) {
            for (JsonElement c : db("eduCategories")) {
                if (c.getAsJsonObject().get("keyword").getAsString().equals(k.getAsString())) {
                    out.add(c);
                }
            }
        }
        return Reply.ok(out);
    }

    private static JsonArray docList(Call call) {
        JsonObject mine = StubServer.find("doctorEduDocs", "doctorUID", doctorUID(call));
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("doctorUID", doctorUID(call));
            mine.add("docs", new JsonArray());
            db("doctorEduDocs").add(mine);
        }
        return mine.getAsJsonArray("docs");
    }

    private static boolean has(JsonArray list, int uid) {
        for (JsonElement e : list) {
            if (e.getAsInt() == uid) {
                return true;
            }
        }
        return false;
    }

    /** A material as the app reads it, with isMyDoc for the doctor and isSend for the patient. */
    private static JsonObject material(JsonObject doc, Call call) {
        int uid = doc.get("eduDocUid").getAsInt();
        JsonObject m = new JsonObject();
        m.addProperty("eduDocUid", uid);
        m.add("title", doc.get("title"));
        m.addProperty("downloadUrl", StubServer.BASE_URL + "treat/edu/" + uid + ".html");
        m.addProperty("isMyDoc", has(docList(call), uid) ? 1 : 0);
        int sent = 0;
        for (JsonElement e : db("eduSends")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("eduDocUid").getAsInt() == uid && s.get("hospitalPatientUid").getAsString().equals(call.str("hospitalPatientUid"))) {
                sent = 1;
            }
        }
        m.addProperty("isSend", sent);
        return m;
    }

    /** The doctor's own and stored materials, newest first. */
    static Reply myDocs(Call call) {
        JsonArray out = new JsonArray();
        JsonArray mine = docList(call);
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject doc = StubServer.find("eduDocs", "eduDocUid", mine.get(i).getAsString());
            if (doc != null) {
                out.add(material(doc, call));
            }
        }
        return Reply.ok(out);
    }

    /** {startNo, rowCount, categoryKey}: the library materials of a category, paged. */
    static Reply libraryDocs(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db("eduDocs")) {
            JsonObject doc = e.getAsJsonObject();
            if (String.valueOf(call.str("categoryKey")).equals(str(doc, "categoryKey"))) {
                found.add(doc);
            }
        }
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(found.size(), start + call.num("rowCount", 20));
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            rows.add(material(found.get(i), call));
        }
        return Reply.ok(rows).page(found.size(), Math.max(0, found.size() - end));
    }

    /** {title (<= 30), content (<= 300)}: a new own material, its page written for the viewer. */
    static Reply saveDoc(Call call) throws Exception {
        String title = call.str("title");
        String content = call.str("content");
        if (title == null || title.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            return Reply.fail(201, "标题和内容不能为空");
        }
        if (title.length() > 30 || content.length() > 300) {
            return Reply.fail(201, "标题或内容过长");
        }
        int uid = 1;
        for (JsonElement e : db("eduDocs")) {
            uid = Math.max(uid, e.getAsJsonObject().get("eduDocUid").getAsInt() + 1);
        }
        JsonObject doc = new JsonObject();
        doc.addProperty("eduDocUid", uid);
        doc.addProperty("title", title);
        doc.addProperty("content", content);
        doc.addProperty("ownerDoctorUID", doctorUID(call));
        db("eduDocs").add(doc);
        docList(call).add(uid);
        File page = new File(StubServer.fileRoot(), "treat/edu/" + uid + ".html");
        page.getParentFile().mkdirs();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + escape(content) + "</p></body></html>";
        Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return Reply.ok(null);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** {eduDocUid}: adds a library material to the doctor's materials. */
    static Reply storeDoc(Call call) {
        int uid = call.num("eduDocUid", 0);
        if (StubServer.find("eduDocs", "eduDocUid", String.valueOf(uid)) == null) {
            return Reply.fail(201, "资料不存在");
        }
        if (!has(docList(call), uid)) {
            docList(call).add(uid);
        }
        return Reply.ok(null);
    }

    /** {eduDocUidList}: removes them from the doctor's materials. */
    static Reply deleteDocs(Call call) {
        JsonArray mine = docList(call);
        for (JsonElement e : call.body.getAsJsonArray("eduDocUidList")) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                if (mine.get(i).getAsInt() == e.getAsInt()) {
                    mine.remove(i);
                }
            }
        }
        return Reply.ok(null);
    }

    /**
     * {eduDocUid, hospitalDoctorUid, hospitalPatientUidList, hospitalUid, systemType}: records a
     * send to each listed patient of the doctor and keeps the material among the doctor's.
     */
    static Reply sendDoc(Call call) {
        int uid = call.num("eduDocUid", 0);
        JsonArray patients = call.body.has("hospitalPatientUidList") ? call.body.getAsJsonArray("hospitalPatientUidList") : new JsonArray();
        if (StubServer.find("eduDocs", "eduDocUid", String.valueOf(uid)) == null) {
            return Reply.fail(201, "资料不存在");
        }
        if (patients.size() == 0) {
            return Reply.fail(201, "请选择患者");
        }
        for (JsonElement p : patients) {
            String hp = p.isJsonNull() ? "" : p.getAsString();
            if (!hp.startsWith("HP") || myPatient(call.doctor, hp.substring(2)) == null) {
                return noPatient();
            }
        }
        for (JsonElement p : patients) {
            JsonObject s = new JsonObject();
            s.addProperty("eduDocUid", uid);
            s.addProperty("hospitalPatientUid", p.getAsString());
            s.addProperty("doctorUID", doctorUID(call));
            s.addProperty("sendTime", now());
            db("eduSends").add(s);
        }
        if (!has(docList(call), uid)) {
            docList(call).add(uid);
        }
        return Reply.ok(null);
    }
}
