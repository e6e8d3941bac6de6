/*
 * Stores which unicast addresses belong to which group in T_GroupDetail, one row per address and
 * group pair. Lookups return lists of GroupChildNodeModel built by getModel from the first three
 * selected columns. The queries named findWithUnicastAddress, findLastRecord and findAll, as well
 * as export, join T_DeviceInfo, so they return only rows whose address also appears there. The
 * finds filtered by group id alone or by address plus group id read T_GroupDetail directly. export
 * and importByString turn the table into a JSON array of {"id", "data"} objects and back, with
 * import replacing every row in one transaction.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupChildNodeDao {
    private String TAG = getClass().getSimpleName();
    private DataBaseManager dataBaseManager;

    public GroupChildNodeDao(Context mContext) {
        dataBaseManager = DataBaseManager.getInstance(mContext);
    }

    // Columns are read by position: id, group id, unicast address
    private GroupChildNodeModel getModel(Cursor cr) {
        // Because columns are read by position, every query here must select _id, group id and
        // address in that order; the aliases in the join queries do not affect the mapping.
        GroupChildNodeModel m = new GroupChildNodeModel();
        m.setId(cr.getInt(0));
        m.setGroupID(cr.getInt(1));
        m.setUnicastAddress(cr.getInt(2));
        return m;
    }

    public List<GroupChildNodeModel> findWithUnicastAddressAndGroupID(int unicastAddress, int groupID) {
        List<GroupChildNodeModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        // No join here, so pairs whose address is missing from T_DeviceInfo are still returned;
        // SQLite column names are case-insensitive, so fldGroupId matches fldGroupID.
        Cursor cr = colRead.rawQuery("SELECT _id,fldGroupID,fldUnicastAddress FROM T_GroupDetail WHERE fldUnicastAddress=? AND fldGroupId=?", new String[]{unicastAddress + "", groupID + ""});

        while (cr.moveToNext()) {
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }

    public List<GroupChildNodeModel> findWithUnicastAddress(int unicastAddress) {
        List<GroupChildNodeModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        // With an inner join, a pair is returned once for each matching T_DeviceInfo row, and not
        // at all when the device row is absent.
        Cursor cr = colRead.rawQuery("SELECT A._id as id,A.fldGroupID as fldGroupID,A.fldUnicastAddress as fldUnicastAddress FROM T_GroupDetail A INNER JOIN T_DeviceInfo B ON A.fldUnicastAddress=B.fldUnicastAddress  WHERE A.fldUnicastAddress=?", new String[]{unicastAddress + ""});

        while (cr.moveToNext()) {
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }
    public List<GroupChildNodeModel> findLastRecord() {
        List<GroupChildNodeModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        // LIMIT 0,1 means offset 0 and count 1, so the list holds at most one row: the joined row
        // with the largest _id.
        Cursor cr = colRead.rawQuery("SELECT A._id as id,A.fldGroupID as fldGroupID,A.fldUnicastAddress as fldUnicastAddress FROM T_GroupDetail A INNER JOIN T_DeviceInfo B ON A.fldUnicastAddress=B.fldUnicastAddress  ORDER BY _id DESC LIMIT 0,1", null);

        while (cr.moveToNext()) {
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }
    public List<GroupChildNodeModel> findWithGroupId(int groupId) {
        List<GroupChildNodeModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        // Reads the table directly, so it lists every address stored for the group, with or
        // without a matching device row.
        Cursor cr = colRead.rawQuery("SELECT _id,fldGroupID,fldUnicastAddress FROM T_GroupDetail WHERE fldGroupId=? ", new String[]{groupId + ""});

        while (cr.moveToNext()) {
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }

    public List<GroupChildNodeModel> findAll() {
        List<GroupChildNodeModel> list = new ArrayList<>();

        SQLiteDatabase colRead = dataBaseManager.getReadableDatabase();

        Cursor cr = colRead.rawQuery("SELECT A._id as id,A.fldGroupID as fldGroupID,A.fldUnicastAddress as fldUnicastAddress FROM T_GroupDetail A INNER JOIN T_DeviceInfo B ON A.fldUnicastAddress=B.fldUnicastAddress", null);

        while (cr.moveToNext()) {
            list.add(getModel(cr));
        }
        cr.close();
        return list;
    }


    /**
     * _id is left to SQLite; inserting the same address and group twice creates two rows, since
     * nothing here checks for an existing pair.
     */
    public void insert(GroupChildNodeModel m) {

        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldUnicastAddress", m.getUnicastAddress());
        cv.put("fldGroupID", m.getGroupID());
        dbWrite.insert("T_GroupDetail", null, cv);
    }

    public void update(GroupChildNodeModel m) {

        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldUnicastAddress", m.getUnicastAddress());
        cv.put("fldGroupID", m.getGroupID());
        // Matches on _id, so both the address and the group of that single row can be changed.
        dbWrite.update("T_GroupDetail", cv, "_id=?", new String[]{m.getId() + ""});
    }

    public void deleteWithGroupID(int groupID) {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        dbWrite.delete("T_GroupDetail", "fldGroupID=?", new String[]{groupID + ""});
    }
    public void deleteWithID(int id) {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        dbWrite.delete("T_GroupDetail", "_id=?", new String[]{id + ""});
    }

    public void deleteWithAddress(int address) {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        dbWrite.delete("T_GroupDetail", "fldUnicastAddress=?", new String[]{address + ""});
    }

    public void deleteWithAddressAndGroupID(int address, int groupID) {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        dbWrite.delete("T_GroupDetail", "fldUnicastAddress=? And fldGroupID=?", new String[]{address + "", groupID + ""});
    }

    public void deleteAll() {
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        // Unlike importByString, this does not touch SQLITE_SEQUENCE, so any autoincrement counter
        // for the table is kept.
        dbWrite.execSQL("DELETE FROM T_GroupDetail");
    }

    public JSONArray export() throws Exception {
        SQLiteDatabase dbReader = dataBaseManager.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        Gson gson = new Gson();
        // Uses the same join as findAll, so rows without a device entry are left out of the
        // export.
        Cursor cr = dbReader.rawQuery("SELECT A._id as id,A.fldGroupID as fldGroupID,A.fldUnicastAddress as fldUnicastAddress FROM T_GroupDetail A INNER JOIN T_DeviceInfo B ON A.fldUnicastAddress=B.fldUnicastAddress", null);
        while (cr.moveToNext()) {
            GroupChildNodeModel m = new GroupChildNodeModel();
            m = getModel(cr);
            JSONObject jsonObject = new JSONObject();
            // Each element has the shape {"id": 3, "data": {...}} for a row with _id 3, where data
            // is the model as serialized by Gson; importByString reads only "data".
            jsonObject.put("id", m.getId());
            String str_json = gson.toJson(m);
            jsonObject.put("data", new JSONObject(str_json));
            jsonArray.put(jsonObject);
        }
        cr.close();
        return jsonArray;
    }

    /**
     * Replaces the whole table with the given array. An empty array leaves it empty. The delete
     * and the inserts run in one transaction, so an exception partway keeps the old rows.
     */
    public void importByString(String jsStr) throws Exception {
        GlobalClass.myLoge(TAG, "importByString start");
        SQLiteDatabase dbWrite = dataBaseManager.getWriteableDatabase();
        //刪除自動遞增設定
        //重新設定自動遞增
        dbWrite.beginTransaction();
        try {
        // Removing this table's sequence entry resets any AUTOINCREMENT counter; it is then
        // rebuilt from the explicit _id values inserted below.
        dbWrite.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_GroupDetail' ");
        dbWrite.execSQL("delete from T_GroupDetail ");
        GlobalClass.myLoge(TAG, "importByString delete ok ");
        JSONArray jsonArray = new JSONArray(jsStr);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            // getString on a nested object returns its JSON text, which Gson then parses; an
            // element without "data" throws a JSONException and the transaction is rolled back.
            String json_data_str = json.getString("data");
            Gson gson = new Gson();
            GroupChildNodeModel m = gson.fromJson(json_data_str, GroupChildNodeModel.class);
            ContentValues cv = new ContentValues();
            // The _id comes from the data object, not from the outer "id", so ids survive an
            // export and import round trip.
            cv.put("_id", m.getId());
            cv.put("fldUnicastAddress", m.getUnicastAddress());
            cv.put("fldGroupID", m.getGroupID());
            // SQLiteDatabase.insert reports a constraint failure by returning -1, not by throwing,
            // so a repeated _id in the array drops that one row while the rest still commit.
            dbWrite.insert("T_GroupDetail", null, cv);
        }
            // Reached only after every element is inserted; an exception before this line leaves
            // the transaction unmarked.
            dbWrite.setTransactionSuccessful();
        } finally {
            // Commits if the transaction was marked successful, otherwise rolls back, and then
            // releases the transaction, including when an exception is propagating.
            dbWrite.endTransaction();
        }
        GlobalClass.myLoge(TAG, "importByString all ok ");
    }
}
