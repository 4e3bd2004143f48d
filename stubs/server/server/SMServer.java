package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Comparator;

import vip.adspace.libs.common.SCrypto;
import vip.ddmao.soft.savemoney.SMConstants;

/**
 * Stand-in for the app's backend, which cannot be had: a small server on 127.0.0.1 written from
 * what the client sends and reads. POST /api takes the client's encrypted batch of actions (key,
 * media id and secret from SMConstants), checks its sign, runs the actions in order against the
 * data in SMServerStore and answers every one of them. It also stands in for the picture storage
 * (/upyun: an upload is kept under its path in the data folder's upyun/) and serves the files of
 * published versions (/update/NAME).
 *
 * Data folder (-Dsm.server.dir, or start(port, dir)): data.json, upyun/ and update/. Without one a
 * temporary folder is used and removed by stop(). The default book's theme is the first theme of
 * the app's theme.json (-Dsm.server.themes, default src/main/assets/theme.json).
 *
 * Run alone: main, on the port of SMConstants.API_URL. Publish a version into a data folder:
 * main publish APK VERSION_CODE VERSION_STRING [UPDATE_LOG], with -Dsm.server.dir.
 */
public class SMServer {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    public final File dir;
    private final boolean temporary;
    private final File dataFile;
    private final SMServerStore store;
    private final SMServerActions actions;

    private SMServer(int port, File dir, boolean temporary) throws IOException {
        this.dir = dir;
        this.temporary = temporary;
        new File(dir, "update").mkdirs();
        new File(dir, "upyun").mkdirs();
        dataFile = new File(dir, "data.json");
        store = SMServerStore.load(dataFile);
        String baseUrl = "http://127.0.0.1:" + port;
        actions = new SMServerActions(store, new File(dir, "update"), baseUrl, firstTheme());

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api", this::api);
        http.createContext("/upyun", this::upyun);
        http.createContext("/update/", this::updateFile);
        http.start();
    }

    public static SMServer start(int port) throws IOException {
        return new SMServer(port, Files.createTempDirectory("smserver").toFile(), true);
    }

    public static SMServer start(int port, File dir) throws IOException {
        return new SMServer(port, dir, false);
    }

    public void stop() {
        http.stop(0);
        if (temporary) {
            try {
                Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                System.out.println("[SMServer] " + e);
            }
        }
    }

    /** The code send_sms last wrote out for this phone number, or null: tests sign in with it. */
    public String smsCode(String phone) {
        synchronized (store) {
            return actions.smsCode(phone);
        }
    }

    /**
     * Runs one action as the client would send it (another user's actions in tests) and answers
     * its data object.
     */
    public JsonObject run(String action) {
        synchronized (store) {
            return actions.run(JsonParser.parseString(action).getAsJsonObject());
        }
    }

    /**
     * Publishes a version: its file and a NAME.json beside it in the update folder. The newest
     * version_code there is what the update action answers.
     */
    public void publish(File apk, int versionCode, String versionString, String updateLog) throws IOException {
        publish(dir, apk, versionCode, versionString, updateLog);
    }

    public static void publish(File dir, File apk, int versionCode, String versionString, String updateLog) throws IOException {
        File updateDir = new File(dir, "update");
        updateDir.mkdirs();
        String name = "savemoney-" + versionCode;
        Files.copy(apk.toPath(), new File(updateDir, name + ".apk").toPath(), StandardCopyOption.REPLACE_EXISTING);
        JsonObject v = new JsonObject();
        v.addProperty("version_code", versionCode);
        v.addProperty("version_string", versionString);
        v.addProperty("update_log", updateLog);
        v.addProperty("type", false);
        v.addProperty("file", name + ".apk");
        Files.write(new File(updateDir, name + ".json").toPath(), gson.toJson(v).getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        String dir = System.getProperty("sm.server.dir");
        if (args.length > 0 && args[0].equals("publish")) {
            if (dir == null || args.length < 4) {
                System.out.println("usage: -Dsm.server.dir=DIR publish APK VERSION_CODE VERSION_STRING [UPDATE_LOG]");
                return;
            }
            publish(new File(dir), new File(args[1]), Integer.parseInt(args[2]), args[3], args.length > 4 ? args[4] : "");
            System.out.println("[SMServer] published " + args[3] + " (" + args[2] + ") in " + dir);
            return;
        }
        int port = URI.create(SMConstants.API_URL).getPort();
        SMServer server = dir == null ? start(port) : start(port, new File(dir));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[SMServer] stand-in backend on " + SMConstants.API_URL + ", data in " + server.dir);
        Thread.currentThread().join();
    }

    private String firstTheme() throws IOException {
        File themes = new File(System.getProperty("sm.server.themes", "src/main/assets/theme.json"));
        String text = new String(Files.readAllBytes(themes.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("themes")
                .get(0).getAsJsonObject().get("name").getAsString();
    }

    /**
     * Body {"data": encrypted envelope}; the envelope holds media_id, channel, sign and actions, a
     * string holding the JSON array of actions that the sign covers as it is. The answer is the
     * encrypted {code, message, results, time_stamp}.
     */
    private void api(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        JsonArray results = new JsonArray();
        int code = 200;
        String message = "成功";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String data = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
            String plain = SCrypto.GetDecryptoString(data, SMConstants.API_KEY);
            if (plain == null) {
                code = 400;
                message = "数据解密失败";
            } else {
                JsonObject envelope = JsonParser.parseString(plain).getAsJsonObject();
                String mediaId = envelope.get("media_id").getAsString();
                String actionsText = envelope.get("actions").getAsString();
                String sign = SCrypto.GetStringMd5(mediaId + actionsText + SMConstants.API_MEDIA_APP_SECRET);
                if (!mediaId.equals(SMConstants.API_MEDIA_ID)) {
                    code = 403;
                    message = "媒体不存在";
                } else if (!sign.equalsIgnoreCase(envelope.get("sign").getAsString())) {
                    code = 401;
                    message = "签名错误";
                } else {
                    synchronized (store) {
                        for (JsonElement e : JsonParser.parseString(actionsText).getAsJsonArray()) {
                            JsonObject result = new JsonObject();
                            result.addProperty("action", e.getAsJsonObject().get("action").getAsString());
                            result.add("data", actions.run(e.getAsJsonObject()));
                            results.add(result);
                        }
                        store.save(dataFile);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            message = "请求格式错误：" + e;
        }
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("results", results);
        answer.addProperty("time_stamp", System.currentTimeMillis() / 1000);
        send(ex, 200, "text/plain; charset=utf-8",
                SCrypto.GetEncryptString(gson.toJson(answer), SMConstants.API_KEY).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The picture storage, as SMUpyunManager uses it: POST /upyun with {"path": P, "data": base64
     * of the file} keeps the file under P and answers {code, message}.
     */
    private void upyun(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            File file = new File(new File(dir, "upyun"), body.get("path").getAsString());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), Base64.getDecoder().decode(body.get("data").getAsString()));
            answer.addProperty("code", 200);
            answer.addProperty("message", "成功");
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("message", "上传格式错误：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A published version's file: GET /update/NAME serves update/NAME. */
    private void updateFile(HttpExchange ex) throws IOException {
        File file = new File(new File(dir, "update"), ex.getRequestURI().getPath().substring("/update/".length()));
        if (!file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
