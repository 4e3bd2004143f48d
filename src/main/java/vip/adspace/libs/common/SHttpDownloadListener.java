package vip.adspace.libs.common;

/**
 * Download callbacks. They run on the thread that called SHttp.download.
 */
public interface SHttpDownloadListener {
    void onFailed(SHttpDownloadInfo info, SHttpError e);

    void onProgress(SHttpDownloadInfo info);

    void onSuccess(SHttpDownloadInfo info);
}
