package com.cynorix.lsbu.biczone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The one database the DAOs share. Every DAO asks it for the database on each call; the
 * connection stays open until closeDatabase, and the next call opens it again.
 */
public class DataBaseManager {
    private static DataBaseManager instance;

    private final DBOpenHelper dbOpenHelper;

    private DataBaseManager(Context context) {
        dbOpenHelper = DBOpenHelper.shared(context);
    }

    public static synchronized DataBaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public SQLiteDatabase getReadableDatabase() {
        return dbOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWriteableDatabase() {
        return dbOpenHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        dbOpenHelper.close();
    }
}
