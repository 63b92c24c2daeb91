// Stand-in for ActiveAndroid (com.activeandroid): the library is not served by the repositories this
// build can reach. Like it, this keeps Model rows in an SQLite database opened through Android's
// SQLiteOpenHelper; tables are made from the models' @Table/@Column annotations on first use.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * The database of the models. The application calls initialize(Context) once at start; the database
 * name and version come from the manifest's meta-data AA_DB_NAME and AA_DB_VERSION (defaults
 * "Application.db" and 1).
 */
public final class ActiveAndroid {

    private static final String DEFAULT_DB_NAME = "Application.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    /** Tables known to exist in the open database. */
    private static final Set<String> sTables = new HashSet<>();

    private ActiveAndroid() {
    }

    /**
     * Opens (creating if needed) the database. Called again with the same application it does
     * nothing; with another one (a new process or test) it closes the old database first.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sHelper != null && sContext == app) {
            return;
        }
        dispose();
        String name = DEFAULT_DB_NAME;
        int version = 1;
        Bundle metaData = metaData(app);
        if (metaData != null) {
            if (metaData.getString("AA_DB_NAME") != null) {
                name = metaData.getString("AA_DB_NAME");
            }
            version = metaData.getInt("AA_DB_VERSION", 1);
        }
        sHelper = new SQLiteOpenHelper(app, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made as models are first used
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // no migrations: tables and rows stay
            }
        };
        sContext = app;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) has not been called");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /** The open database, with the model's table made if this is its first use. */
    static synchronized SQLiteDatabase databaseFor(TableInfo table) {
        SQLiteDatabase db = getDatabase();
        if (!sTables.contains(table.getTableName())) {
            db.execSQL(table.createTableSql());
            sTables.add(table.getTableName());
        }
        return db;
    }

    private static void dispose() {
        if (sHelper != null) {
            try {
                sHelper.close();
            } catch (RuntimeException e) {
                // the database went away with the application that opened it
            }
        }
        sHelper = null;
        sContext = null;
        sTables.clear();
    }

    private static Bundle metaData(Context app) {
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
