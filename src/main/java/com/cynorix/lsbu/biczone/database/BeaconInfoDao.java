/*
 * Stores and reads beacon records in T_BeaconInfo through the DataBaseManager instance obtained in
 * the constructor. Every read selects the same six columns in the same order and passes each row
 * to getModel, which maps columns by position. Writes build ContentValues from the model's
 * getters, and update and delete match rows on the model's id.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.BeaconInfoModel;

import java.util.ArrayList;
import java.util.List;

public class BeaconInfoDao {
    private DataBaseManager dataBaseManager;

    public BeaconInfoDao(Context context){
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Reads columns by index, so it relies on every SELECT listing _id, fldName, fldMacAddress,
     * fldUuid, fldMajor, fldMinor in that order; reordering a query would feed values to the wrong
     * setters. The owner unicast address is not read from the table, so every model built here
     * carries -1.
     */
    private BeaconInfoModel getModel(Cursor cursor) {
        BeaconInfoModel beaconInfoModel = new BeaconInfoModel();
        beaconInfoModel.setId(cursor.getInt(0));
        beaconInfoModel.setName(cursor.getString(1));
        beaconInfoModel.setMacAddress(cursor.getString(2));
        beaconInfoModel.setUuid(cursor.getString(3));
        beaconInfoModel.setMajor(cursor.getInt(4));
        beaconInfoModel.setMinor(cursor.getInt(5));

        beaconInfoModel.setOwnerUnicastAddress(-1);

        return beaconInfoModel;
    }

    /**
     * Returns the first row whose fldMacAddress equals the argument, or null when none matches;
     * with no ORDER BY, which of several matching rows comes first is up to SQLite.
     */
    public BeaconInfoModel findWithMacAddress(String macAddress) {
        BeaconInfoModel beaconInfoModel = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldName,fldMacAddress,fldUuid,fldMajor,fldMinor FROM T_BeaconInfo WHERE fldMacAddress=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{macAddress});

        if (cursor.moveToNext()) {
            beaconInfoModel = getModel(cursor);
        }
        cursor.close();

        return beaconInfoModel;
    }

    /**
     * Sorting by _id descending with LIMIT 0,1 (offset 0, one row) yields the highest-id row, or
     * null for an empty table.
     */
    public BeaconInfoModel findLastRecord() {
        BeaconInfoModel beaconInfoModel = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldName,fldMacAddress,fldUuid,fldMajor,fldMinor FROM T_BeaconInfo ORDER BY _id DESC LIMIT 0,1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            beaconInfoModel = getModel(cursor);
        }
        cursor.close();

        return beaconInfoModel;
    }

    /**
     * An empty table gives an empty list, not null.
     */
    public List<BeaconInfoModel> findAll() {
        List<BeaconInfoModel> data = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldName,fldMacAddress,fldUuid,fldMajor,fldMinor FROM T_BeaconInfo";
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            BeaconInfoModel beaconInfoModel = new BeaconInfoModel();
            beaconInfoModel = getModel(cursor);
            data.add(beaconInfoModel);
        }
        cursor.close();

        return data;
    }

    /**
     * _id is not put, so the new row's id is not taken from the model, and the owner unicast
     * address is not stored.
     */
    public void insert(BeaconInfoModel beaconInfoModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fldName", beaconInfoModel.getName());
        contentValues.put("fldMacAddress", beaconInfoModel.getMacAddress());
        contentValues.put("fldUuid", beaconInfoModel.getUuid());
        contentValues.put("fldMajor", beaconInfoModel.getMajor());
        contentValues.put("fldMinor", beaconInfoModel.getMinor());
        db.insert("T_BeaconInfo", null, contentValues);
    }

    public void update(BeaconInfoModel beaconInfoModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fldName", beaconInfoModel.getName());
        contentValues.put("fldMacAddress", beaconInfoModel.getMacAddress());
        contentValues.put("fldUuid", beaconInfoModel.getUuid());
        contentValues.put("fldMajor", beaconInfoModel.getMajor());
        contentValues.put("fldMinor", beaconInfoModel.getMinor());
        // The int id is bound as a string, e.g. 7 becomes "7"; an id that matches no row changes
        // nothing.
        db.update("T_BeaconInfo", contentValues, "_id=?", new String[]{beaconInfoModel.getId()+""});
    }

    public void delete(BeaconInfoModel beaconInfoModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_BeaconInfo", "_id=?", new String[]{beaconInfoModel.getId()+""});
    }

    /**
     * Removes every row through raw SQL, so unlike delete(...) no count of removed rows comes
     * back.
     */
    public void deleteAll() {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        String sql = "delete from T_BeaconInfo ";
        db.execSQL(sql);
    }
}
