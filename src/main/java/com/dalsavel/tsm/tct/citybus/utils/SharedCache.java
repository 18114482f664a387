/*
 * Process-wide wrapper over the SharedPreferences file "citylinkcity-cache". getInstance lazily
 * builds one instance, and each write goes through a single shared Editor and commits
 * synchronously, so callers block until the value is stored.
 */
package com.dalsavel.tsm.tct.citybus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedCache {
    private static SharedCache mSharedCache = null;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;

    public static synchronized SharedCache getInstance(Context context) {
        if(mSharedCache == null) {
            synchronized(SharedCache.class) {
                if(mSharedCache == null) {
                    // Keeps only the application context, so the static instance never holds an
                    // Activity.
                    mSharedCache = new SharedCache(context.getApplicationContext());
                }
            }
        }
        return mSharedCache;
    }

    private SharedCache(Context context) {
        this.mSp = context.getSharedPreferences("citylinkcity-cache", 0);
        this.mEditor = this.mSp.edit();
    }

    public void clearAll(){
        mEditor.clear().commit();
    }

    public void cacheString(String key, String values) {
        mEditor.putString(key,values).commit();
    }

    public String getCacheString(String key) {
        return mSp.getString(key,null);
    }

    public void cacheClearString(String key) {
        // A null value passed to putString removes the key, so getCacheString returns null
        // afterwards.
        mEditor.putString(key, null).commit();
    }

    public void cacheInt(String key, int values) {
        mEditor.putInt(key,values).commit();
    }

    public void cacheClearInt(String key) {
        // Writes -1 rather than removing the key, so readers must treat -1 as "cleared".
        mEditor.putInt(key, -1).commit();
    }

    public void cacheBoolean(String key, boolean values) {
        mEditor.putBoolean(key, values).commit();
    }

    public boolean getCacheBoolean(String key) {
        // Boolean.parseBoolean(null) is false, so a missing key reads as false.
        return mSp.getBoolean(key, Boolean.parseBoolean(null));
    }

}
