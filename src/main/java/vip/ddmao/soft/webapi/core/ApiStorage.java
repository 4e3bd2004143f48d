/*
 * Singleton in front of SStorage that keeps typed values under a map name, using the context from
 * init. Three map names are used: the fixed "ApiStorage", one per day built from
 * STime.getTodayBeginTimestamp, and one for the previous day. setValue dispatches on the value's
 * runtime type and stores only Boolean, Integer, Long and String. getValue dispatches on the
 * requested class's simple name and returns null for any other class.
 */
package vip.ddmao.soft.webapi.core;

import android.content.Context;

import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.SStorage;
import vip.adspace.libs.common.STime;

public class ApiStorage {

    public static final String MapName = "ApiStorage";

    private Context context = null;

    private static ApiStorage storage;

    public static ApiStorage getInstance() {
        if (storage == null) {
            synchronized (ApiStorage.class) {
                if (storage == null) {
                    storage = new ApiStorage();
                }
            }
        }
        return storage;
    }

    public void init(Context context) {
        this.context = context;
    }

    public String getTodayMapName(){
        return MapName + "_" + STime.getTodayBeginTimestamp();
    }

    public String getYesterdayMapName(){
        // Subtracts 24*60*60 = 86400 from today's begin timestamp. With T as that timestamp, the
        // name is "ApiStorage_" followed by T-86400.
        return MapName + "_" + (STime.getTodayBeginTimestamp()-(24*60*60));
    }

    /**
     * A null value or any other type matches no branch, and nothing is stored.
     */
    public <T> void setValue(String key, T value, String mapName) {
        if (value instanceof Boolean) {
            SStorage.getInstance().pushBooleanData(context, mapName, key, (Boolean) value);
        } else if (value instanceof Integer) {
            SStorage.getInstance().pushIntData(context, mapName, key, (Integer) value);
        } else if (value instanceof Long) {
            SStorage.getInstance().pushLongData(context, mapName, key, (Long) value);
        } else if (value instanceof String) {
            SLogger.e("string value...");
            SStorage.getInstance().pushStringData(context, mapName, key, (String) value);
        }
    }

    public <T> T getValue(String key, Class<T> clz, String mapName) {
        // Matches on the simple name, so the requested class must be one of the four wrappers for
        // a value to come back; clz.cast then returns the stored value as that type.
        if ("Boolean".equals(clz.getSimpleName())) {
            return clz.cast(SStorage.getInstance().getBooleanData(context, mapName, key));
        } else if ("String".equals(clz.getSimpleName())) {
            return clz.cast(SStorage.getInstance().getStringData(context, mapName, key));
        } else if ("Integer".equals(clz.getSimpleName())) {
            return clz.cast(SStorage.getInstance().getIntData(context, mapName, key));
        } else if ("Long".equals(clz.getSimpleName())) {
            return clz.cast(SStorage.getInstance().getLongData(context, mapName, key));
        }

        return null;
    }

    public <T> void setValue(String key, T value) {
        setValue(key, value, MapName);
    }

    public <T> T getValue(String key, Class<T> clz) {
        return getValue(key, clz, MapName);
    }

    /**
     * The day's map name is recomputed on every call, so a value set today is read through
     * getYesterdayValue once STime reports the next day.
     */
    public <T> void setTodayValue(String key, T value) {
        setValue(key, value, getTodayMapName());
    }

    public <T> T getTodayValue(String key, Class<T> clz) {
        return getValue(key, clz, getTodayMapName());
    }

    public <T> void setYesterdayValue(String key, T value) {
        setValue(key, value, getYesterdayMapName());
    }

    public <T> T getYesterdayValue(String key, Class<T> clz) {
        return getValue(key, clz, getYesterdayMapName());
    }

}
