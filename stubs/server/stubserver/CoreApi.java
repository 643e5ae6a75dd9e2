/*
 * Stand-in for the doctors' backend server (no registry serves it): server time, version check,
 * cache times, login and the chat token.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class CoreApi {
    private static final SecureRandom random = new SecureRandom();

    static void register() {
        StubServer.on("system/time", StubServer.OPEN, CoreApi::time);
        StubServer.on("version/checkupdate", StubServer.OPEN, CoreApi::checkUpdate);
        StubServer.on("system/interface/cache/time", StubServer.OPEN, CoreApi::cacheTime);
        StubServer.on("doctor/login", StubServer.RSA, CoreApi::login);
        StubServer.on("im/token/get", StubServer.AES, CoreApi::imToken);
    }

    /** Server time as yyyyMMddHHmmss; the app derives x-time from it. */
    static Reply time(Call call) {
        return Reply.ok(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

    /** returnCode 2 (forced) below minVersionCode, 1 below versionCode, else 0 (up to date). */
    static Reply checkUpdate(Call call) {
        JsonObject latest = StubServer.db.getAsJsonObject("version");
        int version = call.num("versionCode", 0);
        JsonObject data = new JsonObject();
        data.addProperty("returnCode", version < latest.get("minVersionCode").getAsInt() ? 2
                : version < latest.get("versionCode").getAsInt() ? 1 : 0);
        data.addProperty("description", latest.get("description").getAsString());
        data.addProperty("downloadURL", StubServer.BASE_URL + latest.get("file").getAsString());
        return Reply.ok(data);
    }

    /** [{modelId, cacheTime (minutes)}] as stored. */
    static Reply cacheTime(Call call) {
        return Reply.ok(StubServer.db.getAsJsonArray("cacheTimes"));
    }

    /**
     * c = phone, p = md5 hex of the password, a = the app's AES key. On success the key becomes
     * the doctor's session key (sent back as aesKey), a new chat token is issued, and the profile
     * goes back encrypted under that key.
     */
    static Reply login(Call call) {
        JsonObject doctor = StubServer.find("doctors", "cellPhone", call.str("c"));
        String key = call.str("a");
        // Five wrong passwords in a row lock the account until the password is reset.
        int failed = doctor == null || !doctor.has("failedLogins") ? 0 : doctor.get("failedLogins").getAsInt();
        if (failed >= 5) {
            return Reply.fail(2036, "密码连续输错5次，账号已锁定，请通过“找回密码”重新设置密码");
        }
        if (doctor == null || !doctor.get("password").getAsString().equalsIgnoreCase(call.str("p"))) {
            if (doctor != null) {
                doctor.addProperty("failedLogins", failed + 1);
            }
            return Reply.fail(2001, "手机号或密码错误");
        }
        doctor.remove("failedLogins");
        if (key == null || key.length() != 32) {
            return Reply.fail(400, "密钥无效");
        }
        doctor.addProperty("aesKey", key);
        doctor.addProperty("token", newToken(doctor));
        call.key = key;
        JsonObject data = doctor.deepCopy();
        data.remove("password");
        return Reply.ok(data);
    }

    /** The chat token of the signed-in doctor, issued now if it has none. */
    static Reply imToken(Call call) {
        if (!call.doctor.has("token")) {
            call.doctor.addProperty("token", newToken(call.doctor));
        }
        return Reply.ok(call.doctor.get("token").getAsString());
    }

    /** "doctor_<doctorUID>:<random>"; the chat stand-in reads the user id before the colon. */
    static String newToken(JsonObject doctor) {
        return "doctor_" + doctor.get("doctorUID").getAsString() + ":" + Long.toHexString(random.nextLong());
    }
}
