package vip.adspace.libs.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class SHttp {

    private static SHttp http;

    public static SHttp getInstance() {
        if (http == null) {
            synchronized (SHttp.class) {
                if (http == null) {
                    http = new SHttp();
                }
            }
        }
        return http;
    }

    /**
     * Posts the text as a UTF-8 JSON body and returns the response body. An HTTP error status
     * or a failed connection throws.
     */
    public String post(String url, String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                SUtils.copy(in, body);
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Fetches info.url into info.savePath, updating info.downloadSize and calling onProgress as
     * bytes arrive, then onSuccess, or onFailed on any error. An existing file is kept and
     * reported as done unless info.isOverwrite is set. Returns when the download ends.
     */
    public void download(SHttpDownloadInfo info, SHttpDownloadListener listener) {
        File file = new File(info.savePath);
        if (file.exists() && !info.isOverwrite) {
            info.downloadSize = file.length();
            listener.onSuccess(info);
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + connection.getResponseCode());
            }
            info.downloadSize = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.downloadSize += len;
                    listener.onProgress(info);
                }
            }
        } catch (Exception e) {
            SLogger.e("download " + info.url + " failed:" + e);
            listener.onFailed(info, new SHttpError(e.toString()));
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.onSuccess(info);
    }
}
