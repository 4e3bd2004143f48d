/*
 * Uploads a local file to the storage service through the backend and reports the result to a
 * dialog listener. init must run first, since getCachePath and upload both use the stored context.
 * upload reads the file and posts it on an SDefer worker thread, then parses the reply on the main
 * thread and calls the listener there.
 */
package vip.ddmao.soft.savemoney.core;

import android.content.Context;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SHttp;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.SMConstants;

/**
 * 图片上传。文件以 base64 放在 JSON 里 post 到 SMConstants.UPYUN_URL：
 * {"path":"images/savemoney/headimages/<name>","data":"<base64>"}，存储回复 {"code":200,...} 为成功。
 */
public class SMUpyunManager {

    //头像在存储中的目录
    public static final String HeadimagePath = "images/savemoney/headimages/";
    private static SMUpyunManager manager = null;
    private Context context = null;

    public static SMUpyunManager getInstance() {
        if (manager == null) {
            synchronized (SMUpyunManager.class) {
                if (manager == null) {
                    manager = new SMUpyunManager();
                }
            }
        }
        return manager;
    }

    public void init(Context context) {
        this.context = context;
    }

    //本地缓存文件路径
    public String getCachePath(String fileName) {
        // context is null until init runs, so calling this earlier throws.
        return new File(context.getCacheDir(), fileName).getAbsolutePath();
    }

    /**
     * Uploads in the background and answers on the main thread: code 1 with the stored path on
     * success, 0 with a message otherwise.
     */
    public void upload(String localPath, String remoteFileName, SDialogListener listener) {
        // remoteFileName is appended as it is, so it names the file inside the headimage folder
        // and is part of the path handed back on success.
        final String path = HeadimagePath + remoteFileName;
        new SDefer(context).when(env -> {
            // The whole file is read into memory and base64 encoded, so the body is about a third
            // larger than the file.
            try (InputStream in = new FileInputStream(localPath)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                SUtils.copy(in, out);
                JSONObject body = new JSONObject();
                body.put("path", path);
                body.put("data", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                // Any read, JSON or HTTP failure, including an error status, which makes post
                // throw, ends in the catch and yields null.
                return SHttp.getInstance().post(SMConstants.UPYUN_URL, body.toString());
            } catch (Exception e) {
                SLogger.e("upload error:" + e.toString());
                return null;
            }
        }).done((env, result) -> {
            try {
                // A null result from a failed upload cannot be parsed, so it reaches the catch and
                // the generic failure text.
                JSONObject json = new JSONObject((String) result);
                if (json.optInt("code") == 200) {
                    listener.onAction(path, 1, "");
                    return;
                }
                // A reply with a code other than 200 passes its message field, or empty text when
                // that field is missing.
                listener.onAction(null, 0, json.optString("message"));
            } catch (Exception e) {
                listener.onAction(null, 0, "上传失败");
            }
        }).start();
    }
}
