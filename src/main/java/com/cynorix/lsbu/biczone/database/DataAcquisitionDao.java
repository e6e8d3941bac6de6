/*
 * Maps the T_DataAcquisition table to DataAcquisitionModel objects and back, using the shared
 * DataBaseManager instance for readable and writable handles. Reads turn each cursor row into a
 * model through getModel, and writes copy model getters into ContentValues. Updates and deletes
 * pick rows by unicast address, not by _id, so that address acts as the key callers use.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.service.model.DataAcquisitionModel;

import java.util.ArrayList;
import java.util.List;

public class DataAcquisitionDao {
    private String TAG = getClass().getSimpleName();
    private DataBaseManager dataBaseManager;

    public DataAcquisitionDao(Context mContext) {
        dataBaseManager = DataBaseManager.getInstance(mContext);
    }

    /**
     * Looks up every column by name, so the SELECT used must return all of these columns, whatever
     * their order.
     */
    private DataAcquisitionModel getModel(Cursor cr) {
        DataAcquisitionModel  m = new DataAcquisitionModel();
        m.setId(cr.getInt(cr.getColumnIndex("_id")));
        m.setUnicastAddress(cr.getInt(cr.getColumnIndex("fldUnicastAddress")));
        m.setReceiverAddress(cr.getInt(cr.getColumnIndex("fldReceiver")));
        m.setCadence(cr.getInt(cr.getColumnIndex("fldCadence")));
        String uuidStr = cr.getString(cr.getColumnIndex("fldUUID"));
        // TextUtils.isEmpty is true for both null and "", so a NULL or blank fldUUID column comes
        // back as the fixed default string below instead of null.
        if (TextUtils.isEmpty(uuidStr))
            uuidStr = "0123456789ABCDEF0123456789ABCDEF";
        m.setUuid(uuidStr);
        m.setMajorMin(cr.getInt(cr.getColumnIndex("fldMajorMin")));
        m.setMajorMax(cr.getInt(cr.getColumnIndex("fldMajorMax")));
        m.setMinorMin(cr.getInt(cr.getColumnIndex("fldMinorMin")));
        m.setMinorMax(cr.getInt(cr.getColumnIndex("fldMinorMax")));
        m.setBaudRate(cr.getInt(cr.getColumnIndex("fldBaudRate")));
        return m;
    }

    /**
     * Returns every row in table order, one model per row, or an empty list when the table has no
     * rows; the cursor is closed before returning.
     */
    public List<DataAcquisitionModel> find() {
        List<DataAcquisitionModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        Cursor cr = colRead.rawQuery("SELECT * FROM T_DataAcquisition ", null);

        while (cr.moveToNext()) {
            DataAcquisitionModel m = new DataAcquisitionModel();
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }
    public List<DataAcquisitionModel> find(int unicastAddress) {
        List<DataAcquisitionModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        // The int is bound as text, e.g. address 5 becomes "5", and SQLite compares it against the
        // integer column through type affinity.
        Cursor cr = colRead.rawQuery("SELECT * FROM T_DataAcquisition WHERE fldUnicastAddress=? ", new String[]{unicastAddress + ""});

        while (cr.moveToNext()) {
            DataAcquisitionModel m = new DataAcquisitionModel();
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }
    /**
     * _id is not put, so SQLite assigns it; every other column is copied from the model, including
     * the unicast address later used as the key.
     */
    public void insert(DataAcquisitionModel m) {

        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldUnicastAddress", m.getUnicastAddress());
        cv.put("fldReceiver", m.getReceiverAddress());
        cv.put("fldCadence", m.getCadence());
        cv.put("fldUUID", m.getUuid());
        cv.put("fldMajorMin", m.getMajorMin());
        cv.put("fldMajorMax", m.getMajorMax());
        cv.put("fldMinorMin", m.getMinorMin());
        cv.put("fldMinorMax", m.getMinorMax());
        cv.put("fldBaudRate", m.getBaudRate());

        dbWrite.insert("T_DataAcquisition", null, cv);
    }

    /**
     * The unicast address is the match key and is not rewritten; every row with that address gets
     * these values, and if none match nothing changes.
     */
    public void update(DataAcquisitionModel m) {

        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldReceiver", m.getReceiverAddress());
        cv.put("fldCadence", m.getCadence());
        cv.put("fldUUID", m.getUuid());
        cv.put("fldMajorMin", m.getMajorMin());
        cv.put("fldMajorMax", m.getMajorMax());
        cv.put("fldMinorMin", m.getMinorMin());
        cv.put("fldMinorMax", m.getMinorMax());
        cv.put("fldBaudRate", m.getBaudRate());

        dbWrite.update("T_DataAcquisition", cv, "fldUnicastAddress=?", new String[]{m.getUnicastAddress() + ""});
    }

    /**
     * Only the model's unicast address is used; all rows carrying it are removed and the other
     * fields are ignored.
     */
    public void delete(DataAcquisitionModel m) {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        dbWrite.delete("T_DataAcquisition", "fldUnicastAddress=?", new String[]{m.getUnicastAddress() + ""});
    }
}
