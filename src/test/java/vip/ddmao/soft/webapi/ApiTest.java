/*
 * Runs Api.request against a local HttpServer that decrypts each request's data field with KEY,
 * logs the parsed JSON, and answers with the encrypted reply. Each test sets reply and the actions
 * before calling request(). request() then pumps the main looper until a listener callback gives a
 * code. The tests check per-action dispatch, the signature and channel fields, and the error
 * codes.
 */
package vip.ddmao.soft.webapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.SCrypto;
import vip.ddmao.soft.webapi.models.api_version_info;

/**
 * Drives Api.request against a local server that speaks the encrypted envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    /**
     * Shared by the server's decryption and encryption and by api.init, so both sides use the same
     * key.
     */
    private static final String KEY = "test-key";

    private HttpServer server;
    // plain reply the server encrypts; null sends text that does not decrypt
    private volatile String reply;
    /**
     * One entry per request, in arrival order; null where the body did not decrypt.
     */
    private final List<JSONObject> received = new ArrayList<>();
    private final Api api = Api.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the base URL given to
        // api.init.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
                // The request body is JSON whose data field holds the encrypted request; any
                // failure logs null, so indexes still match requests.
                received.add(new JSONObject(SCrypto.GetDecryptoString(new JSONObject(body).getString("data"), KEY)));
            } catch (Exception e) {
                received.add(null);
            }
            // A null reply sends plain text that the client cannot decrypt.
            byte[] out = (reply == null ? "not encrypted" : SCrypto.GetEncryptString(reply, KEY)).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // The last two values, m1 and secret, go into the request signature checked below.
        api.init(RuntimeEnvironment.getApplication(), new Api.ApiConstants(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", KEY, "m1", "secret"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void translateHandsOnListsObjectsAndErrors() throws Exception {
        List<String> got = new ArrayList<>();
        Api.ApiTranslateListener<api_version_info> listener = new Api.ApiTranslateListener<api_version_info>() {
            @Override
            public void onResponse(String action, api_version_info data) {
                got.add(action + ":" + data.version_string);
            }

            @Override
            public void onResponseList(String action, List<api_version_info> data) {
                got.add(action + ":" + data.size() + ":" + data.get(1).apk_size);
            }

            @Override
            public void onResponseError(String action, int code, String message) {
                got.add(action + ":" + code + ":" + message);
            }
        };
        for (String action : new String[]{"versions", "latest", "nothing", "broken"}) {
            // All four actions share one listener and are queued before the request.
            api.addAction(api.createAction(action, null), listener, api_version_info.class);
        }
        reply = reply(200, result("versions", "{'code':200,'message':'ok','data':[{'apk_size':1},{'apk_size':2}]}"),
                result("latest", "{'code':200,'message':'ok','data':{'version_string':'1.2.0'}}"),
                result("nothing", "{'code':200,'message':'ok','data':null}"),
                result("broken", "{'code':500,'message':'boom'}"));

        assertEquals(200, request());
        // An action whose data is null reaches no callback, so "nothing" does not show up; the
        // list gives size 2 and the second apk_size, 2.
        assertEquals(List.of("versions:2:2", "latest:1.2.0", "broken:500:boom"), got);
        // The result keeps the action's own code, 500, even though the request as a whole
        // succeeded.
        assertEquals(500, api.getResult("broken").code);

        // The signature is the MD5 of media id, the actions text as sent, and the secret.
        JSONObject sent = received.get(0);
        assertEquals(SCrypto.GetStringMd5("m1" + sent.getString("actions") + "secret"), sent.getString("sign"));
        assertEquals("default", sent.getString("channel"));
    }

    @Test
    public void failedRequestsReportTheirCodes() throws Exception {
        // With no actions added, the request ends with code 301.
        assertEquals(301, request());

        api.addAction(api.createAction("user_info", null));
        // A top-level code of 401 reaches the error listener, along with the message "m401" that
        // reply builds from the code.
        reply = reply(401, "");
        assertEquals(401, request());
        assertEquals("m401", api.getMessage());

        reply = null;
        // An answer that does not decrypt gives code 303.
        assertEquals(303, request());
    }

    private static String result(String action, String data) {
        return "{'action':'" + action + "','data':" + data + "}";
    }

    private static String reply(int code, String... results) {
        // The single quotes are turned into double quotes to make valid JSON; time_stamp is fixed.
        return ("{'code':" + code + ",'message':'m" + code + "','results':[" + String.join(",", results)
                + "],'time_stamp':1700000000}").replace('\'', '"');
    }

    /**
     * Runs one request and returns the code the listener got (200 for success).
     */
    private int request() throws InterruptedException {
        // An array so the anonymous listener can write the code; 0 means no callback has come yet.
        int[] code = {0};
        api.request(new Api.ResponseListener() {
            @Override
            public void onRequestSuccess() {
                code[0] = 200;
            }

            @Override
            public void onRequestError(int errno, String error) {
                code[0] = errno;
            }
        });
        // Waits up to 10 seconds, idling the main looper so callbacks posted from the network
        // thread run; on timeout it returns 0.
        long end = System.currentTimeMillis() + 10000;
        while (code[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return code[0];
    }
}
