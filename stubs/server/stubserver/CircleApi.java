/*
 * Stand-in for the doctors' backend server (no registry serves it): the colleagues' circle — the
 * contact book (colleagues, groups, friends), chat groups with their members, and notices.
 *
 * People are the doctors of "doctors" (registered, id = doctorUID) and the rows of
 * "circleColleagues" {id, name, gender, cellPhone, deptGroupInfo, isRegister}. "circleFriends"
 * pairs {doctorUID, friendUid}. "circleGroups" {groupUid, groupName, groupType (1 department,
 * 0 custom), ownerUid, members [uid]}: the owner may rename and remove members (isEdit = isQuite =
 * 1), the others may quit. "circleNotices" {noticeUid, senderUid, noticeContent, noticeTime,
 * groupName, receiverUids [uid]}; doctor/circle/notice/list {type 1001 received | 1002 sent,
 * startNo, rowCount} pages them, newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class CircleApi {

    /** Longest notice text, as AnnounceActivity counts it. */
    private static final int MAX_NOTICE = 300;

    static void register() {
        // The profile login answers carries the IM id prefixes, from which the group chat builds
        // its members' IM ids: "doctor_" as in the chat token (CoreApi.newToken), "patient_".
        for (JsonElement e : StubServer.db.getAsJsonArray("doctors")) {
            if (!e.getAsJsonObject().has("prefixMap")) {
                JsonObject prefixes = new JsonObject();
                prefixes.addProperty("rongyunImDoctorPrefix", "doctor_");
                prefixes.addProperty("rongyunImPatientPrefix", "patient_");
                e.getAsJsonObject().add("prefixMap", prefixes);
            }
        }
        StubServer.on("doctor/circle/friend/books", StubServer.AES, CircleApi::books);
        StubServer.on("doctor/circle/group/edit", StubServer.AES, CircleApi::editGroup);
        StubServer.on("doctor/circle/group/data", StubServer.AES, CircleApi::groupData);
        StubServer.on("doctor/circle/group/quite", StubServer.AES, CircleApi::quitGroup);
        StubServer.on("doctor/circle/notice/send", StubServer.AES, CircleApi::sendNotice);
        StubServer.on("doctor/circle/notice/list", StubServer.AES, CircleApi::notices);
    }

    /** Every person of the circle by uid, as a contact row. */
    static Map<String, JsonObject> people() {
        Map<String, JsonObject> people = new LinkedHashMap<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("doctors")) {
            JsonObject doctor = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", doctor.get("doctorUID").getAsLong());
            row.add("name", doctor.get("doctorName"));
            row.add("gender", doctor.get("sex"));
            row.add("cellPhone", doctor.get("cellPhone"));
            row.add("deptGroupInfo", doctor.get("occupationName"));
            row.addProperty("isRegister", 1);
            people.put(doctor.get("doctorUID").getAsString(), row);
        }
        for (JsonElement e : StubServer.db.getAsJsonArray("circleColleagues")) {
            people.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().deepCopy());
        }
        return people;
    }

    /** The three groups of the contact book: colleagues (1), the doctor's chat groups (2), friends (3). */
    static Reply books(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        Map<String, JsonObject> people = people();
        JsonArray colleagues = new JsonArray();
        people.forEach((uid, row) -> {
            if (!uid.equals(me)) {
                colleagues.add(row);
            }
        });
        JsonArray groups = new JsonArray();
        for (JsonObject group : groupsOf(me)) {
            groups.add(groupRow(group, me));
        }
        JsonArray friends = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("circleFriends")) {
            JsonObject pair = e.getAsJsonObject();
            if (pair.get("doctorUID").getAsString().equals(me) && people.containsKey(pair.get("friendUid").getAsString())) {
                friends.add(people.get(pair.get("friendUid").getAsString()));
            }
        }
        JsonArray book = new JsonArray();
        book.add(bookGroup(1, "我的同事", colleagues));
        book.add(bookGroup(2, "我的群组", groups));
        book.add(bookGroup(3, "我的好友", friends));
        return Reply.ok(book);
    }

    /**
     * groupName + groupUserUidList: creates a group of the doctor and those colleagues, answers it;
     * groupUid + groupName: renames (owner only); groupUid + groupUserUidList: adds those members.
     */
    static Reply editGroup(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        String name = call.str("groupName");
        List<String> uids = uids(call.body.getAsJsonArray("groupUserUidList"));
        Map<String, JsonObject> people = people();
        for (String uid : uids) {
            if (!people.containsKey(uid) || people.get(uid).get("isRegister").getAsInt() != 1) {
                return Reply.fail(3001, "联系人未注册");
            }
        }
        if (!call.body.has("groupUid")) {
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail(3002, "请输入群组名称");
            }
            if (uids.isEmpty()) {
                return Reply.fail(3003, "请至少选择一位群成员");
            }
            int next = 0;
            for (JsonElement e : StubServer.db.getAsJsonArray("circleGroups")) {
                next = Math.max(next, e.getAsJsonObject().get("groupUid").getAsInt());
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupUid", next + 1);
            group.addProperty("groupName", name.trim());
            group.addProperty("groupType", 0);
            group.addProperty("ownerUid", me);
            Set<String> members = new LinkedHashSet<>();
            members.add(me);
            members.addAll(uids);
            JsonArray list = new JsonArray();
            members.forEach(list::add);
            group.add("members", list);
            StubServer.db.getAsJsonArray("circleGroups").add(group);
            return Reply.ok(groupRow(group, me));
        }
        JsonObject group = memberGroup(call.str("groupUid"), me);
        if (group == null) {
            return Reply.fail(3004, "群组不存在");
        }
        if (!call.body.has("groupUserUidList")) {
            if (name == null || name.trim().isEmpty()) {
                return Reply.fail(3002, "请输入群名称");
            }
            if (!me.equals(group.get("ownerUid").getAsString())) {
                return Reply.fail(3005, "只有群主可以修改群名称");
            }
            group.addProperty("groupName", name.trim());
            return Reply.ok(groupRow(group, me));
        }
        if (uids.isEmpty()) {
            return Reply.fail(3003, "请至少选择一位群成员");
        }
        JsonArray members = group.getAsJsonArray("members");
        for (String uid : uids) {
            if (!uids(members).contains(uid)) {
                members.add(uid);
            }
        }
        return Reply.ok(groupRow(group, me));
    }

    /** groupUid: the members of that group (the doctor's own); none: the colleagues who may be added. */
    static Reply groupData(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        Map<String, JsonObject> people = people();
        JsonArray rows = new JsonArray();
        if (!call.body.has("groupUid")) {
            people.forEach((uid, row) -> {
                if (!uid.equals(me) && row.get("isRegister").getAsInt() == 1) {
                    rows.add(row);
                }
            });
            return Reply.ok(rows);
        }
        JsonObject group = memberGroup(call.str("groupUid"), me);
        if (group == null) {
            return Reply.fail(3004, "群组不存在");
        }
        for (String uid : uids(group.getAsJsonArray("members"))) {
            if (people.containsKey(uid)) {
                rows.add(people.get(uid));
            }
        }
        return Reply.ok(rows);
    }

    /**
     * groupUid: the doctor leaves the group; with groupUserUidList the owner removes those members.
     * A group left with no member but its owner is dissolved.
     */
    static Reply quitGroup(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        JsonObject group = memberGroup(call.str("groupUid"), me);
        if (group == null) {
            return Reply.fail(3004, "群组不存在");
        }
        List<String> leaving;
        if (call.body.has("groupUserUidList")) {
            if (!me.equals(group.get("ownerUid").getAsString())) {
                return Reply.fail(3006, "只有群主可以删减群成员");
            }
            leaving = uids(call.body.getAsJsonArray("groupUserUidList"));
            if (leaving.isEmpty()) {
                return Reply.fail(3003, "请选择需删除的群成员");
            }
        } else {
            if (me.equals(group.get("ownerUid").getAsString())) {
                return Reply.fail(3007, "群主不能退出群组");
            }
            leaving = new ArrayList<>();
            leaving.add(me);
        }
        JsonArray kept = new JsonArray();
        int others = 0;
        for (String uid : uids(group.getAsJsonArray("members"))) {
            if (!leaving.contains(uid)) {
                kept.add(uid);
                others += uid.equals(group.get("ownerUid").getAsString()) ? 0 : 1;
            }
        }
        if (others == 0) {
            StubServer.db.getAsJsonArray("circleGroups").remove(group);
        } else {
            group.add("members", kept);
        }
        return Reply.ok(null);
    }

    /**
     * noticeContent, isSendAll, receiverUidList, groupUidList: stores one notice for every colleague
     * it reaches (all registered colleagues when isSendAll is 1), the sender left out.
     */
    static Reply sendNotice(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        String content = call.str("noticeContent");
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail(3010, "请输入公告内容");
        }
        if (content.length() > MAX_NOTICE) {
            return Reply.fail(3011, "公告内容不能超过" + MAX_NOTICE + "字");
        }
        Map<String, JsonObject> people = people();
        Set<String> receivers = new LinkedHashSet<>();
        List<String> names = new ArrayList<>();
        if (call.num("isSendAll", 0) == 1) {
            people.forEach((uid, row) -> {
                if (row.get("isRegister").getAsInt() == 1) {
                    receivers.add(uid);
                }
            });
            names.add("全体同事");
        }
        for (String uid : uids(call.body.getAsJsonArray("receiverUidList"))) {
            if (people.containsKey(uid)) {
                receivers.add(uid);
                if (call.num("isSendAll", 0) != 1) {
                    names.add(people.get(uid).get("name").getAsString());
                }
            }
        }
        for (String groupUid : uids(call.body.getAsJsonArray("groupUidList"))) {
            JsonObject group = memberGroup(groupUid, me);
            if (group == null) {
                return Reply.fail(3004, "群组不存在");
            }
            receivers.addAll(uids(group.getAsJsonArray("members")));
            names.add(group.get("groupName").getAsString());
        }
        receivers.remove(me);
        if (receivers.isEmpty()) {
            return Reply.fail(3012, "请选择联系人");
        }
        int next = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("circleNotices")) {
            next = Math.max(next, e.getAsJsonObject().get("noticeUid").getAsInt());
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("noticeUid", next + 1);
        notice.addProperty("senderUid", me);
        notice.addProperty("noticeContent", content.trim());
        notice.addProperty("noticeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        notice.addProperty("groupName", String.join("、", names));
        JsonArray list = new JsonArray();
        receivers.forEach(list::add);
        notice.add("receiverUids", list);
        StubServer.db.getAsJsonArray("circleNotices").add(notice);
        return Reply.ok(null);
    }

    /** type 1001: notices the doctor received; 1002: those the doctor sent. Newest first, paged. */
    static Reply notices(Call call) {
        String me = call.doctor.get("doctorUID").getAsString();
        boolean sent = call.num("type", 1001) == 1002;
        Map<String, JsonObject> people = people();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("circleNotices")) {
            JsonObject notice = e.getAsJsonObject();
            boolean mine = sent ? notice.get("senderUid").getAsString().equals(me)
                    : uids(notice.getAsJsonArray("receiverUids")).contains(me);
            if (mine) {
                found.add(notice);
            }
        }
        found.sort((a, b) -> b.get("noticeTime").getAsString().compareTo(a.get("noticeTime").getAsString()));
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(found.size(), start + call.num("rowCount", 20));
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject notice = found.get(i);
            JsonObject sender = people.get(notice.get("senderUid").getAsString());
            JsonObject row = new JsonObject();
            row.add("noticeUid", notice.get("noticeUid"));
            row.add("userName", sender == null ? null : sender.get("name"));
            row.addProperty("noticeCount", notice.getAsJsonArray("receiverUids").size());
            row.add("noticeContent", notice.get("noticeContent"));
            row.add("noticeTime", notice.get("noticeTime"));
            row.add("groupName", notice.get("groupName"));
            row.addProperty("sendType", 0);
            rows.add(row);
        }
        return Reply.ok(rows).page(found.size(), Math.max(0, found.size() - end));
    }

    /** The groups the doctor is a member of. */
    static List<JsonObject> groupsOf(String uid) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("circleGroups")) {
            if (uids(e.getAsJsonObject().getAsJsonArray("members")).contains(uid)) {
                groups.add(e.getAsJsonObject());
            }
        }
        return groups;
    }

    /** The group of that uid if the doctor is in it, or null. */
    static JsonObject memberGroup(String groupUid, String uid) {
        for (JsonObject group : groupsOf(uid)) {
            if (group.get("groupUid").getAsString().equals(groupUid)) {
                return group;
            }
        }
        return null;
    }

    /** A group as a contact row, with the doctor's rights in it. */
    private static JsonObject groupRow(JsonObject group, String uid) {
        int owner = uid.equals(group.get("ownerUid").getAsString()) ? 1 : 0;
        JsonObject row = new JsonObject();
        row.add("id", group.get("groupUid"));
        row.add("name", group.get("groupName"));
        row.add("groupType", group.get("groupType"));
        row.addProperty("isEdit", owner);
        row.addProperty("isQuite", owner);
        row.addProperty("unReadCount", 0);
        return row;
    }

    private static JsonObject bookGroup(int type, String name, JsonArray books) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.addProperty("name", name);
        group.addProperty("groupType", 0);
        group.addProperty("isEdit", 0);
        group.addProperty("isQuite", 0);
        group.addProperty("unReadCount", 0);
        group.add("books", books);
        return group;
    }

    /** The uids of a JSON array of strings or numbers (none for null). */
    private static List<String> uids(JsonArray array) {
        List<String> uids = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                uids.add(e.getAsString());
            }
        }
        return uids;
    }
}
