/*
 * Defines the SQLite schema for the userigorelist and junkwhitelist tables and opens database
 * files by path. The constructor stores the app's databases directory in DatabaseManager's static
 * dbDirectory, which openDatabase and any other reader of that field depend on, so a helper must
 * be built first.
 */
package com.ralrobex.moblie.clean.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhitelistDbHelper extends SQLiteOpenHelper { //whitelist数据库Helper；

    public WhitelistDbHelper(DatabaseManager databaseObject, Context context, String name, int version) {
        super(context, name, null, version);
        // A static field, so the last helper built sets the directory for every user.
        DatabaseManager.dbDirectory = context.getApplicationInfo().dataDir + "/databases/";
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // ON CONFLICT REPLACE means inserting an existing pkgname deletes the old row and adds the
        // new one, which gets a new id.
        db.execSQL("CREATE TABLE IF NOT EXISTS userigorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS junkwhitelist "
                + "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR( 255 ),  "
                + "package  VARCHAR( 255 ),  "
                + "descript VARCHAR( 255 ),   "
                + "patch  VARCHAR( 255 ), "
                + "type  INTEGER "
                + ");");
    }
    /**
     * Ignores both version numbers: it creates the two tables only when missing, keeping their
     * rows, and drops Pwhitelist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        //先判断不存在后建立
        db.execSQL("CREATE TABLE IF NOT EXISTS userigorelist (id INTEGER PRIMARY KEY autoincrement, pkgname varchar NOT NULL, state INTEGER NOT NULL, UNIQUE (pkgname) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS junkwhitelist "
                + "( _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "name VARCHAR( 255 ),  "
                + "package  VARCHAR( 255 ),  "
                + "descript VARCHAR( 255 ),   "
                + "patch  VARCHAR( 255 ), "
                + "type  INTEGER "
                + ");");
        db.execSQL("DROP TABLE IF EXISTS Pwhitelist;");
    }
    public final synchronized SQLiteDatabase openDatabase(String dbName) {
        // Opens the file directly in read-write mode, outside getWritableDatabase, so onCreate and
        // onUpgrade do not run for it; synchronized serialises calls on one helper.
        return SQLiteDatabase.openDatabase(DatabaseManager.dbDirectory + dbName, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
