/*
 * Keeps a map from database name to an open SQLiteDatabase inside one shared instance. getInstance
 * builds that instance on its first call, and building it opens "cougarigoredb" at version 1; a
 * Context passed to later calls is ignored. openDatabase stores a database only when opening
 * succeeds, so getDatabase gives null for any name never opened or failed.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：通过上下文管理一个缓存的Database
 */
public class DatabaseManager {
    /**
     * Prepended as is to the database name for the existence check, so a directory set here needs
     * its own trailing separator.
     */
    public static String dbDirectory = "";
    private static DatabaseManager instance = null;
    private Map databases = new HashMap();
    private Context context = null;

    public DatabaseManager(Context context) {
        this.context = context;
        openDatabase(this.context, "cougarigoredb", 1);
    }

    public static DatabaseManager getInstance(Context context) {
        // The null check and the construction both run under the class lock, so concurrent first
        // calls create a single instance.
        synchronized (DatabaseManager.class) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }

        return instance;
    }

    public final SQLiteDatabase getDatabase(String str) {
        return databases.get(str) != null ? (SQLiteDatabase) databases.get(str) : null;
    }

    /**
     * An existing file is opened through the helper; otherwise getWritableDatabase creates it.
     * A failure is printed, and getDatabase returns null for that name.
     */
    public final void openDatabase(Context context, String dbName, int version) {
        WhitelistDbHelper dbHelper = new WhitelistDbHelper(this, context, dbName, version);
        SQLiteDatabase db = null;

        try {
            if ((new File(dbDirectory + dbName)).exists()) {
                db = dbHelper.openDatabase(dbName);
            } else {
                db = dbHelper.getWritableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (db != null) {
            databases.put(dbName, db);
        }
    }
}
