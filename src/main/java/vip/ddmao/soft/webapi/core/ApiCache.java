/*
 * Process-wide singleton with two kinds of storage. One is an in-memory map that init clears and
 * that lasts only as long as the process. The other is the device id and token, which go through
 * SStorage under the "ApiCache" map name using the context given to init. Typed accessors wrap the
 * map with fixed keys for OAID, SMS data and binding data, while setData/getData and
 * setList/getList key entries by the class's simple name. Passing null to a setter removes the
 * key, and the list setters also remove it for an empty list, so getters fall back to null, "", 0
 * or a new empty list.
 */
package vip.ddmao.soft.webapi.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.adspace.libs.common.SStorage;
import vip.ddmao.soft.webapi.models.api_media_info;
import vip.ddmao.soft.webapi.models.api_user_binding_device_info;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_info;

public class ApiCache {

    private Context context = null;

    /**
     * Every in-memory entry shares this one key space, so the fixed keys below and the class
     * simple names used by setData/setList must not collide.
     */
    private volatile Map<String, Object> caches = new HashMap<>();

    private static volatile ApiCache cacheManager;

    private static String API_MAP_NAME = "ApiCache";

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built instance,
     * and only the first caller that finds it null under the lock creates one.
     */
    public static ApiCache getInstance() {
        if (cacheManager == null) {
            synchronized (ApiCache.class) {
                if (cacheManager == null) {
                    cacheManager = new ApiCache();
                }
            }
        }
        return cacheManager;
    }

    /**
     * Replaces the context used by the SStorage-backed accessors and drops every in-memory entry,
     * so a second call discards OAID, SMS and binding data.
     */
    public void init(Context context) {
        this.context = context;
        caches.clear();
    }

    public void add(String key, Object obj) {
        caches.put(key, obj);
    }

    public Object get(String key) {
        if (caches.containsKey(key)) {
            return caches.get(key);
        }
        return null;
    }

    public boolean exist(String key) {
        return caches.containsKey(key);
    }

    /**
     * clz.cast throws ClassCastException if the stored value is not a clz. Both a missing key and
     * a key mapped to null give null.
     */
    public <T> T get(String key, Class<T> clz) {
        if (caches.containsKey(key)) {
            return clz.cast(caches.get(key));
        }
        return null;
    }

    public void remove(String key) {
        caches.remove(key);
    }

    public String getOAID() {
        // A missing key yields "" rather than null.
        return caches.containsKey("oaid") ? get("oaid", String.class) : "";
    }

    public void setOAID(String oaid) {
        add("oaid", oaid);
    }

    public String getDeviceId() {
        return SStorage.getInstance().getStringData(context, API_MAP_NAME, "device_id");
    }

    public void setDeviceId(String device_id) {
        SStorage.getInstance().pushStringData(context, API_MAP_NAME, "device_id", device_id);
    }

    public String getToken() {
        return SStorage.getInstance().getStringData(context, API_MAP_NAME, "token");
    }

    public void setToken(String token) {
        SStorage.getInstance().pushStringData(context, API_MAP_NAME, "token", token);
    }

    public long getLastValidSmsSendTime() {
        // setLastValidSmsSendTime autoboxes to Long, so the Long.class cast matches what was
        // stored. A missing key yields 0.
        return caches.containsKey("sms_bid_time") ? get("sms_bid_time", Long.class) : 0;
    }

    public void setLastValidSmsSendTime(long time) {
        add("sms_bid_time", time);
    }

    public String getSmsBid() {
        return caches.containsKey("sms_bid") ? get("sms_bid", String.class) : "";
    }

    public void setSmsBid(String bid) {
        add("sms_bid", bid);
    }

    /**
     * Null clears the entry rather than storing null, so getUserInfo then returns null through the
     * missing-key path.
     */
    public void setUserInfo(api_user_info user) {
        if (user != null) {
            ApiCache.getInstance().add("user_info", user);
        } else {
            ApiCache.getInstance().remove("user_info");
        }
    }

    public api_user_info getUserInfo() {
        return ApiCache.getInstance().get("user_info", api_user_info.class);
    }

    public void setBasicBinding(api_user_binding_info bind) {
        if (bind != null) {
            ApiCache.getInstance().add("api_user_binding_info", bind);
        } else {
            ApiCache.getInstance().remove("api_user_binding_info");
        }
    }

    public api_user_binding_info getBasicBindingInfo() {
        return ApiCache.getInstance().get("api_user_binding_info", api_user_binding_info.class);
    }

    /**
     * Null and empty lists both remove the entry, so the stored value is never an empty list and
     * getDeviceBindingInfos builds a fresh one instead.
     */
    public void setDeviceBindings(List<api_user_binding_device_info> bindList) {

        if (bindList == null) {
            ApiCache.getInstance().remove("api_user_binding_device_info");
            return;
        }

        if (bindList.size() == 0) {
            ApiCache.getInstance().remove("api_user_binding_device_info");
            return;
        }

        ApiCache.getInstance().add("api_user_binding_device_info", bindList);
    }

    public List<api_user_binding_device_info> getDeviceBindingInfos() {
        Object obj = ApiCache.getInstance().get("api_user_binding_device_info");
        if (obj == null) {
            return new ArrayList<>();
        }

        // The element type is not checked here. The stored list object itself is returned, so
        // changes a caller makes to it are visible to later readers.
        return (List<api_user_binding_device_info>) obj;
    }

    public void setMediaInfo(api_media_info info) {

        if (info != null) {
            ApiCache.getInstance().add("api_media_info", info);
        } else {
            ApiCache.getInstance().remove("api_media_info");
        }
    }

    public api_media_info getMediaInfo() {
        return ApiCache.getInstance().get("api_media_info", api_media_info.class);
    }

    /**
     * Keyed by clazz.getSimpleName(), which is the same key setList uses for that class, so the
     * two overwrite each other. For example, setData(x, Foo.class) followed by setList(list,
     * Foo.class) leaves only the list.
     */
    public <T> void setData(T data, Class<T> clazz) {
        if (data != null) {
            ApiCache.getInstance().add(clazz.getSimpleName(), data);
        } else {
            ApiCache.getInstance().remove(clazz.getSimpleName());
        }
    }

    public <T> T getData(Class<T> clazz) {
        return ApiCache.getInstance().get(clazz.getSimpleName(), clazz);
    }

    public <T> void setList(List<T> list, Class<T> clazz) {

        if (list == null) {
            ApiCache.getInstance().remove(clazz.getSimpleName());
            return;
        }

        if (list.size() == 0) {
            ApiCache.getInstance().remove(clazz.getSimpleName());
            return;
        }

        ApiCache.getInstance().add(clazz.getSimpleName(), list);
    }

    /**
     * Returns a new ArrayList when nothing is stored; otherwise it returns the cached list itself,
     * cast without checking its elements.
     */
    public <T> List<T> getList(Class<T> clazz) {
        Object obj = ApiCache.getInstance().get(clazz.getSimpleName());
        if (obj == null) {
            return new ArrayList<>();
        }

        return (List<T>) obj;
    }

}
