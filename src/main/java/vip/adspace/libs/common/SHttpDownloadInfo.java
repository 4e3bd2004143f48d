package vip.adspace.libs.common;

/**
 * One download: what to fetch, where to write it, and how far it got.
 */
public class SHttpDownloadInfo {
    public Object data;
    public String url;
    public String key;
    //已有文件时是否重新下载
    public boolean isOverwrite;
    public String savePath;
    public long totalSize;
    public long downloadSize;
}
