/*
 * Keeps app flags and a device fingerprint in the key-value store under the map name SMStorage,
 * through one shared instance. init must run first, because every read and write passes the stored
 * context to SStorage. init also reads the guide_main flag once, which fixes isAppUpdate and
 * isNewUser for the rest of the session. Boolean keys that were never stored read as false.
 */
package vip.ddmao.soft.savemoney.core;

import android.content.Context;
import android.text.TextUtils;

import vip.adspace.libs.common.SStorage;

public class SMStorage {

    private static SMStorage storage = null;
    public static final String MapName = "SMStorage";
    private Context context = null;
    private boolean isUpdate = false;
    private boolean newUser = true;

    public static SMStorage getInstance(){
        // Created lazily; the second null check inside the lock stops two threads from each
        // building an instance.
        if (storage == null) {
            synchronized (SMStorage.class) {
                if (storage == null) {
                    storage = new SMStorage();
                }
            }
        }
        return storage;
    }

    public void init(Context context){
        this.context = context;
        // isUpdate and newUser are always opposites, both set by whether guide_main is stored as
        // true, and later writes to that flag don't change them until init runs again.
        this.isUpdate = getInstance().isBoolean("guide_main");
        this.newUser = !getInstance().isBoolean("guide_main");
    }

    public boolean isAppUpdate(){
        return this.isUpdate;
    }

    public boolean isNewUser(){
        return newUser;
    }

    public boolean isAgreeProtocol(){
        if (SStorage.getInstance().hasKey(context,MapName,"protocol")){
            return SStorage.getInstance().getBooleanData(context,MapName,"protocol");
        }
        return false;
    }

    /**
     * 设置设备信息缓存
     * @param widevineDeviceId
     * @param model
     * @param osversion
     */
    public void setDeviceInfo(String widevineDeviceId,String model,String osversion){
        // The fingerprint is info_ followed by each non-empty part and an underscore, e.g. an
        // empty id, model M1 and version 13 give info_M1_13_.
        String device_info = "";
        device_info += "info_";
        device_info += TextUtils.isEmpty(widevineDeviceId)?"":widevineDeviceId + "_";
        device_info += TextUtils.isEmpty(model)?"":model + "_";
        device_info += TextUtils.isEmpty(osversion)?"":osversion + "_";
        SStorage.getInstance().pushStringData(context,MapName,"device_base_info",device_info);
    }

    /**
     * 校验设备信息是否有改变
     * @param widevineDeviceId
     * @param model
     * @param osversion
     * @return
     */
    public boolean isDeviceInfoChanged(String widevineDeviceId,String model,String osversion){

        // Builds exactly the same string as setDeviceInfo so the two can be compared.
        String device_info = "";
        device_info += "info_";
        device_info += TextUtils.isEmpty(widevineDeviceId)?"":widevineDeviceId + "_";
        device_info += TextUtils.isEmpty(model)?"":model + "_";
        device_info += TextUtils.isEmpty(osversion)?"":osversion + "_";

        // The match ignores case, so a part differing only in letter case is not a change; any
        // other mismatch, including no matching stored value, counts as changed.
        if (device_info.equalsIgnoreCase(SStorage.getInstance().getStringData(context,MapName,"device_base_info"))){
            return false;
        }

        return true;
    }

    /**
     * 标记是否同意协议
     * @param isAgree
     */
    public void setProtocolAgree(boolean isAgree){
        SStorage.getInstance().pushBooleanData(context,MapName,"protocol",isAgree);
    }

    /**
     * 获取布尔值
     * @param key
     * @return
     */
    public boolean isBoolean(String key){
        // hasKey is checked first so that a key never stored reads as false.
        if (SStorage.getInstance().hasKey(context,MapName,key)){
            return SStorage.getInstance().getBooleanData(context,MapName,key);
        }
        return false;
    }

    /**
     * 设置布尔值
     * @param key
     * @param value
     */
    public void setBoolean(String key,boolean value){
        SStorage.getInstance().pushBooleanData(context,MapName,key,value);
    }

}
