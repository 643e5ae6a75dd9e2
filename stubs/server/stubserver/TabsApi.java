/*
 * Stand-in for the doctors' backend server (no registry serves it): what the patient tab and the
 * information tab load on first show — the doctor's patients in and out of hospital (keyword,
 * filter conditions, paging), the filter conditions, the slideshow ads and the information
 * sections.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class TabsApi {

    static void register() {
        StubServer.on("patient/list/condition/get", StubServer.AES, TabsApi::conditions);
        StubServer.on("doctor/inhospital/patient/list", StubServer.AES, call -> patients(call, 1));
        StubServer.on("doctor/outhospital/patient/list", StubServer.AES, call -> patients(call, 0));
        StubServer.on("ad/list", StubServer.AES, TabsApi::ads);
        StubServer.on("doctor/info/big_list", StubServer.AES, TabsApi::sections);
    }

    /**
     * {inConditions: [{filterType, filterName, selectType, options: [{optionID, optionName,
     * isSelect}]}]}; each option also names the patient field and value it stands for.
     */
    static Reply conditions(Call call) {
        JsonObject data = new JsonObject();
        data.add("inConditions", StubServer.db.getAsJsonArray("patientFilters"));
        return Reply.ok(data);
    }

    /**
     * The signed-in doctor's patients in (1) or out of (0) hospital. keyWord matches name or study
     * number; otherwise conditions [{filterType, optionIds}] keep the patients whose field holds
     * one of the chosen options' values. Paged by startNo/rowCount.
     */
    static Reply patients(Call call, int inHospital) {
        String doctorUID = call.doctor.get("doctorUID").getAsString();
        String keyWord = call.str("keyWord");
        JsonArray conditions = call.body.has("conditions") ? call.body.getAsJsonArray("conditions") : new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : StubServer.db.getAsJsonArray("patients")) {
            JsonObject p = e.getAsJsonObject();
            if (!doctorUID.equals(p.get("doctorUID").getAsString()) || p.get("isInHospital").getAsInt() != inHospital) {
                continue;
            }
            if (keyWord != null && !keyWord.isEmpty()) {
                if (!p.get("patientName").getAsString().contains(keyWord) && !p.get("studyNumber").getAsString().contains(keyWord)) {
                    continue;
                }
            } else if (!matches(p, conditions)) {
                continue;
            }
            found.add(p);
        }
        int start = Math.max(0, call.num("startNo", 0));
        int end = Math.min(found.size(), start + call.num("rowCount", 20));
        JsonArray rows = new JsonArray();
        for (int i = start; i < end; i++) {
            rows.add(found.get(i));
        }
        return Reply.ok(rows).page(found.size(), Math.max(0, found.size() - end));
    }

    /** Every condition must hold: the patient's field equals the value of one chosen option. */
    private static boolean matches(JsonObject patient, JsonArray conditions) {
        for (JsonElement c : conditions) {
            JsonObject condition = c.getAsJsonObject();
            JsonObject filter = null;
            for (JsonElement f : StubServer.db.getAsJsonArray("patientFilters")) {
                if (f.getAsJsonObject().get("filterType").getAsInt() == condition.get("filterType").getAsInt()) {
                    filter = f.getAsJsonObject();
                }
            }
            if (filter == null) {
                continue;
            }
            JsonElement value = patient.get(filter.get("field").getAsString());
            boolean any = false;
            for (JsonElement id : condition.getAsJsonArray("optionIds")) {
                for (JsonElement o : filter.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject();
                    if (option.get("optionID").getAsInt() == id.getAsInt() && value != null
                            && option.get("value").getAsString().equals(value.getAsString())) {
                        any = true;
                    }
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /** location: the slides stored for that place, with their picture and link made absolute. */
    static Reply ads(Call call) {
        int location = call.num("location", 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("location").getAsInt() == location) {
                JsonObject row = new JsonObject();
                row.addProperty("pictureURL", StubServer.BASE_URL + ad.get("picture").getAsString());
                row.addProperty("downloadURL", StubServer.BASE_URL + ad.get("link").getAsString());
                out.add(row);
            }
        }
        return Reply.ok(out);
    }

    /**
     * The information sections, each with its latest item's cover and page made absolute. The app
     * asks with no body at all, yet reads the data AES-encrypted, so the reply is encrypted.
     */
    static Reply sections(Call call) {
        call.encrypted = true;
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("informationSections")) {
            JsonObject section = e.getAsJsonObject().deepCopy();
            section.addProperty("latestUrl", StubServer.BASE_URL + section.get("latestUrl").getAsString());
            section.addProperty("linkUrl", StubServer.BASE_URL + section.get("linkUrl").getAsString());
            out.add(section);
        }
        return Reply.ok(out);
    }
}
