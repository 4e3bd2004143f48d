/*
 * Process-wide singleton that reads and writes small typed values in SharedPreferences, where each
 * mapName names a separate private preferences file and each key an entry in it. The object holds
 * no state of its own: every call fetches the file from the given Context, so writes and reads
 * only meet when they pass the same mapName. Writers commit with apply, readers check contains
 * first and fall back to "", 0, 0L or false for absent keys, and the other methods clear, remove,
 * count or list the keys of one file.
 */
package vip.adspace.libs.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SStorage {

    /**
     * Created lazily by getInstance; the class has no other fields.
     */
    private static SStorage storage;

    public static SStorage getInstance(){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if(storage == null){
            synchronized (SStorage.class){
                if(storage == null){
                    storage = new SStorage();
                }
            }
        }
        return storage;
    }

    /**
     * 存储数据到map
     * @param context
     * @param mapName
     * @param key
     * @param value
     */
    public void pushStringData(Context context, String mapName,String key,String value){
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply updates the in-memory map at once, so a following getStringData in the same
        // process sees the value, and writes to disk in the background without reporting errors.
        editor.apply();
    }

    /**
     * Same write path as pushStringData, for int values; a later put of another type on the same
     * key replaces the stored type.
     */
    public void pushIntData(Context context, String mapName,String key,int value){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void pushLongData(Context context, String mapName,String key,long value){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 清空map
     * @param context
     * @param mapName
     */
    public void clearMap(Context context, String mapName){
        // Removes every key of this one file; files under other mapNames are untouched.
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        if(preferences != null){
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 判断map是否包含
     * @param context
     * @param mapName
     * @param key
     * @return
     */
    public boolean hasKey(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        // True for a key of any stored type, including one written through pushBooleanData or
        // pushLongData.
        if(preferences != null && preferences.contains(key)){
            return true;
        }

        return false;
    }

    /**
     * 删除key
     * @param context
     * @param mapName
     * @param key
     */
    public void removeKey(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        // An absent key skips the edit, so no write is scheduled for it.
        if(preferences != null && preferences.contains(key)){
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * 获取string值
     * @param context
     * @param mapName
     * @param key
     * @return
     */
    public String getStringData(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        // With the contains check and the "" default, an absent key and a stored empty string both
        // return "".
        if(preferences != null && preferences.contains(key)){
            return preferences.getString(key,"");
        }

        return "";
    }

    public int getIntData(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        // A key stored with another type makes getInt throw ClassCastException; an absent key
        // returns 0, the same as a stored 0.
        if(preferences != null && preferences.contains(key)){
            return preferences.getInt(key,0);
        }

        return 0;
    }

    public long getLongData(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        // As in getIntData, 0L stands for both an absent key and a stored zero.
        if(preferences != null && preferences.contains(key)){
            return preferences.getLong(key,0);
        }

        return 0L;
    }


    /**
     * 存储数据boolean类型
     * @param context
     * @param mapName
     * @param key
     * @param value
     */
    public void pushBooleanData(Context context, String mapName,String key,boolean value){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 获取boolean值
     * @param context
     * @param mapName
     * @param key
     * @return
     */
    public boolean getBooleanData(Context context, String mapName,String key){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        if(preferences != null && preferences.contains(key)){
            // An absent key reads as false, so hasKey is needed to tell an unset flag from a
            // stored false.
            return preferences.getBoolean(key,false);
        }

        return false;
    }

    /**
     * 获取数量
     * @param context
     * @param mapName
     * @return
     */
    public int getKeysCount(Context context, String mapName){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        if(preferences != null){
            // Counts entries of every type in the file; a file never written to gives 0.
            return preferences.getAll().size();
        }
        return 0;
    }

    /**
     * 获取map中所有的key
     * @param context
     * @param mapName
     * @return
     */
    public List<String> getMapKeys(Context context, String mapName){
        SharedPreferences preferences = context.getSharedPreferences(mapName, Context.MODE_PRIVATE);
        if(preferences != null){
            // The keys are copied into a new list, so the caller may change it freely; their order
            // comes from the map and is not fixed by this code.
            List<String> listKeys = new ArrayList<>();
            Set<String> keys = preferences.getAll().keySet();
            listKeys.addAll(keys);
            return listKeys;
        }
        return null;
    }

}
