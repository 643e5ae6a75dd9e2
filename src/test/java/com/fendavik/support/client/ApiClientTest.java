/*
 * Drives ApiClient.sendEncryptedRequest against StubServer in three steps: a refused login, an
 * accepted login, then an AES-encrypted call. call() turns the callback API into a blocking one by
 * idling the main Looper until an answer arrives or 10 seconds pass. Account fields in ApiClient
 * and the key in AesCrypto are static and shared by all calls, so the login has to come before the
 * token and key are set for the third call.
 */
package com.fendavik.support.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendavik.support.crypto.AesCrypto;
import com.fendavik.support.util.SignatureUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Signed, encrypted calls against the stand-in server: time sync, RSA login, AES call. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginThenEncryptedCall() throws Exception {
        StubServer.start();
        // The key is made on the client and sent in the login form as "a", and the server's login
        // reply hands the same key back.
        String key = AesCrypto.getKey();

        // Wrong password: the first call syncs the time, then the RSA body is refused.
        JSONObject refused = call(loginForm("wrong1", key), "doctor/login", 2);
        // After the first call, the account version holds 14 digits, set by the time sync.
        assertTrue(ApiClient.getAccount().getVersion().matches("\\d{14}"));
        assertNotEquals(200, refused.getInt("code"));

        JSONObject login = call(loginForm("abc123", key), "doctor/login", 2);
        assertEquals(200, login.getInt("code"));
        JSONObject data = new JSONObject(AesCrypto.decrypt(login.getString("data")));
        assertEquals("1001", data.getString("doctorUID"));
        assertEquals(key, data.getString("aesKey"));
        String token = data.getString("token");
        assertTrue(token.startsWith("doctor_1001:"));

        // Signed in as LoginSuccessListener does; the next body and reply go under the AES key.
        ApiClient.getAccount().setAppId("1001");
        ApiClient.getAccount().setSecret("abc123");
        ApiClient.getAccount().setToken("2");
        AesCrypto.setKey(data.getString("aesKey"));
        // Mode 1 sends the body under the AES key, and the reply's data decrypts to the token from
        // the login.
        JSONObject reply = call(new JSONObject(), "im/token/get", 1);
        assertEquals(200, reply.getInt("code"));
        assertEquals(token, AesCrypto.decrypt(reply.getString("data")));
    }

    private static JSONObject loginForm(String password, String key) throws Exception {
        return new JSONObject().put("c", "13800000001")
                .put("p", SignatureUtils.toHex(SignatureUtils.digest(password))).put("a", key);
    }

    private JSONObject call(JSONObject body, String api, int crypto) throws Exception {
        // A one-element array lets both lambdas store their result. Success stores a JSONObject,
        // and failure stores the error.
        final Object[] answer = new Object[1];
        ApiClient.sendEncryptedRequest(context, body, api, crypto, r -> answer[0] = r, e -> answer[0] = e);
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            // Idling the main Looper runs callbacks posted to the main thread, and the sleep gives
            // the request thread time to progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A failure or a timeout fails here, and the message shows what came back, or null.
        assertTrue(api + " answered " + answer[0], answer[0] instanceof JSONObject);
        return (JSONObject) answer[0];
    }
}
