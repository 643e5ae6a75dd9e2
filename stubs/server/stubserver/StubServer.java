/*
 * Stand-in for the doctors' backend server (no registry serves it): a plain JDK HTTP server on
 * 127.0.0.1:18080. API calls come as POST /v2/<api> with the x-id/x-time/x-sign headers and a
 * plain, AES ({"b": ...}, mode 1) or RSA ({"b": ...}, mode 2) JSON body; replies are
 * {code, msg, data, page}. Other paths are static files. Its data is loaded from data/data.json
 * and the other data/*.json files beside it (one per area) and kept in memory; data/key.pem is the
 * RSA private key whose public half is in com.fendavik.support.crypto.RsaCrypto.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    public static final int PORT = 18080;
    /** The app's static_url; request_url is this plus "v2/". */
    public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    /** Body modes, numbered as the app's ApiClient.sendEncryptedRequest crypto argument. */
    static final int OPEN = 0, AES = 1, RSA = 2;

    private static HttpServer http;
    private static final Gson gson = new Gson();
    private static final Map<String, Api> apis = new HashMap<>();
    private static final Map<String, Integer> modes = new HashMap<>();
    private static PrivateKey privateKey;
    /** Everything the server knows, loaded from data/data.json; handlers read and change it. */
    static JsonObject db;

    /** One endpoint: gets the decoded call, answers with a reply. */
    interface Api {
        Reply handle(Call call) throws Exception;
    }

    /**
     * Registers an endpoint. OPEN: anyone; the doctor is known when x-id and a good x-sign come.
     * AES: a signed-in doctor only (x-id + x-sign), body and data under the doctor's session key.
     * RSA: anyone, body under the server's public key.
     */
    static void on(String api, int mode, Api handler) {
        apis.put(api, handler);
        modes.put(api, mode);
    }

    /** Starts the server once; later calls do nothing while it runs. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        File dir = new File(System.getProperty("stubserver.dir", "stubs/server"), "data");
        db = JsonParser.parseString(read(new File(dir, "data.json"))).getAsJsonObject();
        File[] parts = dir.listFiles((d, name) -> name.endsWith(".json") && !name.equals("data.json"));
        Arrays.sort(parts);
        for (File part : parts) {
            JsonParser.parseString(read(part)).getAsJsonObject().entrySet().forEach(e -> db.add(e.getKey(), e.getValue()));
        }
        String pem = read(new File(dir, "key.pem")).replaceAll("-----[A-Z ]+-----|\\s", "");
        privateKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        CoreApi.register();
        MainApi.register();
        CentreApi.register();
        LaunchApi.register();
        TabsApi.register();
        PatientApi.register();
        SocialApi.register();
        ChatApi.register();
        PnotesApi.register();
        MiscApi.register();
        TreatApi.register();
        HospApi.register();
        CircleApi.register();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/v2/", StubServer::serveApi);
        http.createContext("/", StubServer::serveFile);
        StatsApi.register(http);
        http.createContext("/hosp/call/", HospApi::clickToCall);
        http.createContext("/v3.9/doctor/patient/medical/record", HospApi::medicalRecordPage);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        System.out.println("stub server on " + BASE_URL);
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
    }

    /** What the app sent: headers, decoded JSON body, and the doctor it signed as. */
    static class Call {
        Headers headers;
        JsonObject body;
        boolean encrypted;
        /** The signed-in doctor (null when unsigned). */
        JsonObject doctor;
        /** AES key for the reply data; login sets it to the key the app sent. */
        String key;

        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int num(String name, int fallback) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? fallback : e.getAsInt();
        }
    }

    /** The reply envelope. Data goes out AES-encrypted when the request came encrypted. */
    static class Reply {
        int code;
        String msg;
        Object data;
        JsonObject page;

        static Reply ok(Object data) {
            Reply r = new Reply();
            r.code = 200;
            r.msg = "成功";
            r.data = data;
            return r;
        }

        static Reply fail(int code, String msg) {
            Reply r = new Reply();
            r.code = code;
            r.msg = msg;
            return r;
        }

        /** Adds the page block of a list paged by startNo/rowCount. */
        Reply page(int recordCount, int restCount) {
            page = new JsonObject();
            page.addProperty("recordCount", recordCount);
            page.addProperty("restCount", restCount);
            return this;
        }
    }

    private static void serveApi(HttpExchange ex) throws IOException {
        String api = ex.getRequestURI().getPath().substring("/v2/".length());
        try {
            JsonObject out;
            synchronized (StubServer.class) {
                Api handler = apis.get(api);
                if (handler == null || !"POST".equals(ex.getRequestMethod())) {
                    send(ex, 404, "text/plain", ("no api " + api).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                out = answer(api, handler, ex);
            }
            System.out.println("POST /v2/" + api + " -> " + out.get("code"));
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject answer(String api, Api handler, HttpExchange ex) throws Exception {
        Call call = new Call();
        call.headers = ex.getRequestHeaders();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        call.body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();

        // x-sign = md5hex(x-id + x-time + stored password hash), as SignatureUtils.sign makes it.
        String id = call.headers.getFirst("x-id");
        String sign = call.headers.getFirst("x-sign");
        JsonObject doctor = id == null ? null : find("doctors", "doctorUID", id);
        if (doctor != null && sign != null) {
            String expected = md5hex(id + call.headers.getFirst("x-time") + doctor.get("password").getAsString());
            if (!expected.equalsIgnoreCase(sign)) {
                return envelope(Reply.fail(1002, "签名错误，请重新登录"), call);
            }
            call.doctor = doctor;
        }
        if (call.doctor != null && call.doctor.has("aesKey")) {
            call.key = call.doctor.get("aesKey").getAsString();
        }
        int mode = modes.get(api);
        if (mode == AES && call.key == null) {
            return envelope(Reply.fail(1002, "请重新登录"), call);
        }
        if (call.body.size() == 1 && call.body.has("b")) {
            call.encrypted = true;
            String b = call.body.get("b").getAsString();
            String json = mode == RSA ? rsaDecrypt(b) : aesDecrypt(b, call.key);
            call.body = JsonParser.parseString(json).getAsJsonObject();
        }
        return envelope(handler.handle(call), call);
    }

    private static JsonObject envelope(Reply reply, Call call) throws Exception {
        JsonObject out = new JsonObject();
        out.addProperty("code", reply.code);
        out.addProperty("msg", reply.msg);
        if (reply.data != null) {
            if (call.encrypted && call.key != null) {
                String text = reply.data instanceof String ? (String) reply.data : gson.toJson(reply.data);
                out.addProperty("data", aesEncrypt(text, call.key));
            } else {
                out.add("data", gson.toJsonTree(reply.data));
            }
        }
        if (reply.page != null) {
            out.add("page", reply.page);
        }
        return out;
    }

    /** GET of a file under www/ (pages, packages) or the runtime file folder (uploads). */
    private static void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (File root : new File[] {new File(System.getProperty("stubserver.dir", "stubs/server"), "www"), fileRoot()}) {
            File f = new File(root, path).getCanonicalFile();
            if (f.getPath().startsWith(root.getCanonicalPath()) && f.isFile()) {
                String type = Files.probeContentType(f.toPath());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                return;
            }
        }
        send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** Where files the app uploads are written; served under the static base URL. */
    static File fileRoot() {
        return new File(System.getProperty("stubserver.files", "target/stubserver-files"));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The named list of the data, an empty one added when the data has none. */
    static JsonArray db(String key) {
        if (!db.has(key)) {
            db.add(key, new JsonArray());
        }
        return db.getAsJsonArray(key);
    }

    /** A field's text, or null when it is missing or null. */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The server's time as the app's fields carry it, yyyyMMddHHmmss. */
    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** Base64 text of the URL a static file is served at, as photo URLs travel. */
    static String servedAt(String file) {
        return Base64.getEncoder().encodeToString((BASE_URL + file).getBytes(StandardCharsets.UTF_8));
    }

    /** The patient a hospital-version call names: dstPatientUid, or hospitalPatientUid "HP"+uid. */
    static String patientUid(Call call) {
        String uid = call.str("dstPatientUid");
        String hp = call.str("hospitalPatientUid");
        if ((uid == null || uid.isEmpty()) && hp != null && hp.startsWith("HP")) {
            uid = hp.substring(2);
        }
        return uid;
    }

    /** The rows of a db list whose field holds the value (numbers and strings alike). */
    static List<JsonObject> rows(String list, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db(list)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The rows of a db list that belong to the doctor. */
    static List<JsonObject> rowsOf(String list, JsonObject doctor) {
        return rows(list, "doctorUID", doctor.get("doctorUID").getAsString());
    }

    /** The doctor's patient record with that uid, or null when there is none or it is another's. */
    static JsonObject myPatient(JsonObject doctor, String uid) {
        JsonObject p = uid == null ? null : find("patients", "patientUID", uid);
        return p != null && doctor.get("doctorUID").getAsString().equals(str(p, "doctorUID")) ? p : null;
    }

    static Reply noPatient() {
        return Reply.fail(2045, "患者不存在");
    }

    /** The first object in the named list of db whose field equals value, or null. */
    static JsonObject find(String list, String field, String value) {
        JsonArray array = db.getAsJsonArray(list);
        for (JsonElement e : array) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String md5hex(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** AES/ECB with PKCS7 (PKCS5 is the same for AES), 32-char key, Base64 text. */
    static String aesEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /** Raw RSA (the app's Bouncy Castle "RSA" has no padding): strip the leading zero bytes. */
    static String rsaDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] bytes = cipher.doFinal(Base64.getDecoder().decode(base64));
        int start = 0;
        while (start < bytes.length && bytes[start] == 0) {
            start++;
        }
        return new String(Arrays.copyOfRange(bytes, start, bytes.length), StandardCharsets.UTF_8);
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
