/*
 * Wraps Android SharedPreferences so that each call names a preferences file, opens it in private
 * mode and reads or writes one key or a map of strings. A null or empty file name falls back to
 * "xh_good_director" through initSpName, so callers can omit it. Every write uses commit, which
 * writes synchronously and returns whether it was stored. Every method except initSpName
 * dereferences context, so only the Context constructor gives a usable instance.
 */
package com.example.xiaohe.gooddirector.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * 自定义sp服务
 */
public class SharedPreferenceService {

    /**
     * Set only by the one-argument constructor. The no-argument constructor leaves it null.
     */
    private Context context;

    public SharedPreferenceService(){}

    public SharedPreferenceService(Context context){
        this.context = context;
    }


    /**
     * 清除SP里面拥有相同SPNAME的值
     * @param spName
     * @return
     */
    public boolean clear(String spName){
        // Removes every key in the file, not just one, and commits in the same call.
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * 获取boolean
     * @param spName
     * @param key
     * @param value
     * @return
     */
    public boolean getBooleanMessage(String spName, String key, boolean value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        // The caller's value is returned when the key is absent. A key stored with another type
        // makes getBoolean throw ClassCastException.
        return preferences.getBoolean(key, value);
    }

    /**
     * 获取int
     * @param spName
     * @param key
     * @param value
     * @return
     */
    public int getIntMessage(String spName, String key,int value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    public long getLongMessage (String spName, String key,long value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        // As with the other getters, the supplied value is the default for a missing key.
        return preferences.getLong(key, value);
    }

    /**
     * 获取string
     * @param spName
     * @param key
     * @param value
     * @return
     */
    public String getStringMessage(String spName, String key, String value) {
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        return preferences.getString(key, value);
    }

    /**
     * 如果SPname为空，默认常量，这样的统一管理
     * @param spName
     * @return
     */
    public String initSpName(String spName){
        // isEmpty is true for both null and "", so both map to the shared default file.
        if(TextUtils.isEmpty(spName)){
            spName = "xh_good_director";
        }
        return spName;
    }

    public boolean saveBooleanMessage(String spName,String key,boolean value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit blocks until the write finishes and returns false if it failed, unlike apply,
        // which writes asynchronously.
        return editor.commit();
    }

    public boolean saveIntMessage(String spName,String key,int value) {
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean saveLongMessage(String spName,String key,long value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 保存值
     * @param spName
     * @param map
     * @return
     */
    public boolean saveMessage(String spName, Map<String, String> map){
        spName = initSpName(spName);
        SharedPreferences preferences  = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // All pairs go through one editor and one commit, so they are stored together. Existing
        // keys with the same names are overwritten, and a null map throws.
        for (String key:map.keySet()) {
            editor.putString(key, map.get(key));
        }
        return editor.commit();
    }

    /**
     * 保存string类型的值
     * @param key
     * @param value
     * @return
     */
    public boolean saveStringMessage(String spName,String key,String value){
        spName = initSpName(spName);
        SharedPreferences preferences = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // A null value removes the key, because SharedPreferences treats putString with null as a
        // removal.
        return editor.commit();
    }

}
