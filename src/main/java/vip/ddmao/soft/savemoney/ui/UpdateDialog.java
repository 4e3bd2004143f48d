/*
 * Shows an update prompt for a new app version, downloads its APK into an internal update folder
 * and hands the file to the installer. The constructor inflates the layout and wires the buttons:
 * the left button downloads, or installs once isDownload finds a complete file, while the right
 * button records today's showing and closes. startDownload runs the transfer through SDefer, whose
 * when step starts the HTTP download and whose tick step gets a percent plus a progress, finish or
 * error tag.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.io.File;

import vip.adspace.libs.common.SCrypto;
import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SFileInternal;
import vip.adspace.libs.common.SHttp;
import vip.adspace.libs.common.SHttpDownloadInfo;
import vip.adspace.libs.common.SHttpDownloadListener;
import vip.adspace.libs.common.SHttpError;
import vip.adspace.libs.common.SPackage;
import vip.adspace.libs.common.SStorage;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.models.api_version_info;

public class UpdateDialog {
    SDefer defer=null;
    /**
     * The name carries today's start timestamp, so each day reads a fresh map and a flag stored on
     * an earlier day no longer counts.
     */
    public static String getMapName(){
        return "update_"+ STime.getTodayBeginTimestamp();
    }
    public static boolean isTodayShown(Context context){
        return SStorage.getInstance().getBooleanData(context,getMapName(),"shown");
    }
    /**
     * After this call isTodayShown gives true until the day's map name changes.
     */
    public static void setTodayShown(Context context){
        SStorage.getInstance().pushBooleanData(context,getMapName(),"shown",true);
    }


    Activity activity;
    AlertDialog dialog;
    ImageView version_image;
    TextView version_title;
    TextView version_desc;
    View btn_split_line;
    Button btn_left;
    Button btn_right;
    QMUIProgressBar update_progress;

    SFileInternal fileInternal;
    api_version_info version_info;
    public UpdateDialog(Activity activity, api_version_info version_info){
        this.activity=activity;
        this.version_info=version_info;
        fileInternal=new SFileInternal(activity,"/update/");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);

        version_image=view.findViewById(R.id.version_image);
        version_title=view.findViewById(R.id.version_title);
        version_desc=view.findViewById(R.id.version_desc);
        btn_split_line=view.findViewById(R.id.btn_split_line);
        btn_left=view.findViewById(R.id.btn_left);
        btn_right=view.findViewById(R.id.btn_right);
        update_progress=view.findViewById(R.id.update_progress);

        // When type is true the skip button and its divider are hidden, leaving only the download
        // or install button.
        if(version_info.type){
            btn_split_line.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
        version_title.setText("发现新版本\nV"+version_info.version_string);
        version_desc.setText(version_info.update_log);
        // A file that is already complete shows a full bar, matching the left button's install
        // branch.
        if(isDownload()){
            update_progress.setProgress(100);
        }else{
            update_progress.setProgress(0);
        }
        // isDownload is checked at click time, so after a finished download the same button
        // installs instead of downloading again.
        btn_left.setOnClickListener(v->{
            if(!isDownload()){
                //下载
                startDownload();
            }else{
                //安装
                SPackage.installApk(activity,getUpdatePath());
            }
        });
        btn_right.setOnClickListener(v->{
            //下次再说
            setTodayShown(activity);
            dialog.dismiss();
        });
        // Not cancelable, so back and outside taps do nothing; only the right button dismisses the
        // dialog.
        dialog = new AlertDialog.Builder(this.activity).setCancelable(false)
                .setView(view)
                .create();
        // Clearing these flags lets the dialog window take focus and show the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 取消对话框边框
    }
    public String getUpdatePath(){
        // Naming the file by the MD5 of the URL gives one file per URL, reused by later dialogs
        // for the same version.
        return fileInternal.getDataFolder()+ SCrypto.GetStringMd5(version_info.apk_url)+".apk";
    }
    public void startDownload(){
        // Both buttons stay disabled until a finish or error tick, which blocks a second download
        // and closing mid-transfer.
        btn_left.setEnabled(false);
        btn_right.setEnabled(false);
        // defer is assigned before start runs, so the listener callbacks that call
        // defer.sendTicker find it set.
        defer = new SDefer(activity)
                .when(context -> {
                    SHttpDownloadInfo download_info = new SHttpDownloadInfo();
                    download_info.data = version_info;
                    download_info.url = version_info.apk_url;
                    download_info.key = version_info.version_string;
                    download_info.isOverwrite = true;
                    download_info.savePath = getUpdatePath();
                    download_info.totalSize = version_info.apk_size;
                    download_info.downloadSize = 0;
                    SHttp.getInstance().download(download_info, new SHttpDownloadListener() {
                        @Override
                        public void onFailed(SHttpDownloadInfo info, SHttpError e) {
                            // The 100L makes the product a long, so it cannot overflow int;
                            // 1,500,000 of 3,000,000 bytes gives 50.
                            int percent= (int) (info.downloadSize*100L/info.totalSize);
                            defer.sendTicker(percent,"error");
                        }

                        @Override
                        public void onProgress(SHttpDownloadInfo info) {
                            int percent= (int) (info.downloadSize*100L/info.totalSize);
                            defer.sendTicker(percent,"progress");
                        }

                        @Override
                        public void onSuccess(SHttpDownloadInfo info) {
                            defer.sendTicker(100,"finish");
                        }
                    });
                    return null;
                })
                .tick((context,percent,tag)->{
                    update_progress.setProgress(percent);
                    switch(tag){
                        case "progress":{
                        }break;
                        // On finish the installer opens at once, without another click.
                        case "finish":{
                            btn_left.setEnabled(true);
                            btn_right.setEnabled(true);
                            //success
                            SPackage.installApk(activity,getUpdatePath());
                        }break;
                        case "error":{
                            STips.failed(activity,"下载失败，请重试");
                            btn_left.setEnabled(true);
                            btn_right.setEnabled(true);
                        }break;
                    }
                });
        defer.start();
    }
    public boolean isDownload(){
        File file=new File(getUpdatePath());
        if(file.exists()){
            // Only an exact match with apk_size counts as complete; a shorter partial file returns
            // false, so the left button downloads again with isOverwrite set.
            if(file.length()==version_info.apk_size){
                return true;
            }
            return false;
        }
        file.delete();
        return false;
    }
    public void show(){
        this.dialog.show();
    }
}
