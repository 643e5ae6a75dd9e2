/*
 * Stand-in for the doctors' backend server (no registry serves it): the statistics centre —
 * patient counts from the stored patients and their stays, physicist tasks, treatments and
 * equipment use of a day or month, and the fee statistics page (v3.9/bill/doctor).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class StatsApi {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /** A date of the data file relative to the server's start: "D+0 08:30" (days from today) or "M-1/05 08:30" (day 5 of last month). */
    private static final Pattern RELATIVE = Pattern.compile("([DM])([+-]\\d+)(?:/(\\d+))? (\\d\\d):(\\d\\d)");

    /** Registers the endpoints, and the fee page on the given server, which serves pages outside /v2/. */
    static void register(HttpServer http) {
        for (String list : new String[] {"patientStays", "physicsTasks", "treatments", "equipmentFaults", "bills"}) {
            for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
                JsonObject row = e.getAsJsonObject();
                for (String field : new String[] {"date", "inDate", "outDate"}) {
                    if (row.has(field)) {
                        row.addProperty(field, resolve(row.get(field).getAsString()));
                    }
                }
            }
        }
        StubServer.on("doctor/patient/statistics", StubServer.AES, StatsApi::patients);
        StubServer.on("doctor/physicsteacher/task/count", StubServer.AES, StatsApi::tasks);
        StubServer.on("doctor/treatment/count", StubServer.AES, StatsApi::treatments);
        StubServer.on("doctor/equipment/statistics", StubServer.AES, StatsApi::equipment);
        http.createContext("/v3.9/bill/doctor", StatsApi::feePage);
    }

    private static String resolve(String date) {
        Matcher m = RELATIVE.matcher(date);
        if (!m.matches()) {
            return date;
        }
        Calendar c = Calendar.getInstance();
        if (m.group(1).equals("D")) {
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, Integer.parseInt(m.group(2)));
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
        }
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
        c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
        c.set(Calendar.SECOND, 0);
        return FORMAT.format(c.getTime());
    }

    /**
     * [start, end) of the month "yyyy-M"; without a month, of today (wholeMonth false) or of the
     * current month. Null for a month in another form.
     */
    private static String[] period(String month, boolean wholeMonth) {
        Calendar c = Calendar.getInstance();
        if (month != null) {
            if (!month.matches("\\d{4}-\\d{1,2}")) {
                return null;
            }
            String[] parts = month.split("-");
            c.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
        } else if (wholeMonth) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        String start = FORMAT.format(c.getTime());
        c.add(month != null || wholeMonth ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        return new String[] {start, FORMAT.format(c.getTime())};
    }

    private static boolean within(JsonObject row, String field, String[] period) {
        String date = row.has(field) ? row.get(field).getAsString() : null;
        return date != null && date.compareTo(period[0]) >= 0 && date.compareTo(period[1]) < 0;
    }

    /** The months the picker offers: from the first of the month of the list's earliest date up to now. */
    private static JsonObject dateMaps(String list, String field) {
        String now = FORMAT.format(new Date());
        String first = now;
        for (JsonElement e : StubServer.db.getAsJsonArray(list)) {
            String date = e.getAsJsonObject().get(field).getAsString();
            first = date.compareTo(first) < 0 ? date : first;
        }
        JsonObject maps = new JsonObject();
        maps.addProperty("startDate", first.substring(0, 6) + "01000000");
        maps.addProperty("endDate", now);
        return maps;
    }

    private static Reply refused(Call call, int permission) {
        for (JsonElement p : call.doctor.getAsJsonArray("permissions")) {
            if (p.getAsInt() == permission) {
                return null;
            }
        }
        return Reply.fail(403, "没有查看权限");
    }

    /** Counts of a map as [{nameField, countField}] rows, in the order first met. */
    private static JsonArray rows(Map<String, Integer> counts, String nameField, String countField) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty(nameField, entry.getKey());
            row.addProperty(countField, entry.getValue());
            rows.add(row);
        }
        return rows;
    }

    /**
     * {month?}, over the patients with a stay (patientStays, their admission and discharge dates):
     * without a month the patients in hospital now and those admitted today; with one,
     * those in hospital at any time of that month, admitted and discharged in it. Reception per
     * doctor, treatment options and disease shares are over the patients counted in hospital.
     */
    static Reply patients(Call call) {
        Reply refused = refused(call, 4005);
        String month = call.str("month");
        String[] period = period(month, true);
        if (refused != null || period == null) {
            return refused != null ? refused : Reply.fail(400, "月份格式错误");
        }
        String[] today = period(null, false);
        int in = 0, added = 0, out = 0;
        Map<String, Integer> doctors = new LinkedHashMap<>(), options = new LinkedHashMap<>(), diseases = new LinkedHashMap<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("patients")) {
            JsonObject patient = e.getAsJsonObject();
            JsonObject stay = StubServer.find("patientStays", "patientUID", patient.get("patientUID").getAsString());
            if (stay == null) {
                continue;
            }
            boolean counted;
            if (month == null) {
                counted = patient.get("isInHospital").getAsInt() == 1;
                added += within(stay, "inDate", today) ? 1 : 0;
            } else {
                counted = stay.get("inDate").getAsString().compareTo(period[1]) < 0
                        && (!stay.has("outDate") || stay.get("outDate").getAsString().compareTo(period[0]) >= 0);
                added += counted && within(stay, "inDate", period) ? 1 : 0;
                out += counted && within(stay, "outDate", period) ? 1 : 0;
            }
            if (!counted) {
                continue;
            }
            in++;
            JsonObject doctor = StubServer.find("doctors", "doctorUID", patient.get("doctorUID").getAsString());
            doctors.merge(doctor.get("doctorName").getAsString(), 1, Integer::sum);
            if (patient.has("patientType")) {
                options.merge(patient.get("patientType").getAsString(), 1, Integer::sum);
            }
            diseases.merge(patient.get("disease").getAsString(), 1, Integer::sum);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("inPatientCount", in);
        counts.addProperty("addPatientCount", added);
        counts.addProperty("outPatientCount", out);
        JsonArray shares = new JsonArray();
        for (Map.Entry<String, Integer> disease : diseases.entrySet()) {
            JsonObject share = new JsonObject();
            share.addProperty("diseaseName", disease.getKey());
            share.addProperty("proportion", disease.getValue() * 100f / in);
            shares.add(share);
        }
        JsonObject data = new JsonObject();
        data.add("dateMaps", dateMaps("patientStays", "inDate"));
        data.add("patientCountMaps", counts);
        data.add("doctorReceptionMaps", rows(doctors, "doctorName", "recetionCount"));
        data.add("treatmentOptionMaps", rows(options, "treatmentName", "count"));
        data.add("diseaseTypeMaps", shares);
        return Reply.ok(data);
    }

    /**
     * {month?}: the physicists' tasks of that month (without one, of the current month): how many
     * physicists and tasks, per physicist the tasks by treatment, and the tasks by treatment.
     */
    static Reply tasks(Call call) {
        Reply refused = refused(call, 4007);
        String[] period = period(call.str("month"), true);
        if (refused != null || period == null) {
            return refused != null ? refused : Reply.fail(400, "月份格式错误");
        }
        Map<String, Map<String, Integer>> byPhysicist = new LinkedHashMap<>();
        Map<String, Integer> byTreatment = new LinkedHashMap<>();
        int total = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("physicsTasks")) {
            JsonObject task = e.getAsJsonObject();
            if (within(task, "date", period)) {
                String treatment = task.get("treatmentName").getAsString();
                byPhysicist.computeIfAbsent(task.get("physicist").getAsString(), k -> new LinkedHashMap<>())
                        .merge(treatment, 1, Integer::sum);
                byTreatment.merge(treatment, 1, Integer::sum);
                total++;
            }
        }
        JsonArray taskMaps = new JsonArray();
        for (Map.Entry<String, Map<String, Integer>> physicist : byPhysicist.entrySet()) {
            JsonObject map = new JsonObject();
            map.addProperty("doctorName", physicist.getKey());
            map.addProperty("taskCount", physicist.getValue().values().stream().mapToInt(Integer::intValue).sum());
            map.add("treatmentOptions", rows(physicist.getValue(), "treatmentName", "count"));
            taskMaps.add(map);
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("doctorCount", byPhysicist.size());
        counts.addProperty("totalTaskCount", total);
        JsonObject data = new JsonObject();
        data.add("dateMaps", dateMaps("physicsTasks", "date"));
        data.add("totalCountMaps", counts);
        data.add("taskMaps", taskMaps);
        data.add("treatmentMaps", rows(byTreatment, "treatmentName", "count"));
        return Reply.ok(data);
    }

    /**
     * {month?}: the treatments given that month (without one, today): patients treated and fields
     * given, and per device the treatments and fields.
     */
    static Reply treatments(Call call) {
        Reply refused = refused(call, 4009);
        String[] period = period(call.str("month"), false);
        if (refused != null || period == null) {
            return refused != null ? refused : Reply.fail(400, "月份格式错误");
        }
        Map<String, int[]> devices = new LinkedHashMap<>();
        Set<String> patients = new HashSet<>();
        int fields = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("treatments")) {
            JsonObject treatment = e.getAsJsonObject();
            if (within(treatment, "date", period)) {
                int[] device = devices.computeIfAbsent(treatment.get("deviceName").getAsString(), k -> new int[2]);
                device[0]++;
                device[1] += treatment.get("fields").getAsInt();
                fields += treatment.get("fields").getAsInt();
                patients.add(treatment.get("patientUID").getAsString());
            }
        }
        JsonArray detaileds = new JsonArray();
        for (Map.Entry<String, int[]> device : devices.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("deviceName", device.getKey());
            row.addProperty("treatmentCount", device.getValue()[0]);
            row.addProperty("wildCount", device.getValue()[1]);
            detaileds.add(row);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("allTreatmentCount", patients.size());
        summary.addProperty("allWildCount", fields);
        JsonObject data = new JsonObject();
        data.add("dateMaps", dateMaps("treatments", "date"));
        data.add("summary", summary);
        data.add("detaileds", detaileds);
        return Reply.ok(data);
    }

    /**
     * {month?}: equipment use of that month (without one, of the current month): devices, body
     * positions registered, treatments, and per device its treatments, faults and fault seconds;
     * a month without treatments or faults has no device rows.
     */
    static Reply equipment(Call call) {
        Reply refused = refused(call, 4011);
        String[] period = period(call.str("month"), true);
        if (refused != null || period == null) {
            return refused != null ? refused : Reply.fail(400, "月份格式错误");
        }
        Map<String, JsonObject> uses = new LinkedHashMap<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("equipment")) {
            JsonObject use = new JsonObject();
            String name = e.getAsJsonObject().get("equipmentName").getAsString();
            use.addProperty("equipmentName", name);
            use.addProperty("treatmentCount", 0);
            use.addProperty("faultCount", 0);
            use.addProperty("faultLength", 0);
            uses.put(name, use);
        }
        Set<String> positions = new HashSet<>();
        int treatments = 0;
        int faults = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("treatments")) {
            JsonObject treatment = e.getAsJsonObject();
            JsonObject use = uses.get(treatment.get("deviceName").getAsString());
            if (use != null && within(treatment, "date", period)) {
                use.addProperty("treatmentCount", use.get("treatmentCount").getAsInt() + 1);
                positions.add(treatment.get("patientUID").getAsString() + "/" + treatment.get("position").getAsString());
                treatments++;
            }
        }
        for (JsonElement e : StubServer.db.getAsJsonArray("equipmentFaults")) {
            JsonObject fault = e.getAsJsonObject();
            JsonObject use = uses.get(fault.get("equipmentName").getAsString());
            if (use != null && within(fault, "date", period)) {
                use.addProperty("faultCount", use.get("faultCount").getAsInt() + 1);
                use.addProperty("faultLength", use.get("faultLength").getAsInt() + fault.get("seconds").getAsInt());
                faults++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("equipmentCount", uses.size());
        counts.addProperty("positionCount", positions.size());
        counts.addProperty("treatmentCount", treatments);
        JsonArray useMaps = new JsonArray();
        if (treatments + faults > 0) {
            uses.values().forEach(useMaps::add);
        }
        JsonObject data = new JsonObject();
        data.add("dateMaps", dateMaps("treatments", "date"));
        data.add("equipmentCountMaps", counts);
        data.add("equipmentUseMaps", useMaps);
        return Reply.ok(data);
    }

    /**
     * The fee page, posted as a form billDate (yyyyMMddHHmmss, its month counts) and
     * statisticsType (1: the doctor's own fees by item; else the department's by doctor). The
     * doctor is known by the H5 session cookie login handed out (h5Cookies).
     */
    private static void feePage(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String html;
        synchronized (StubServer.class) {
            html = "<html><head><meta charset=\"utf-8\"></head><body>"
                    + feeTable(form, ex.getRequestHeaders().getFirst("Cookie")) + "</body></html>";
        }
        StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String feeTable(Map<String, String> form, String cookie) {
        String doctorUID = null;
        for (Map.Entry<String, JsonElement> doctor : StubServer.db.getAsJsonObject("h5Cookies").entrySet()) {
            for (JsonElement c : doctor.getValue().getAsJsonArray()) {
                JsonObject o = c.getAsJsonObject();
                if (cookie != null && cookie.contains(o.get("key").getAsString() + "=" + o.get("value").getAsString())) {
                    doctorUID = doctor.getKey();
                }
            }
        }
        String billDate = form.get("billDate");
        if (doctorUID == null) {
            return "<p>请重新登录</p>";
        } else if (billDate == null || !billDate.matches("\\d{6}.*")) {
            return "<p>日期格式错误</p>";
        }
        boolean own = "1".equals(form.get("statisticsType"));
        String month = billDate.substring(0, 6);
        Map<String, Double> sums = new LinkedHashMap<>();
        double total = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("bills")) {
            JsonObject bill = e.getAsJsonObject();
            String billDoctor = bill.get("doctorUID").getAsString();
            if (bill.get("date").getAsString().startsWith(month) && (!own || billDoctor.equals(doctorUID))) {
                String key = own ? bill.get("item").getAsString()
                        : StubServer.find("doctors", "doctorUID", billDoctor).get("doctorName").getAsString();
                sums.merge(key, bill.get("amount").getAsDouble(), Double::sum);
                total += bill.get("amount").getAsDouble();
            }
        }
        StringBuilder html = new StringBuilder("<h3>").append(month, 0, 4).append("年")
                .append(Integer.parseInt(month.substring(4))).append("月").append(own ? "个人费用统计" : "科室费用统计").append("</h3><table>");
        for (Map.Entry<String, Double> sum : sums.entrySet()) {
            html.append(String.format(Locale.ROOT, "<tr><td>%s</td><td>%.2f</td></tr>", sum.getKey(), sum.getValue()));
        }
        return html.append(String.format(Locale.ROOT, "<tr><th>合计</th><th>%.2f</th></tr></table>", total)).toString();
    }
}
