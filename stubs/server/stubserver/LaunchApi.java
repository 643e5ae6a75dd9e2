/*
 * Stand-in for the doctors' backend server (no registry serves it): the start and account
 * screens — SMS codes, registration, password reset and the home prompts configured per doctor.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class LaunchApi {
    private static final SecureRandom random = new SecureRandom();
    /** SMS codes stay valid for 5 minutes, as the app's resend countdown. */
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    /** SMS code types as the app sends them. */
    private static final int REGISTER = 1, RESET = 2;

    static void register() {
        StubServer.on("verifycode/sms", StubServer.OPEN, LaunchApi::sendCode);
        StubServer.on("doctor/register", StubServer.RSA, LaunchApi::registerDoctor);
        StubServer.on("doctor/password/reset", StubServer.RSA, LaunchApi::resetPassword);
        StubServer.on("app/page/show/config/list", StubServer.AES, LaunchApi::pageConfig);
    }

    /**
     * phoneNo, type: a new 4-digit code for that phone and purpose; the "SMS" is printed on the
     * console. Registering needs an unknown phone, resetting a known one.
     */
    static Reply sendCode(Call call) {
        String phone = call.str("phoneNo");
        int type = call.num("type", 0);
        if (phone == null || !phone.matches("1\\d{10}") || (type != REGISTER && type != RESET)) {
            return Reply.fail(400, "参数错误");
        }
        boolean known = StubServer.find("doctors", "cellPhone", phone) != null;
        if (type == REGISTER && known) {
            return Reply.fail(2010, "该手机号已注册");
        }
        if (type == RESET && !known) {
            return Reply.fail(2011, "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        JsonObject entry = new JsonObject();
        entry.addProperty("code", code);
        entry.addProperty("sentAt", System.currentTimeMillis());
        StubServer.db.getAsJsonObject("smsCodes").add(phone + "/" + type, entry);
        System.out.println("SMS to " + phone + ": 您的验证码是" + code + "，5分钟内有效。");
        return Reply.ok(null);
    }

    /** The code last sent to the phone for the type (1 register, 2 reset), or null: the SMS a doctor would read. */
    public static String smsCode(String phone, int type) {
        synchronized (StubServer.class) {
            JsonElement entry = StubServer.db.getAsJsonObject("smsCodes").get(phone + "/" + type);
            return entry == null ? null : entry.getAsJsonObject().get("code").getAsString();
        }
    }

    /** c phone, s code, p md5 hex of the password: a new doctor account without permissions. */
    static Reply registerDoctor(Call call) {
        String phone = call.str("c");
        if (!useCode(phone, REGISTER, call.str("s"))) {
            return Reply.fail(2012, "验证码错误或已过期");
        }
        if (StubServer.find("doctors", "cellPhone", phone) != null) {
            return Reply.fail(2010, "该手机号已注册");
        }
        JsonArray doctors = StubServer.db.getAsJsonArray("doctors");
        int uid = 1000;
        for (JsonElement e : doctors) {
            uid = Math.max(uid, e.getAsJsonObject().get("doctorUID").getAsInt());
        }
        JsonObject doctor = new JsonObject();
        doctor.addProperty("doctorUID", String.valueOf(uid + 1));
        doctor.addProperty("cellPhone", phone);
        doctor.addProperty("password", call.str("p").toLowerCase());
        doctor.addProperty("doctorName", "医生" + phone.substring(7));
        doctor.add("permissions", new JsonArray());
        doctor.add("statisticalReports", new JsonArray());
        doctors.add(doctor);
        return Reply.ok(null);
    }

    /** c phone, s code, p Base64 of Base64 of the new password: stored as its md5 hex. */
    static Reply resetPassword(Call call) throws Exception {
        String phone = call.str("c");
        JsonObject doctor = StubServer.find("doctors", "cellPhone", phone);
        if (doctor == null) {
            return Reply.fail(2011, "该手机号未注册");
        }
        if (!useCode(phone, RESET, call.str("s"))) {
            return Reply.fail(2012, "验证码错误或已过期");
        }
        Base64.Decoder decoder = Base64.getDecoder();
        String password = new String(decoder.decode(decoder.decode(call.str("p"))), StandardCharsets.UTF_8);
        doctor.addProperty("password", StubServer.md5hex(password));
        // A new password also lifts the lock of five wrong logins.
        doctor.remove("failedLogins");
        return Reply.ok(null);
    }

    /** The home prompts switched on for the signed-in doctor ("002" sign-in, "003" today's plans). */
    static Reply pageConfig(Call call) {
        JsonArray codes = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("pageConfigs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("doctorUID").getAsString().equals(call.doctor.get("doctorUID").getAsString())) {
                codes.add(row.get("code"));
            }
        }
        return Reply.ok(codes);
    }

    /** True if code is the unexpired one sent to phone for type; a used code is gone. */
    private static boolean useCode(String phone, int type, String code) {
        JsonObject codes = StubServer.db.getAsJsonObject("smsCodes");
        JsonElement entry = codes.get(phone + "/" + type);
        if (entry == null || code == null) {
            return false;
        }
        JsonObject sent = entry.getAsJsonObject();
        if (System.currentTimeMillis() - sent.get("sentAt").getAsLong() > CODE_LIFETIME_MS
                || !sent.get("code").getAsString().equals(code)) {
            return false;
        }
        codes.remove(phone + "/" + type);
        return true;
    }
}
