/*
 * Wraps one private SharedPreferences file named at construction, and reads strings and ints with
 * defaults supplied by the caller. Each put opens a fresh editor and calls commit, which writes to
 * disk synchronously before returning.
 */
package com.brileno.cowboy;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    SharedPreferences mSp;
    SharedPreferences.Editor mEditor;
    Context mContext;

    public SharedPreferencesHelper(Context context,String name) {
        mContext = context;
        mSp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
    }

    public void putValue(String key, String value) {
        mEditor = mSp.edit();
        mEditor.putString(key, value);
        // commit blocks the calling thread until the write finishes and returns success as a
        // boolean, which is discarded here.
        mEditor.commit();
    }

    public String getValue(String key, String defaultValue) {
        return mSp.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mEditor = mSp.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return mSp.getInt(key, defaultValue);
    }
}
