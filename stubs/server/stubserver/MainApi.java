/*
 * Stand-in for the doctors' backend server (no registry serves it): the main window — the
 * title bar's unread count of patient questions, the message centre (types, lists, read marks,
 * switches) and the cookies the H5 pages get with the doctor's profile.
 */
package stubserver;

import static stubserver.StubServer.rowsOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

public class MainApi {

    static void register() {
        StubServer.on("doctor/count/unread_ques_plus_reply", StubServer.AES, MainApi::unreadQuestions);
        StubServer.on("message/type", StubServer.AES, MainApi::messageTypes);
        StubServer.on("message/type/list", StubServer.AES, MainApi::messages);
        StubServer.on("message/setRead", StubServer.AES, MainApi::setRead);
        StubServer.on("message/set/list", StubServer.AES, MainApi::settings);
        StubServer.on("message/sets", StubServer.AES, MainApi::saveSettings);
        addCookies();
    }

    /**
     * The H5 cookies of each doctor (h5Cookies by doctorUID) join the stored profile, so login
     * hands them to the app as cookieList.
     */
    private static void addCookies() {
        JsonObject cookies = StubServer.db.getAsJsonObject("h5Cookies");
        for (JsonElement e : StubServer.db.getAsJsonArray("doctors")) {
            JsonObject doctor = e.getAsJsonObject();
            JsonElement list = cookies.get(doctor.get("doctorUID").getAsString());
            if (list != null) {
                doctor.add("cookieList", list);
            }
        }
    }

    /** Questions of the doctor's patients still without a reply, plus replies not yet read. */
    static Reply unreadQuestions(Call call) {
        int count = 0;
        for (JsonObject q : rowsOf("questions", call.doctor)) {
            if (q.get("replyCount").getAsInt() == 0) {
                count++;
            }
            count += q.get("unReadReplyCount").getAsInt();
        }
        return Reply.ok(String.valueOf(count));
    }

    /** Every message type with the doctor's latest message of it and the unread count. */
    static Reply messageTypes(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("messageTypes")) {
            JsonObject type = e.getAsJsonObject().deepCopy();
            type.addProperty("icon", StubServer.BASE_URL + type.get("icon").getAsString());
            int unread = 0;
            JsonObject latest = null;
            for (JsonObject m : rowsOf("messages", call.doctor)) {
                if (m.get("type").getAsInt() != type.get("type").getAsInt()) {
                    continue;
                }
                if (m.get("isRead").getAsInt() == 0) {
                    unread++;
                }
                if (latest == null || m.get("notifyTime").getAsString().compareTo(latest.get("notifyTime").getAsString()) > 0) {
                    latest = m;
                }
            }
            if (latest != null) {
                type.add("content", latest.get("content"));
                type.add("notifyTime", latest.get("notifyTime"));
            }
            type.addProperty("unReadCount", unread);
            out.add(type);
        }
        return Reply.ok(out);
    }

    /** startNo, rowCount, typeUid (0 = all types): the doctor's messages, newest first, paged. */
    static Reply messages(Call call) {
        int typeUid = call.num("typeUid", 0);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject m : rowsOf("messages", call.doctor)) {
            if (typeUid == 0 || m.get("type").getAsInt() == typeUid) {
                sorted.add(m);
            }
        }
        sorted.sort((a, b) -> b.get("notifyTime").getAsString().compareTo(a.get("notifyTime").getAsString()));
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(sorted.size(), start + call.num("rowCount", 20));
        JsonArray page = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject m = sorted.get(i);
            JsonObject row = new JsonObject();
            row.add("content", m.get("content"));
            row.add("notifyTime", m.get("notifyTime"));
            row.add("isRead", m.get("isRead"));
            row.add("patientUID", m.get("patientUID"));
            page.add(row);
        }
        return Reply.ok(page.size() == 0 ? null : page).page(sorted.size(), Math.max(0, sorted.size() - end));
    }

    /** typeUid (0 = all): marks the doctor's messages of that type read. */
    static Reply setRead(Call call) {
        int typeUid = call.num("typeUid", 0);
        for (JsonObject m : rowsOf("messages", call.doctor)) {
            if (typeUid == 0 || m.get("type").getAsInt() == typeUid) {
                m.addProperty("isRead", 1);
            }
        }
        return Reply.ok(null);
    }

    /** The switch tree with the doctor's stored states (defaults where none is stored). */
    static Reply settings(Call call) {
        JsonObject states = switches(call);
        JsonArray tree = StubServer.db.getAsJsonArray("messageSettings").deepCopy();
        applyStates(tree, states);
        return Reply.ok(tree);
    }

    /** subLevelSet: [{setUid, isOpen, subLevelSet: [...]}]: stores every state sent. */
    static Reply saveSettings(Call call) {
        JsonElement sets = call.body.get("subLevelSet");
        if (sets == null || !sets.isJsonArray()) {
            return Reply.fail(400, "参数错误");
        }
        storeStates(sets.getAsJsonArray(), switches(call));
        return Reply.ok(null);
    }

    private static void applyStates(JsonArray sets, JsonObject states) {
        for (JsonElement e : sets) {
            JsonObject set = e.getAsJsonObject();
            JsonElement state = states.get(set.get("setUid").getAsString());
            if (state != null) {
                set.add("isOpen", state);
            }
            if (set.has("subLevelSet")) {
                applyStates(set.getAsJsonArray("subLevelSet"), states);
            }
        }
    }

    private static void storeStates(JsonArray sets, JsonObject states) {
        for (JsonElement e : sets) {
            JsonObject set = e.getAsJsonObject();
            states.addProperty(set.get("setUid").getAsString(), set.get("isOpen").getAsInt());
            if (set.has("subLevelSet") && set.get("subLevelSet").isJsonArray()) {
                storeStates(set.getAsJsonArray("subLevelSet"), states);
            }
        }
    }

    /** The doctor's stored switch states by setUid, created empty on first use. */
    private static JsonObject switches(Call call) {
        JsonObject all = StubServer.db.getAsJsonObject("messageSwitches");
        String id = call.doctor.get("doctorUID").getAsString();
        if (!all.has(id)) {
            all.add(id, new JsonObject());
        }
        return all.getAsJsonObject(id);
    }

}
