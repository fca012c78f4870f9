/*
 * Singleton over one private preferences file that is looked up through CleanApp's static context
 * on every call, so it works only after CleanApp.onCreate. Missing keys read as false or 0, and
 * writes are applied asynchronously.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrobex.moblie.clean.CleanApp;

/**
 * The app's own flags and counters (rating prompt, app lock), kept in one preferences file.
 */
public class AppPrefs {

    /**
     * Created eagerly; it holds no fields, so all state lives in the file.
     */
    private static final AppPrefs instance = new AppPrefs();

    public static AppPrefs getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return CleanApp.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The same write as putBoolean. */
    public void putFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
