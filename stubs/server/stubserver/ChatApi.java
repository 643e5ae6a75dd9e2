/*
 * Stand-in for the doctors' backend server (no registry serves it): what the chat screens ask for
 * — the forbidden words, the doctor's reply templates — and the adding of photos to a patient's
 * record folder (from a chat image or from the folder itself).
 *
 * Record folder contract (shared with the folder's endpoints medicalrecord/list|update|del):
 * - db "medicalRecords": array of {medicalPhotoUid (String), dstPatientUID (int),
 *   originalPhotoUrl, breviaryPhotoUrl (each the Base64 text of an http URL this server serves),
 *   uploadTime (yyyyMMddHHmmss), remark, userType (2 = doctor)}.
 * - The image bytes are files under StubServer.fileRoot(): medicalrecord/<uid>.jpg (original) and
 *   medicalrecord/<uid>_s.jpg (thumbnail: a scaled copy, or the picture itself when it can't be
 *   read here), served at StubServer.BASE_URL + that name.
 * - db "medicalRecordLimits": {total, today}: most photos per patient in all and per day;
 *   limitFlags(patientUID) gives {isTotalUploadLimit, isTodayUploadLimit} (1 = reached).
 * - POST static_url + "v2/medicalrecord/add" (plain; signed doctor) {imageData (Base64 JPEG),
 *   dstPatientUID (String or int), remark} stores a record and answers it, with the limit flags
 *   after the addition, as plain data. POST medicalrecord/check/upload/limit (AES)
 *   {dstPatientUID} answers the limit flags.
 */
package stubserver;

import static stubserver.StubServer.servedAt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.imageio.ImageIO;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

class ChatApi {

    /** Longest side of a stored thumbnail, in pixels. */
    private static final int THUMB_SIZE = 200;

    /** The next uid a stored photo gets. */
    private static long nextPhotoUid = 100000;

    static void register() {
        StubServer.on("keyword/get", StubServer.AES, ChatApi::keywords);
        StubServer.on("doctor/reply/template", StubServer.AES, ChatApi::templates);
        StubServer.on("medicalrecord/check/upload/limit", StubServer.AES, ChatApi::checkLimit);
        StubServer.on("medicalrecord/add", StubServer.OPEN, ChatApi::addRecord);
    }

    /** The words a chat text may not hold. */
    static Reply keywords(Call call) {
        return Reply.ok(StubServer.db.getAsJsonArray("forbiddenWords"));
    }

    /** The signed-in doctor's reply templates, as strings. */
    static Reply templates(Call call) {
        String doctorUID = call.doctor.get("doctorUID").getAsString();
        JsonArray texts = new JsonArray();
        for (JsonElement e : StubServer.db.getAsJsonArray("replyTemplates")) {
            JsonObject template = e.getAsJsonObject();
            if (doctorUID.equals(template.get("doctorUID").getAsString())) {
                texts.add(template.get("content").getAsString());
            }
        }
        return Reply.ok(texts);
    }

    static Reply checkLimit(Call call) {
        JsonObject patient = StubServer.find("patients", "patientUID", call.str("dstPatientUID"));
        if (patient == null) {
            return Reply.fail(2045, "患者不存在");
        }
        return Reply.ok(limitFlags(patient.get("patientUID").getAsInt()));
    }

    /** Stores the photo (original and thumbnail files) and its record, under the limits. */
    static Reply addRecord(Call call) throws Exception {
        if (call.doctor == null) {
            return Reply.fail(1002, "请重新登录");
        }
        JsonObject patient = StubServer.find("patients", "patientUID", call.str("dstPatientUID"));
        if (patient == null) {
            return Reply.fail(2045, "患者不存在");
        }
        int patientUID = patient.get("patientUID").getAsInt();
        JsonObject flags = limitFlags(patientUID);
        if (flags.get("isTodayUploadLimit").getAsInt() == 1 || flags.get("isTotalUploadLimit").getAsInt() == 1) {
            return Reply.fail(3101, "上传的病案数量已达上限");
        }
        if (call.str("imageData") == null || call.str("imageData").isEmpty()) {
            return Reply.fail(3102, "图片不能为空");
        }
        byte[] bytes = Base64.getDecoder().decode(call.str("imageData"));
        // Numeric, as MyfavoriteActivity parses the photo ids it links.
        String uid = String.valueOf(nextPhotoUid++);
        String original = "medicalrecord/" + uid + ".jpg";
        String thumbnail = "medicalrecord/" + uid + "_s.jpg";
        File file = new File(StubServer.fileRoot(), original);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // The thumbnail is a scaled copy when the picture can be read here, else the picture itself.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image != null) {
            ImageIO.write(scaled(image), "jpg", new File(StubServer.fileRoot(), thumbnail));
        } else {
            Files.write(new File(StubServer.fileRoot(), thumbnail).toPath(), bytes);
        }

        JsonObject record = new JsonObject();
        record.addProperty("medicalPhotoUid", uid);
        record.addProperty("dstPatientUID", patientUID);
        record.addProperty("originalPhotoUrl", servedAt(original));
        record.addProperty("breviaryPhotoUrl", servedAt(thumbnail));
        record.addProperty("uploadTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        record.addProperty("remark", call.str("remark") == null ? "" : call.str("remark"));
        record.addProperty("userType", 2);
        StubServer.db.getAsJsonArray("medicalRecords").add(record);

        JsonObject data = record.deepCopy();
        limitFlags(patientUID).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        return Reply.ok(data);
    }

    /** {isTotalUploadLimit, isTodayUploadLimit}: 1 when the patient's records reach the limit. */
    static JsonObject limitFlags(int patientUID) {
        JsonObject limits = StubServer.db.getAsJsonObject("medicalRecordLimits");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        int total = 0;
        int ofToday = 0;
        for (JsonElement e : StubServer.db.getAsJsonArray("medicalRecords")) {
            JsonObject record = e.getAsJsonObject();
            if (record.get("dstPatientUID").getAsInt() == patientUID) {
                total++;
                if (record.get("uploadTime").getAsString().startsWith(today)) {
                    ofToday++;
                }
            }
        }
        JsonObject flags = new JsonObject();
        flags.addProperty("isTotalUploadLimit", total >= limits.get("total").getAsInt() ? 1 : 0);
        flags.addProperty("isTodayUploadLimit", ofToday >= limits.get("today").getAsInt() ? 1 : 0);
        return flags;
    }

    private static BufferedImage scaled(BufferedImage image) {
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        return thumb;
    }
}
