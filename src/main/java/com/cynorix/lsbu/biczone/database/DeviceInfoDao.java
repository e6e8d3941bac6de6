/*
 * Reads and writes the device table T_DeviceInfo of an Android SQLite database, and also reaches
 * into the group, scene, schedule, timer, scene-list, data-acquisition and publication tables for
 * a cascading device delete, a full reset and a bulk import. Lookups select whole rows and map
 * each one through getModel into a BaseDeviceModel, while writes build ContentValues keyed by
 * column name. export produces the JSON array that importByString and deviceInfoImport read back.
 * batchImport clears the tables with deleteRestAllTable, then passes one database handle to a
 * private importer per JSON section, all inside one transaction. The only shared state is
 * dataBaseManager.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainExportModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps no row data between calls. Each method fetches its database from dataBaseManager, runs its
 * statements and returns, so a result depends only on what the database holds at that moment.
 */
public class DeviceInfoDao {


    /**
     * Obtained once in the constructor through DataBaseManager.getInstance. Every query and write
     * asks it for a readable or writable database on each call, and only closeDb asks it to close.
     */
    private DataBaseManager dataBaseManager;

    /**
     * Log tag passed to GlobalClass.myLoge. It is taken from the runtime class's simple name, so a
     * subclass would log under its own name.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Only stores the manager returned for this context; the context itself is not kept by this
     * class.
     */
    public DeviceInfoDao(Context context) {
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Maps the cursor's current row into a new BaseDeviceModel, reading each column by name
     * through getColumnIndex, so the column order in the table does not matter. Every column named
     * here must be in the result set, and every caller in this class selects with SELECT *. The
     * cursor must already sit on a row, which the callers' moveToNext checks ensure.
     */
    private BaseDeviceModel getModel(Cursor cursor) {
        BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
        //_id,fldName,fldMacAddress,fldUnicastAddress,fldType,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue
        baseDeviceModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        baseDeviceModel.setName(cursor.getString(cursor.getColumnIndex("fldName")));
        baseDeviceModel.setDefaultName(cursor.getString(cursor.getColumnIndex("fldDefaultName")));
        baseDeviceModel.setMacAddress(cursor.getString(cursor.getColumnIndex("fldMacAddress")));
        baseDeviceModel.setType(cursor.getInt(cursor.getColumnIndex("fldType")));
        baseDeviceModel.setUnicastAddress(cursor.getInt(cursor.getColumnIndex("fldUnicastAddress")));
        baseDeviceModel.setSwitchState(cursor.getInt(cursor.getColumnIndex("fldSwitchState")));
        baseDeviceModel.setUuid(cursor.getString(cursor.getColumnIndex("fldUuid")));
        baseDeviceModel.setUploadState(cursor.getInt(cursor.getColumnIndex("fldUploadState")));
        baseDeviceModel.setDimmingValue(cursor.getInt(cursor.getColumnIndex("fldDimmingValue")));
        baseDeviceModel.setColorValue(cursor.getInt(cursor.getColumnIndex("fldColorValue")));
        baseDeviceModel.setPhoto(cursor.getString(cursor.getColumnIndex("fldPhoto")));
        baseDeviceModel.setDeivceKey(cursor.getString(cursor.getColumnIndex("fldDeviceKey")));
        baseDeviceModel.setSensorClientGroupAddress(cursor.getInt(cursor.getColumnIndex("fldSensorClientGroupAddress")));
        baseDeviceModel.setSensorUseType(cursor.getInt(cursor.getColumnIndex("fldSensorUseType")));
        baseDeviceModel.setDeviceDescription(cursor.getString(cursor.getColumnIndex("fldDescription")));
        return baseDeviceModel;
    }


    /**
     * Returns the row with the highest _id, or null when T_DeviceInfo is empty; LIMIT 0,1 skips
     * none and takes one. Rows added by insert get ids from the database, while the import methods
     * write ids taken from JSON, so after an import the highest id need not be the last row
     * inserted.
     */
    public BaseDeviceModel findLastRecord() {
        String SQL = "SELECT * FROM T_DeviceInfo ORDER BY _id DESC LIMIT 0,1";
        BaseDeviceModel result = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,null);
        // The break means the loop body runs at most once. It acts as a guarded read of the first
        // row and leaves result null when the cursor is empty.
        while (cursor.moveToNext()) {
            result = getModel(cursor);
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the first row whose fldMacAddress equals the argument exactly, or null when none
     * matches. No ORDER BY is given, so if several rows share an address, SQLite decides which one
     * comes first.
     */
    public BaseDeviceModel findWithMacAddress(String macAddress){
        String SQL = "SELECT * FROM T_DeviceInfo WHERE fldMacAddress=? ";
        BaseDeviceModel result = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,new String[]{macAddress});
        while (cursor.moveToNext()) {
            result = getModel(cursor);
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Looks a device up by fldUnicastAddress and returns the first match or null. The three
     * single-column update methods below and the deleteWithID cascade also select rows by this
     * column.
     */
    public BaseDeviceModel findWithUnicastAddress(int unicastAddress) {
        String SQL = "SELECT * FROM T_DeviceInfo WHERE fldUnicastAddress=? ";
        BaseDeviceModel result = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        // The int is bound as decimal text, so address 5 is passed as "5".
        Cursor cursor = db.rawQuery(SQL,new String[]{unicastAddress + ""});
        while (cursor.moveToNext()) {
            result = getModel(cursor);
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Same single-row lookup, on fldUuid. For rows written by importByString or deviceInfoImport,
     * fldUuid holds the same text as fldMacAddress, because both columns are filled from the JSON
     * "uuid" key.
     */
    public BaseDeviceModel findWithUuid(String strUuid) {
        String SQL = "SELECT * FROM T_DeviceInfo WHERE fldUuid=? ";
        BaseDeviceModel result = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,new String[]{strUuid});
        while (cursor.moveToNext()) {
            result = getModel(cursor);
            break;
        }
        cursor.close();
        return result;
    }



    /**
     * Returns every device row in the order SQLite yields them, since there is no ORDER BY. The
     * result is an empty list, not null, when the table has no rows.
     */
    public List<BaseDeviceModel> findAllForNode() {
        String SQL = "SELECT * FROM T_DeviceInfo ";
        List<BaseDeviceModel> result = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,null);
        while (cursor.moveToNext()) {
            BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
            baseDeviceModel = getModel(cursor);
            result.add(baseDeviceModel);
        }
        cursor.close();
        return result;
    }

    /**
     * Collects devices with no usable MAC address. The WHERE clause matches both SQL NULL and the
     * empty string, because fldMacAddress = '' on its own does not match NULL.
     */
    public List<BaseDeviceModel> findAllForNodeMacAddressEmpty() {
        String sql = "SELECT * FROM T_DeviceInfo WHERE fldMacAddress IS NULL OR fldMacAddress = '' ";
        List<BaseDeviceModel> result = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
            baseDeviceModel = getModel(cursor);
            result.add(baseDeviceModel);
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the devices whose fldUploadState equals 1, bound as the text "1". Rows with any
     * other value, including 0, are left out, and the list is empty rather than null when nothing
     * matches.
     */
    public List<BaseDeviceModel> findNodesWithUpload() {
        String SQL = "SELECT * FROM T_DeviceInfo WHERE fldUploadState=?";
        List<BaseDeviceModel> result = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,new String[]{"1"});

        while (cursor.moveToNext()) {
            BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
            baseDeviceModel = getModel(cursor);
            result.add(baseDeviceModel);
        }
        cursor.close();
        return result;
    }

    public void checkUpdate() {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
    }

    /**
     * Returns the first row with fldType 0, or null. Both import paths write fldType 0 for every
     * device they insert, so after an import any imported row can be the one returned.
     */
    public BaseDeviceModel findForBridge() {
        String SQL = "SELECT * FROM T_DeviceInfo WHERE fldType=?";
        BaseDeviceModel result = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL,new String[]{"0"});
        while (cursor.moveToNext()) {
            result = getModel(cursor);
            break;
        }
        cursor.close();
        return result;
    }

    /**
     * Sets fldMacAddress on every row whose fldUnicastAddress matches. When no row matches, update
     * changes nothing and raises no error, and the affected-row count it returns is discarded.
     */
    public void updateMacAddreess(int unicastAddress,String macAddress) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldMacAddress", macAddress);
        db.update("T_DeviceInfo", cv, "fldUnicastAddress=?", new String[]{unicastAddress + ""});
    }

    /**
     * Writes fldUuid for all rows with this unicast address. A unicast address that matches no row
     * behaves as in updateMacAddreess.
     */
    public void updateDeviceUuid(int unicastAddress,String uuid){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldUuid", uuid);
        db.update("T_DeviceInfo", cv, "fldUnicastAddress=?", new String[]{unicastAddress + ""});
    }

    /**
     * Stores the given text in fldDeviceKey, which getModel reads back through setDeivceKey and
     * export writes under "deivceKey". Rows are chosen by unicast address.
     */
    public void updateDeviceId(int unicastAddress,String deviceKey) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldDeviceKey", deviceKey);
        db.update("T_DeviceInfo", cv, "fldUnicastAddress=?", new String[]{unicastAddress + ""});
    }

    /**
     * Renames devices by _id, with one update per list element. Only fldName is written and every
     * other column keeps its value. The updates run one after another with no transaction of their
     * own, and an empty list does nothing.
     */
    public void updateDeviceName(List<BaseDeviceModel> list) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i = 0; i < list.size(); i++) {
            BaseDeviceModel baseDeviceModel = list.get(i);
            ContentValues cv = new ContentValues();
            cv.put("fldName", baseDeviceModel.getName());
            db.update("T_DeviceInfo", cv, "_id=?", new String[]{baseDeviceModel.getId() + ""});
        }
    }


    /**
     * Adds a row from every field of the model except its id. _id is not put, so the database
     * assigns it and the model's getId value is ignored. Null strings are stored as SQL NULL, and
     * the row id or -1 that insert returns is discarded.
     */
    public void insert(BaseDeviceModel baseDeviceModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldName", baseDeviceModel.getName());
        cv.put("fldDefaultName", baseDeviceModel.getDefaultName());
        cv.put("fldMacAddress", baseDeviceModel.getMacAddress());
        cv.put("fldUnicastAddress",baseDeviceModel.getUnicastAddress());
        cv.put("fldType",baseDeviceModel.getType());
        cv.put("fldSwitchState",baseDeviceModel.getSwitchState());
        cv.put("fldUuid",baseDeviceModel.getUuid());
        cv.put("fldUploadState", baseDeviceModel.getUploadState());
        cv.put("fldDimmingValue", baseDeviceModel.getDimmingValue());
        cv.put("fldColorValue", baseDeviceModel.getColorValue());
        cv.put("fldPhoto",baseDeviceModel.getPhoto());
        cv.put("fldDeviceKey", baseDeviceModel.getDeivceKey());
        cv.put("fldSensorClientGroupAddress", baseDeviceModel.getSensorClientGroupAddress());
        cv.put("fldSensorUseType", baseDeviceModel.getSensorUseType());
        cv.put("fldDescription", baseDeviceModel.getDeviceDescription());
        db.insert("T_DeviceInfo", null, cv);
    }

    /**
     * Overwrites every column of the row whose _id equals the model's id with the model's values,
     * so a field left unset in the model replaces the stored value too. The id itself is used only
     * to pick the row.
     */
    public void update(BaseDeviceModel baseDeviceModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldName", baseDeviceModel.getName());
        cv.put("fldDefaultName", baseDeviceModel.getDefaultName());
        cv.put("fldMacAddress", baseDeviceModel.getMacAddress());
        cv.put("fldUnicastAddress",baseDeviceModel.getUnicastAddress());
        cv.put("fldType",baseDeviceModel.getType());
        cv.put("fldSwitchState",baseDeviceModel.getSwitchState());
        cv.put("fldUuid",baseDeviceModel.getUuid());
        cv.put("fldUploadState", baseDeviceModel.getUploadState());
        cv.put("fldDimmingValue", baseDeviceModel.getDimmingValue());
        cv.put("fldColorValue", baseDeviceModel.getColorValue());
        cv.put("fldPhoto",baseDeviceModel.getPhoto());
        cv.put("fldDeviceKey", baseDeviceModel.getDeivceKey());
        cv.put("fldSensorClientGroupAddress", baseDeviceModel.getSensorClientGroupAddress());
        cv.put("fldSensorUseType", baseDeviceModel.getSensorUseType());
        cv.put("fldDescription", baseDeviceModel.getDeviceDescription());
        db.update("T_DeviceInfo", cv, "_id=?", new String[]{baseDeviceModel.getId() + ""});
    }

    /**
     * Removes only this device's T_DeviceInfo row, by _id. Unlike deleteWithID, it leaves group
     * members, scene entries, schedules, publications and data-acquisition rows that refer to the
     * device's unicast address.
     */
    public void delete(BaseDeviceModel baseDeviceModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_DeviceInfo", "_id=?", new String[]{baseDeviceModel.getId() + ""});
    }

    /**
     * Deletes each listed device by _id, with one statement per element and no cascade. Ids that
     * match no row are passed over without error.
     */
    public void delete(List<BaseDeviceModel> list) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i = 0; i < list.size(); i++) {
            BaseDeviceModel baseDeviceModel = list.get(i);
            db.delete("T_DeviceInfo", "_id=?", new String[]{baseDeviceModel.getId() + ""});
        }
    }

    /**
     * Deletes every row with fldType 0, which are the rows findForBridge selects from. After an
     * import, that includes every imported device.
     */
    public void deleteForBridge(){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_DeviceInfo", "fldType=?" ,new String[]{"0"});
    }

    /**
     * Empties T_DeviceInfo alone. Unlike importByString and deleteRestAllTable, it keeps this
     * table's SQLITE_SEQUENCE entry, so an AUTOINCREMENT key would go on counting from its
     * previous maximum.
     */
    public void deleteAll() {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        String sql = "delete from T_DeviceInfo ";
        db.execSQL(sql);
    }

    /**
     * Deletes one device and everything that refers to its unicast address, inside a single
     * transaction. It returns true only when the device existed and every step ran. Groups that
     * lose their last member are removed, along with the scenes, schedules and scene lists tied to
     * the group's address. Scenes left with neither a group entry nor a single-device entry are
     * swept at the end, and any exception rolls the whole cascade back and yields false.
     */
    public boolean deleteWithID(int id) {
        boolean result = false;
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        // Every read and delete below uses this same db handle, so all of them fall inside this
        // transaction. setTransactionSuccessful is reached only at the end of the success path.
        db.beginTransaction();
        try {
            GlobalClass.myLoge(TAG, "DeviceBaseDAO: start batch transactions>>> deleteWithID:" + id);
            //read Device By Id
            BaseDeviceModel model = null;
            // The device row is read first because every later step keys on its fldUnicastAddress,
            // not on _id.
            Cursor cursor = db.rawQuery("SELECT * FROM T_DeviceInfo WHERE _id=? ", new String[]{id + ""});
            if (cursor.moveToNext()) {
                model = getModel(cursor);
            }
            cursor.close();
            if (model != null) {
                int unicastAddress = model.getUnicastAddress();
                GlobalClass.myLoge(TAG, "DeviceBaseDAO: deleting device(" + id + "):" + unicastAddress + "...");

                //read group detail By UnicastAddress
                List<Integer> listGroups = new ArrayList<>();
                // Collects, before anything is deleted, the _id of each group that lists this
                // device in T_GroupDetail; fldGroupID joins to T_GroupInfo._id. DISTINCT keeps a
                // group once even if the device appears in it twice. Whether these groups are
                // empty is checked after step 1.
                Cursor cursor1 = db.rawQuery("SELECT DISTINCT a._id from T_GroupInfo a, T_GroupDetail b WHERE a._id == b.fldGroupID and b.fldUnicastAddress = ? ", new String[]{unicastAddress + ""});

                while (cursor1.moveToNext()) {
                    //add all groups to list.
                    listGroups.add(cursor1.getInt(cursor1.getColumnIndex("_id")));
                }
                cursor1.close();
                //delete group detail
                GlobalClass.myLoge(TAG, "1, delete group detail");
                // Step 1 must run before the emptiness check below. The member counts are taken
                // after this device's rows are gone, so a group whose only member was this device
                // counts zero.
                db.delete("T_GroupDetail", "fldUnicastAddress=? ", new String[]{unicastAddress + ""});

                //delete schedule
                GlobalClass.myLoge(TAG, "2, delete schedule");
                // Removes schedule entries that target this device directly through
                // fldSingleAddress. Rows that refer to it only through a group address are not
                // matched here.
                db.delete("T_SceneScheduleDetail", "fldSingleAddress=? ", new String[]{unicastAddress + ""});

                //delete scene
                GlobalClass.myLoge(TAG, "3, delete scene");
                // Drops this device's per-device scene settings. A scene whose only entries were
                // these rows is not removed here; the sweep in step 8 catches it.
                db.delete("T_SceneSingleDetail", "fldSingleAddress=? ", new String[]{unicastAddress + ""});

                //delete empty group
                GlobalClass.myLoge(TAG, "4, delete empty group");
                // Example: the device is in groups 3 and 7, where group 3 had no other member and
                // group 7 also holds another device. After step 1, group 3 counts 0 and group 7
                // counts 1, so only group 3 goes into listEmptyGroups.
                List<Integer> listEmptyGroups = new ArrayList<>();
                for (int i = 0; i < listGroups.size(); i++) {
                    int iGropID = listGroups.get(i);
                    Cursor cursor2 = db.rawQuery("SELECT COUNT(*) AS count FROM T_GroupDetail WHERE fldGroupID=? ", new String[]{iGropID + ""});
                    if (cursor2.moveToNext()) {
                        int count = cursor2.getInt(cursor2.getColumnIndex("count"));
                        if (count == 0) {
                            listEmptyGroups.add(iGropID);
                        }
                    }
                    cursor2.close();
                }

                int iEmptyCount = listEmptyGroups.size();
                // When no group was emptied, the whole group cleanup is skipped and control goes
                // straight to step 5.
                if (iEmptyCount > 0) {
                    //read group unicast address
                    List<Integer> listGroupUnicastAddress = new ArrayList<>();
                    for (int i = 0; i < listEmptyGroups.size(); i++) {
                        int iGroupID = listEmptyGroups.get(i);
                        // Scene, scene-list and group rows below are matched on the group's
                        // fldUnicastAddress rather than its _id, so each emptied group id is first
                        // turned into that address.
                        Cursor cursor2 = db.rawQuery("SELECT fldUnicastAddress from T_GroupInfo WHERE _id = ? ", new String[]{iGroupID + ""});
                        while (cursor2.moveToNext()) {
                            listGroupUnicastAddress.add(cursor2.getInt(cursor2.getColumnIndex("fldUnicastAddress")));
                        }
                        cursor2.close();
                    }

                    for (int i = 0; i < listGroupUnicastAddress.size(); i++) {
                        int iGroupUnicastAddress = listGroupUnicastAddress.get(i);

                        //get group detail all scene
                        List<Integer> listSceneNums = new ArrayList<>();
                        // The scene numbers are read before the scene-group rows are deleted,
                        // because the delete a few lines down would leave nothing to find.
                        Cursor cursor3 = db.rawQuery("SELECT fldSceneNum FROM T_SceneGroupDetail Where fldGroupAddress = ? ", new String[]{iGroupUnicastAddress + ""});
                        while (cursor3.moveToNext()) {
                            listSceneNums.add(cursor3.getInt(cursor3.getColumnIndex("fldSceneNum")));
                        }
                        cursor3.close();

                        GlobalClass.myLoge(TAG, "4.1, delete scene group detail");
                        db.delete("T_SceneGroupDetail", "fldGroupAddress=? ", new String[]{iGroupUnicastAddress + ""});
                        GlobalClass.myLoge(TAG, "4.2, delete scene by group");
                        List<Integer> listDeleteSceneNums = new ArrayList<>();
                        for (int j = 0; j < listSceneNums.size(); j++) {
                            int iSceneNum = listSceneNums.get(j);

                            // Counts what remains of each collected scene after this group's rows
                            // are gone. Example: scene 12 was used by the groups at addresses 100
                            // and 101. Removing 100's row leaves one, so scene 12 stays, while a
                            // scene used only by this group counts 0 and is deleted. Only
                            // T_SceneGroupDetail is counted here, so a scene that still has
                            // T_SceneSingleDetail entries is also deleted once its last group
                            // entry is gone.
                            Cursor cursor4 = db.rawQuery("SELECT COUNT(*) AS count FROM T_SceneGroupDetail Where fldSceneNum = ? ", new String[]{iSceneNum + ""});
                            if (cursor4.moveToNext()) {
                                int count = cursor4.getInt(cursor4.getColumnIndex("count"));
                                if (count == 0) {
                                    listDeleteSceneNums.add(iSceneNum);
                                }
                            }
                            cursor4.close();
                        }

                        for (int j = 0; j < listDeleteSceneNums.size(); j++) {
                            int iSceneNum2 = listDeleteSceneNums.get(j);
                            GlobalClass.myLoge(TAG, "4.2.1, delete scene");
                            // Each scene to drop loses its T_SceneMain row and its T_SceneSchedule
                            // rows, matched by fldSceneNum. Its T_SceneSingleDetail rows are not
                            // touched here.
                            db.delete("T_SceneMain", "fldSceneNum=? ", new String[]{iSceneNum2 + ""});
                            GlobalClass.myLoge(TAG, "4.2.2, delete schedule by scene");
                            db.delete("T_SceneSchedule", "fldSceneNum=? ", new String[]{iSceneNum2 + ""});
                        }

                        GlobalClass.myLoge(TAG, "4.3, delete scene list status");
                        // Scene-list status and main rows are matched on fldGroupNum against the
                        // group's unicast address bound here.
                        db.delete("T_SceneListStatus", "fldGroupNum=? ", new String[]{iGroupUnicastAddress + ""});
                        GlobalClass.myLoge(TAG, "4.4, delete scene list");
                        // Detail rows have no group column, so they are found through their
                        // T_SceneListMain parent. This must run before the next delete, which
                        // removes those parents and would leave the subquery empty.
                        db.execSQL("DELETE FROM T_SceneListDetail WHERE fldSceneListMainId IN (SELECT _id FROM T_SceneListMain WHERE fldGroupNum = ?)", new String[]{iGroupUnicastAddress + ""});
                        GlobalClass.myLoge(TAG, "4.4.2, delete scene list detail");
                        db.delete("T_SceneListMain", "fldGroupNum=? ", new String[]{iGroupUnicastAddress + ""});

                        GlobalClass.myLoge(TAG, "4.5, delete group info");
                        // The group row itself goes last, selected by its unicast address, after
                        // everything that was found through that address.
                        db.delete("T_GroupInfo", "fldUnicastAddress=? ", new String[]{iGroupUnicastAddress + ""});
                    }
                }


                //delete data acquisition
                GlobalClass.myLoge(TAG, "5, delete data acquisition");
                // Steps 5 to 7 clean up the device's own records and run whether or not any group
                // was emptied.
                db.delete("T_DataAcquisition", "fldUnicastAddress=? ", new String[]{unicastAddress + ""});

                // delete device
                GlobalClass.myLoge(TAG, "6, delete device");
                // The device row is deleted by its _id, but the other tables were matched by
                // unicast address. A second device sharing that address would therefore also lose
                // its group, scene, data-acquisition and publication rows.
                db.delete("T_DeviceInfo", "_id=?", new String[]{id + ""});

                // delete publication
                GlobalClass.myLoge(TAG, "7, delete publication info");
                // Publications whose fldUnicastAddress is this device's address are removed.
                db.delete("T_Publication", "fldUnicastAddress = ? ", new String[]{unicastAddress + ""});

                //delete empty scene
                GlobalClass.myLoge(TAG, "8, delete empty scene");
                // This sweeps the whole table, not just scenes touched above. Any scene with no
                // group row and no single row left is removed, including scenes whose only single
                // row was this device's (step 3).
                // Schedules of those scenes go with them, as in step 4.2.2, so they are removed
                // while the scene rows can still be matched.
                db.execSQL("DELETE FROM T_SceneSchedule WHERE fldSceneNum IN (SELECT fldSceneNum FROM T_SceneMain WHERE fldSceneNum NOT IN (SELECT fldSceneNum FROM T_SceneGroupDetail) AND fldSceneNum NOT IN (SELECT fldSceneNum FROM T_SceneSingleDetail)) ");
                db.execSQL("DELETE FROM T_SceneMain WHERE fldSceneNum NOT IN (SELECT fldSceneNum FROM T_SceneGroupDetail) AND fldSceneNum NOT IN (SELECT fldSceneNum FROM T_SceneSingleDetail) ");
                //ok
                db.setTransactionSuccessful();
                // Reached only when every step above ran without an exception, so true means the
                // cascade is committed once endTransaction runs.
                result = true;
            } else {
                // no device with this id
                throw new Exception();
            }
        } catch (SQLException sqlEx) {

        } catch (Exception ex) {
            // This clause also catches the plain Exception thrown when no row has the given id, so
            // a missing id returns false. SQLException is caught by the earlier clause without
            // printing anything.
            ex.printStackTrace();
        } finally {
            // endTransaction runs on every path. It commits when setTransactionSuccessful was
            // called and otherwise rolls back, so no partial cascade is left. The log line after
            // it is written on failure as well.
            db.endTransaction();
            GlobalClass.myLoge(TAG, "deleteWithID ok ");
        }
        return result;
    }

    // returns false when all tables were cleared, true when an error occurred
    public boolean deleteRestAllTable() {
        // Starts as true and is cleared only after setTransactionSuccessful, so any exception
        // caught below leaves it true.
        boolean result = true;
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.beginTransaction();
        try {
            // Removing a table's row from SQLITE_SEQUENCE resets the AUTOINCREMENT counter SQLite
            // keeps for that table, so ids handed out afterwards start again from 1. These
            // statements are not guarded by isTableExists; a name with no entry simply matches no
            // row.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_DeviceInfo' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_GroupInfo' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_GroupDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneMain' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneSingleDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneGroupDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_Schedule' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneSchedule' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneScheduleDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerMain' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerIndex' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneListStatus' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneListMain' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneListDetail' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_DataAcquisition' ");
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_Publication' ");

            // Each table is emptied only if sqlite_master lists it, so a database lacking one of
            // these tables still completes the reset instead of failing on the missing name.
            // batchImport checks the last four tables the same way before importing into them.
            if (isTableExists(db, "T_DeviceInfo"))
                db.execSQL("delete from T_DeviceInfo ");
            if (isTableExists(db, "T_GroupInfo"))
                db.execSQL("delete from T_GroupInfo ");
            if (isTableExists(db, "T_GroupDetail"))
                db.execSQL("delete from T_GroupDetail ");
            if (isTableExists(db, "T_SceneMain"))
                db.execSQL("delete from T_SceneMain ");
            if (isTableExists(db, "T_SceneSingleDetail"))
                db.execSQL("delete from T_SceneSingleDetail");
            if (isTableExists(db, "T_SceneGroupDetail"))
                db.execSQL("delete from T_SceneGroupDetail");
            if (isTableExists(db, "T_Schedule"))
                db.execSQL("delete from T_Schedule");
            if (isTableExists(db, "T_SceneSchedule"))
                db.execSQL("delete from T_SceneSchedule");
            if (isTableExists(db, "T_SceneScheduleDetail"))
                db.execSQL("delete from T_SceneScheduleDetail");
            if (isTableExists(db, "T_TimerMain"))
                db.execSQL("delete from T_TimerMain");
            if (isTableExists(db, "T_TimerDetail"))
                db.execSQL("delete from T_TimerDetail");
            if (isTableExists(db, "T_TimerIndex"))
                db.execSQL("delete from T_TimerIndex");
            if (isTableExists(db, "T_SceneListStatus"))
                db.execSQL("delete from T_SceneListStatus");
            if (isTableExists(db, "T_SceneListMain"))
                db.execSQL("delete from T_SceneListMain");
            if (isTableExists(db, "T_SceneListDetail"))
                db.execSQL("delete from T_SceneListDetail");
            if (isTableExists(db, "T_DataAcquisition"))
                db.execSQL("delete from T_DataAcquisition");
            if (isTableExists(db, "T_Publication"))
                db.execSQL("delete from T_Publication");

            // All seventeen sequence resets and seventeen table deletes commit together. If any
            // statement throws, endTransaction rolls all of them back.
            db.setTransactionSuccessful();
            result = false;
        } catch (SQLException sqlEx) {

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // As in deleteWithID, the completion log is written whether or not the transaction
            // succeeded.
            db.endTransaction();
            GlobalClass.myLoge(TAG, "deleteRestAllTable ok ");
        }
        return result;
    }

    /**
     * Tells whether sqlite_master holds any schema entry whose tbl_name is the given name. Indexes
     * and triggers also carry their table's name in tbl_name; DISTINCT collapses them to one row,
     * and any count above zero means the table exists.
     */
    private boolean isTableExists(SQLiteDatabase db, String tableName) {
        // The name is pasted into the SQL as a quoted literal rather than bound, so it must not
        // contain a single quote. Every caller in this class passes a fixed table name.
        String xSQL = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + tableName + "'";
        Cursor cursor = db.rawQuery(xSQL, null);
        boolean result = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Turns every device row into an element shaped {"id":n,"data":{...}}, the shape
     * importByString and deviceInfoImport parse. Row order follows SQLite's default scan because
     * there is no ORDER BY, and an empty table gives an empty array.
     */
    public JSONArray export() throws  Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        String SQL = "SELECT * FROM T_DeviceInfo ";

        Cursor cursor = db.rawQuery(SQL,null);
        while (cursor.moveToNext()) {
            BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
            baseDeviceModel = getModel(cursor);

            JSONObject jsonObject = new JSONObject();
            // The id is written both at the top level and inside "data"; the importers read only
            // the inner one.
            jsonObject.put("id",baseDeviceModel.getId());

            JSONObject jsonChild = new JSONObject();
            jsonChild.put("id",baseDeviceModel.getId());
            jsonChild.put("name",baseDeviceModel.getName());
            jsonChild.put("defaultName",baseDeviceModel.getDefaultName());
            // The "uuid" key carries fldMacAddress, not fldUuid. The importers copy this one value
            // into both columns, so a device's separate fldUuid value does not survive an export
            // followed by an import.
            jsonChild.put("uuid",baseDeviceModel.getMacAddress());
            jsonChild.put("unicastAddress",baseDeviceModel.getUnicastAddress());
            jsonChild.put("switchState",baseDeviceModel.getSwitchState());
            jsonChild.put("uploadState",baseDeviceModel.getUploadState());
            jsonChild.put("dimmingValue",baseDeviceModel.getDimmingValue());
            jsonChild.put("colorValue",baseDeviceModel.getColorValue());
            // With Android's org.json, putting a null value removes the key, so a device whose
            // photo, key or description is null is written without that key. For those three keys
            // the importers fall back to "", "" and "0".
            jsonChild.put("photo",baseDeviceModel.getPhoto());
            jsonChild.put("deivceKey",baseDeviceModel.getDeivceKey());
            jsonChild.put("sensorClientGroupAddress",baseDeviceModel.getSensorClientGroupAddress());
            jsonChild.put("sensorUseType",baseDeviceModel.getSensorUseType());
            jsonChild.put("deviceDescription",baseDeviceModel.getDeviceDescription());
            // rssi, action, meshState, x and y are constants with no column behind them, and the
            // importers do not read them.
            jsonChild.put("rssi",0);
            jsonChild.put("action",false);
            jsonChild.put("meshState",0);
            // fldType is exported as "type", but both importers ignore it and write 0.
            jsonChild.put("type",baseDeviceModel.getType());
            jsonChild.put("x",0);
            jsonChild.put("y",0);

            jsonObject.put("data", jsonChild);
            jsonArray.put(jsonObject);
        }
        cursor.close();
        return jsonArray;
    }


    /**
     * The delete and the inserts run in one transaction. If the JSON fails to parse or an element
     * lacks a required key, it is rolled back and T_DeviceInfo keeps its old rows.
     */
    public void importByString(String strJSON) throws Exception {
        // Only T_DeviceInfo is replaced. The group, scene and other tables keep their rows, and
        // their references to device unicast addresses are not checked against the new set.
        GlobalClass.myLoge(TAG, "importByString start");
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();

        db.beginTransaction();
        try {
        // Deleting the sequence entry resets any AUTOINCREMENT counter for the table. Because
        // every imported row carries its own _id, ids given later by insert follow on from the
        // largest imported one.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_DeviceInfo' ");

        //delete all list
        db.execSQL("delete from T_DeviceInfo ");
        GlobalClass.myLoge(TAG, "importByString delete ok ");

        JSONArray jsonArray = new JSONArray(strJSON);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            JSONObject jsonChild = parent.getJSONObject("data");

            // id, name, defaultName, unicastAddress, switchState, uploadState, dimmingValue,
            // colorValue, sensorClientGroupAddress and sensorUseType are required; any one missing
            // throws. uuid, photo, deivceKey and deviceDescription are optional.
            int id = jsonChild.getInt("id");
            String name = jsonChild.getString("name");
            String defaultName = jsonChild.getString("defaultName");
            // A missing "uuid" leaves both fldMacAddress and fldUuid as the empty string, so such
            // a device is then listed by findAllForNodeMacAddressEmpty.
            String deviceMac = "";
            if (jsonChild.has("uuid"))
                deviceMac = jsonChild.getString("uuid");
            String macAddress = deviceMac;
            String uuid = deviceMac;
            int unicastAddress = jsonChild.getInt("unicastAddress");
            int switchState = jsonChild.getInt("switchState");
            int uploadState = jsonChild.getInt("uploadState");
            int dimmingValue = jsonChild.getInt("dimmingValue");
            int colorValue = jsonChild.getInt("colorValue");
            String photo = "";
            if (jsonChild.has("photo"))
                photo = jsonChild.getString("photo");
            String deivceKey = "";
            if (jsonChild.has("deivceKey")) deivceKey = jsonChild.getString("deivceKey");
            int sensorClientGroupAddress = jsonChild.getInt("sensorClientGroupAddress");
            int sensorUseType = jsonChild.getInt("sensorUseType");
            // A missing description defaults to the text "0" rather than to an empty string.
            String deviceDescription = "0";
            if (jsonChild.has("deviceDescription")) {
                deviceDescription = jsonChild.getString("deviceDescription");
            }

            ContentValues cv = new ContentValues();
            // The exported _id is kept. If two elements share an id, the second insert fails;
            // insert reports this by returning -1 instead of throwing, so the import carries on
            // and commits without that element.
            cv.put("_id", id);
            cv.put("fldName", name);
            cv.put("fldDefaultName", defaultName);
            cv.put("fldMacAddress", macAddress);
            cv.put("fldUnicastAddress",unicastAddress);
            cv.put("fldType", 0);
            cv.put("fldSwitchState",switchState);
            cv.put("fldUuid",uuid);
            cv.put("fldUploadState", uploadState);
            cv.put("fldDimmingValue", dimmingValue);
            cv.put("fldColorValue", colorValue);
            cv.put("fldPhoto",photo);
            cv.put("fldDeviceKey", deivceKey);
            cv.put("fldSensorClientGroupAddress", sensorClientGroupAddress);
            cv.put("fldSensorUseType", sensorUseType);
            cv.put("fldDescription", deviceDescription);
            db.insert("T_DeviceInfo", null, cv);
        }
            db.setTransactionSuccessful();
        } finally {
            // The exception itself is not caught here. It reaches the caller after endTransaction
            // has rolled back.
            db.endTransaction();
        }
        // Logged only on success, since a thrown exception skips this line.
        GlobalClass.myLoge(TAG, "importByString all ok ");
    }

    /**
     * The tables are first cleared by deleteRestAllTable, in the same transaction. Each section is
     * optional and is imported only when its key is present. Any exception from parsing or a
     * required key rolls back the clearing and every section and returns false.
     */
    public boolean batchImport(JSONObject rootObject) {
        // Turns true only after every section present was imported without an exception, and stays
        // false on any caught failure.
        boolean result = false;
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.beginTransaction();
        try {
            // Runs before any section, so the explicit _id values the importers write do not clash
            // with rows already present, and the old SQLITE_SEQUENCE counters are reset.
            deleteRestAllTable();
            if (rootObject.has("deviceInfoData")){
                // Android's getString also returns the text of a value that is not a string. A
                // section may therefore be given either as a JSON string holding the array or as
                // the array itself, and the importer re-parses that text.
                String jsonDeviceInfoData = rootObject.getString("deviceInfoData");
                deviceInfoImport(db,jsonDeviceInfoData);
            }

            // Sections are imported in a fixed order: devices, groups, group members, scenes,
            // scene group entries, scene single entries, schedules, schedule details, timers,
            // scene-list status, scene-list mains, scene-list details and publications.
            if (rootObject.has("groupInfoData")) {
                String jsonGroupInfoData = rootObject.getString("groupInfoData");
                groupInfoImport(db,jsonGroupInfoData);
            }

            if (rootObject.has("groupChildNodeData")) {
                String jsonGroupChildNodeData = rootObject.getString("groupChildNodeData");
                groupChildNodeImport(db,jsonGroupChildNodeData);
            }

            if (rootObject.has("sceneMainData")) {
                String jsonSceneMainData = rootObject.getString("sceneMainData");
                sceneMainImport(db,jsonSceneMainData);
            }

            if (rootObject.has("sceneGroupDetailData")) {
                String jsonSceneGroupDetailData = rootObject.getString("sceneGroupDetailData");
                sceneGroupDetailImport(db,jsonSceneGroupDetailData);
            }

            if (rootObject.has("sceneSingleDetailData")) {
                String jsonSceneSingleDetailData = rootObject.getString("sceneSingleDetailData");
                sceneSingleDetailImport(db,jsonSceneSingleDetailData);
            }

            if (rootObject.has("sceneScheduleData")) {
                String jsonSceneScheduleData = rootObject.getString("sceneScheduleData");
                sceneScheduleImport(db,jsonSceneScheduleData);
            }

            if (rootObject.has("sceneScheduleDetailData")) {
                String jsonSceneScheduleDetailData = rootObject.getString("sceneScheduleDetailData");
                sceneScheduleDetaiImport(db,jsonSceneScheduleDetailData);
            }

            if (rootObject.has("timerInfoData")) {
                String jsonTimerInfo = rootObject.getString("timerInfoData");
                timerInfoImport(db,jsonTimerInfo);
            }

            // The last four sections are skipped when their table is missing, whereas the earlier
            // sections are attempted unconditionally.
            if (rootObject.has("sceneListStatusData") && isTableExists(db, "T_SceneListStatus")) {
                String jsonSceneListStatusData = rootObject.getString("sceneListStatusData");
                sceneListStatusImport(db,jsonSceneListStatusData);
            }

            if (rootObject.has("sceneListMainData") && isTableExists(db, "T_SceneListMain")) {
                String jsonSceneListMainData = rootObject.getString("sceneListMainData");
                sceneListMainDataImport(db,jsonSceneListMainData);
            }

            if (rootObject.has("sceneListDetailData") && isTableExists(db, "T_SceneListDetail")) {
                String jsonSceneListDetailData = rootObject.getString("sceneListDetailData");
                sceneListDetailDataImport(db,jsonSceneListDetailData);
            }

            if (rootObject.has("publicationData") && isTableExists(db, "T_Publication")) {
                String jsonPublicationData = rootObject.getString("publicationData");
                publicationDataImport(db,jsonPublicationData);
            }

            db.setTransactionSuccessful();
            result = true;
        } catch (SQLiteConstraintException ex) {
            // A constraint violation thrown by a statement lands here and is only logged. The
            // transaction then rolls back in the finally block.
            GlobalClass.myLoge(TAG, "batchImport_Exception1...");
        } catch (Exception ex) {
            // Any other failure ends up here with a printed stack trace, such as a JSONException
            // from a missing required key or a section that cannot be parsed.
            GlobalClass.myLoge(TAG, "batchImport_Exception2...");
            ex.printStackTrace();
        } finally {
            // Runs on both paths and commits only when setTransactionSuccessful was reached. The
            // closing "all ok" log line appears either way.
            db.endTransaction();
            GlobalClass.myLoge(TAG, "batchImport all ok ");
        }
        return result;
    }


    /**
     * Parses each element the same way importByString does, but writes into the caller's
     * transaction and does not clear T_DeviceInfo itself; batchImport relies on deleteRestAllTable
     * for that. Each insert's row id is logged, so a failed insert shows up as -1.
     */
    private void deviceInfoImport(SQLiteDatabase db,String jsonDeviceInfo) throws Exception {
        GlobalClass.myLoge(TAG, "deviceInfoImport start");

        JSONArray jsonArray = new JSONArray(jsonDeviceInfo);
        for (int i = 0; i < jsonArray.length(); i++) {
            GlobalClass.myLoge(TAG, "deviceInfoImport:i-" + i);
            JSONObject parent = jsonArray.getJSONObject(i);
            JSONObject jsonChild = parent.getJSONObject("data");

            int id = jsonChild.getInt("id");
            String name = jsonChild.getString("name");
            String defaultName = jsonChild.getString("defaultName");

            String deviceMac = "";
            if (jsonChild.has("uuid"))
                deviceMac = jsonChild.getString("uuid");
            String macAddress = deviceMac;
            String uuid = deviceMac;
            int unicastAddress = jsonChild.getInt("unicastAddress");
            int switchState = jsonChild.getInt("switchState");
            int uploadState = jsonChild.getInt("uploadState");
            int dimmingValue = jsonChild.getInt("dimmingValue");
            int colorValue = jsonChild.getInt("colorValue");

            String photo = "";
            if (jsonChild.has("photo"))
                photo = jsonChild.getString("photo");

            String deivceKey = "";
            if (jsonChild.has("deivceKey")) deivceKey = jsonChild.getString("deivceKey");

            int sensorClientGroupAddress = jsonChild.getInt("sensorClientGroupAddress");
            int sensorUseType = jsonChild.getInt("sensorUseType");

            String deviceDescription = "0";
            if (jsonChild.has("deviceDescription")) {
                deviceDescription = jsonChild.getString("deviceDescription");
            }


            ContentValues cv = new ContentValues();
            cv.put("_id", id);
            cv.put("fldName", name);
            cv.put("fldDefaultName", defaultName);
            cv.put("fldMacAddress", macAddress);
            cv.put("fldUnicastAddress",unicastAddress);
            // fldType is fixed at 0, as in importByString, so findForBridge and deleteForBridge
            // match every device imported here.
            cv.put("fldType", 0);
            cv.put("fldSwitchState",switchState);
            cv.put("fldUuid",uuid);
            cv.put("fldUploadState", uploadState);
            cv.put("fldDimmingValue", dimmingValue);
            cv.put("fldColorValue", colorValue);
            cv.put("fldPhoto",photo);
            cv.put("fldDeviceKey", deivceKey);
            cv.put("fldSensorClientGroupAddress", sensorClientGroupAddress);
            cv.put("fldSensorUseType", sensorUseType);
            cv.put("fldDescription", deviceDescription);
            long rowId = db.insert("T_DeviceInfo", null, cv);
            GlobalClass.myLoge(TAG, "deviceInfoImport:insert_db-" + rowId);
        }
    }


    /**
     * Reads each element's "data" value as text, since getString turns an object back into its
     * JSON text. Gson maps that text onto a GroupsModel, and its values are copied column by
     * column into T_GroupInfo.
     */
    private void groupInfoImport(SQLiteDatabase db,String jsonGroupInfoData) throws Exception {
        GlobalClass.myLoge(TAG, "groupInfoImport start");
        JSONArray jsonArrayGroupInfo = new JSONArray(jsonGroupInfoData);
        for (int i = 0; i < jsonArrayGroupInfo.length(); i++) {
            JSONObject jsonObjectGroup = jsonArrayGroupInfo.getJSONObject(i);
            String groupModelJSON = jsonObjectGroup.getString("data");
            GroupsModel groupsModel  = new Gson().fromJson(groupModelJSON,GroupsModel.class);

            int id = groupsModel.getId();
            String name = groupsModel.getName();
            int unicastAddress = groupsModel.getUnicastAddress();
            int onOffAddress = groupsModel.getOnOffAddress();
            int lightAddress = groupsModel.getLightAddress();

            int lightSceneSetupAddr = groupsModel.getLightSceneSetupAddr();
            int lightSceneAddr = groupsModel.getLightSceneAddr();

            int colorTemperatureAddr = groupsModel.getColorAddress();

            int colorTemperatureSceneSetupAddr = groupsModel.getColorSceneSetupAddr();
            int colorTemperatureSceneAddr = groupsModel.getColorSceneAddr();

            int publicationGroupAddress = groupsModel.getPublishAddress();

            int dimmingValue = groupsModel.getDimmingValue();
            int colorValue = groupsModel.getColorValue();

            int bindSenserDeviceID = groupsModel.getBindSenserDeviceID();
            int bindSensorElementIndex = groupsModel.getBindSensorElementIndex();

            String groupDescription = groupsModel.getGroupDescription();
            int switchState = groupsModel.getSwitchState();
            int usedState = groupsModel.getUsedState();

            ContentValues valuesGroup = new ContentValues();
            // The exported _id is kept because the T_GroupDetail rows imported next point at
            // groups through fldGroupID, which deleteWithID joins against T_GroupInfo._id.
            valuesGroup.put("_id", id);
            valuesGroup.put("fldGroupName", name);
            valuesGroup.put("fldUnicastAddress", unicastAddress);
            valuesGroup.put("fldOnOffAddress", onOffAddress);
            valuesGroup.put("fldLightAddress", lightAddress);
            valuesGroup.put("fldLightSceneSetupAddr", lightSceneSetupAddr);
            valuesGroup.put("fldLightSceneAddr", lightSceneAddr);
            valuesGroup.put("fldColorAddress", colorTemperatureAddr);
            valuesGroup.put("fldColorSceneSetupAddr", colorTemperatureSceneSetupAddr);
            valuesGroup.put("fldColorSceneAddr", colorTemperatureSceneAddr);
            valuesGroup.put("fldPublishAddress", publicationGroupAddress);
            valuesGroup.put("fldDimmingValue", dimmingValue);
            valuesGroup.put("fldColorValue", colorValue);

            valuesGroup.put("fldBindSenserDeviceID", bindSenserDeviceID);
            valuesGroup.put("fldBindSensorElementIndex", bindSensorElementIndex);

            valuesGroup.put("fldDescription", groupDescription);
            valuesGroup.put("fldSwitchState", switchState);
            valuesGroup.put("fldUsedState", usedState);

            db.insert("T_GroupInfo", null, valuesGroup);
        }
        GlobalClass.myLoge(TAG, "groupInfoImport all ok ");
    }

    /**
     * Rebuilds group membership. Each element links one device unicast address to a group id, and
     * both the row _id and fldGroupID come from the export unchanged.
     */
    private void groupChildNodeImport(SQLiteDatabase db,String jsonGroupChildNodeData) throws Exception {
        GlobalClass.myLoge(TAG, "groupChildNodeImport start");

        JSONArray jsonArray = new JSONArray(jsonGroupChildNodeData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            String groupChildNodeJSON = parent.getString("data");
            GroupChildNodeModel model  = new Gson().fromJson(groupChildNodeJSON,GroupChildNodeModel.class);


            ContentValues cv = new ContentValues();
            cv.put("_id", model.getId());
            cv.put("fldUnicastAddress", model.getUnicastAddress());
            cv.put("fldGroupID", model.getGroupID());
            db.insert("T_GroupDetail", null, cv);
        }
        GlobalClass.myLoge(TAG, "groupChildNodeImport all ok ");
    }

    /**
     * Copies scene headers into T_SceneMain with their exported _id and fldSceneNum. The scene
     * detail and schedule tables are matched to scenes by fldSceneNum, as deleteWithID's cleanup
     * shows.
     */
    private void sceneMainImport(SQLiteDatabase db,String jsonSceneMainData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneMainImport start");
        JSONArray jsonArray = new JSONArray(jsonSceneMainData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            String sceneMainJSON = parent.getString("data");
            SceneMainExportModel model  = new Gson().fromJson(sceneMainJSON,SceneMainExportModel.class);

            ContentValues values = new ContentValues();
            values.put("_id", model.getId());
            values.put("fldSceneNum", model.getSceneNum());
            values.put("fldSceneName", model.getSceneName());
            values.put("fldScenePhoto", model.getScenePhoto());
            values.put("fldSceneType", model.getSceneType());
            values.put("fldDescription", model.getSceneDescription());
            db.insert("T_SceneMain", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneMainImport all ok ");
    }

    /**
     * Unlike the Gson-based importers, this one reads each key by hand and puts 0 in place of any
     * missing key. Even an empty "data" object therefore inserts a row of zeros, _id included.
     */
    private void sceneGroupDetailImport(SQLiteDatabase db,String jsonSceneGroupDetailData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneGroupDetailImport start");
        JSONArray jsonArray = new JSONArray(jsonSceneGroupDetailData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            JSONObject jsonChild = parent.getJSONObject("data");

            int id = 0;
            if (jsonChild.has("id"))
                id = jsonChild.getInt("id");
            int sceneNum = 0;
            if (jsonChild.has("sceneNum"))
                sceneNum = jsonChild.getInt("sceneNum");
            int groupAddress = 0;
            if (jsonChild.has("groupAddress"))
                groupAddress = jsonChild.getInt("groupAddress");

            // Two encodings of the switch state are accepted: an integer "onOffState" wins when
            // present, and otherwise a boolean "switchState" gives 1 for true and 0 for false.
            // Example: {"switchState":true} stores 1, {"onOffState":0,"switchState":true} stores
            // 0, and an element with neither key stores 0.
            int switchState = 0;
            if (jsonChild.has("onOffState")) {
                switchState = jsonChild.getInt("onOffState");
            } else {
                if (jsonChild.has("switchState")) {
                    boolean switchStateBool = jsonChild.getBoolean("switchState");
                    if (switchStateBool) switchState = 1;
                }
            }

            int dimmingValue = 0;
            if (jsonChild.has("dimmingValue"))
                dimmingValue = jsonChild.getInt("dimmingValue");

            int colorValue = 0;
            if (jsonChild.has("colorValue"))
                colorValue = jsonChild.getInt("colorValue");

            int dimmingTransTime = 0;
            if (jsonChild.has("dimmingTransTime"))
                dimmingTransTime = jsonChild.getInt("dimmingTransTime");

            int dimmingTransSteps = 0;
            if (jsonChild.has("dimmingTransSteps"))
                dimmingTransSteps = jsonChild.getInt("dimmingTransSteps");

            int colorTransTime = 0;
            if (jsonChild.has("colorTransTime"))
                colorTransTime = jsonChild.getInt("colorTransTime");

            int colorTransSteps = 0;
            if (jsonChild.has("colorTransSteps"))
                colorTransSteps = jsonChild.getInt("colorTransSteps");

            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("fldSceneNum", sceneNum);
            values.put("fldGroupAddress", groupAddress);
            values.put("fldSwitchState", switchState);
            values.put("fldDimmingValue", dimmingValue);
            values.put("fldColorValue", colorValue);
            values.put("fldDimmingTransTime", dimmingTransTime);
            values.put("fldDimmingTransSteps", dimmingTransSteps);
            values.put("fldColorTransTime", colorTransTime);
            values.put("fldColorTransSteps", colorTransSteps);
            db.insert("T_SceneGroupDetail", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneGroupDetailImport all ok ");
    }


    /**
     * Parses as leniently as sceneGroupDetailImport and adds the singleAddress key, which
     * deleteWithID's step 3 later matches against a device's unicast address.
     */
    private void sceneSingleDetailImport(SQLiteDatabase db,String jsonSceneSingleDetailData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneSingleDetailImport start");
        JSONArray jsonArray = new JSONArray(jsonSceneSingleDetailData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            JSONObject jsonChild = parent.getJSONObject("data");

            int id = 0;
            if (jsonChild.has("id"))
                id = jsonChild.getInt("id");
            int sceneNum = 0;
            if (jsonChild.has("sceneNum"))
                sceneNum = jsonChild.getInt("sceneNum");
            int groupAddress = 0;
            if (jsonChild.has("groupAddress"))
                groupAddress = jsonChild.getInt("groupAddress");
            int singleAddress = 0;
            if (jsonChild.has("singleAddress"))
                singleAddress = jsonChild.getInt("singleAddress");

            int switchState = 0;
            // Same order of preference as in sceneGroupDetailImport: onOffState first, then the
            // boolean switchState.
            if (jsonChild.has("onOffState")) {
                switchState = jsonChild.getInt("onOffState");
            } else {
                if (jsonChild.has("switchState")) {
                    boolean switchStateBool = jsonChild.getBoolean("switchState");
                    if (switchStateBool) switchState = 1;
                }
            }

            int dimmingValue = 0;
            if (jsonChild.has("dimmingValue"))
                dimmingValue = jsonChild.getInt("dimmingValue");

            int colorValue = 0;
            if (jsonChild.has("colorValue"))
                colorValue = jsonChild.getInt("colorValue");

            int dimmingTransTime = 0;
            if (jsonChild.has("dimmingTransTime"))
                dimmingTransTime = jsonChild.getInt("dimmingTransTime");

            int dimmingTransSteps = 0;
            if (jsonChild.has("dimmingTransSteps"))
                dimmingTransSteps = jsonChild.getInt("dimmingTransSteps");

            int colorTransTime = 0;
            if (jsonChild.has("colorTransTime"))
                colorTransTime = jsonChild.getInt("colorTransTime");

            int colorTransSteps = 0;
            if (jsonChild.has("colorTransSteps"))
                colorTransSteps = jsonChild.getInt("colorTransSteps");


            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("fldSceneNum", sceneNum);
            values.put("fldGroupAddress", groupAddress);
            values.put("fldSingleAddress", singleAddress);
            values.put("fldSwitchState", switchState);
            values.put("fldDimmingValue", dimmingValue);
            values.put("fldColorValue", colorValue);
            values.put("fldDimmingTransTime", dimmingTransTime);
            values.put("fldDimmingTransSteps", dimmingTransSteps);
            values.put("fldColorTransTime", colorTransTime);
            values.put("fldColorTransSteps", colorTransSteps);
            db.insert("T_SceneSingleDetail", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneSingleDetailImport all ok ");
    }


    /**
     * Gson fills a SceneScheduleModel from each "data" text. The model's repeat-weekly value goes
     * to fldRepeatWeeklyDate, and each schedule keeps its exported _id and scene number.
     */
    private void sceneScheduleImport(SQLiteDatabase db,String jsonSceneScheduleData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneScheduleImport start");
        JSONArray jsonArray = new JSONArray(jsonSceneScheduleData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            String sceneScheduleJSON = parent.getString("data");
            SceneScheduleModel model  = new Gson().fromJson(sceneScheduleJSON,SceneScheduleModel.class);

            ContentValues values = new ContentValues();
            values.put("_id", model.getId());
            values.put("fldSceneNum", model.getSceneNum());
            values.put("fldScheduleName", model.getScheduleName());
            values.put("fldStartTime", model.getStartTime());
            values.put("fldRepeatWeeklyDate", model.getRepeatWeekly());
            values.put("fldAction",model.getAction());
            db.insert("T_SceneSchedule", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneScheduleImport all ok ");
    }

    /**
     * Imports the per-target schedule entries with fldScheduleId and fldSceneNum stored as given.
     * They line up with the schedules and scenes imported earlier in batchImport only because
     * those also kept their ids and numbers.
     */
    private void sceneScheduleDetaiImport(SQLiteDatabase db,String jsonSceneScheduleDetailData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneScheduleDetaiImport start");
        JSONArray jsonArray = new JSONArray(jsonSceneScheduleDetailData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject parent = jsonArray.getJSONObject(i);
            String sceneScheduleDetailJSON = parent.getString("data");
            SceneScheduleDetailModel model  = new Gson().fromJson(sceneScheduleDetailJSON,SceneScheduleDetailModel.class);

            ContentValues values = new ContentValues();
            values.put("_id", model.getId());
            values.put("fldScheduleId", model.getScheduleId());
            values.put("fldSceneNum", model.getSceneNum());
            values.put("fldSingleAddress", model.getSingleAddress());
            values.put("fldScheduleNum", model.getScheduleNum());
            values.put("fldAction",model.getAction());
            values.put("fldGroupAddress",model.getGroupAddress());
            db.insert("T_SceneScheduleDetail", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneScheduleDetaiImport all ok ");
    }

    /**
     * Unlike the other sections, the timer data is one JSON object holding three arrays, "mains",
     * "details" and "indexs". All three must exist, or getJSONArray throws and batchImport rolls
     * back the whole import.
     */
    private void timerInfoImport(SQLiteDatabase db,String jsonTimerInfo) throws Exception {
        GlobalClass.myLoge(TAG, "timerInfoImport start");
        // read all data
        // mains,details,indexs
        JSONObject rootJson = new JSONObject(jsonTimerInfo);
        JSONArray mainsAry = rootJson.getJSONArray("mains");
        JSONArray detailsAry = rootJson.getJSONArray("details");
        JSONArray indexsAry = rootJson.getJSONArray("indexs");

        //timerMain
        for (int i = 0; i < mainsAry.length(); i++) {
            JSONObject timerMainJSON = mainsAry.getJSONObject(i);
            int id = timerMainJSON.getInt("id");
            String name = timerMainJSON.getString("name");
            String startTime = timerMainJSON.getString("startTime");
            String endTime = timerMainJSON.getString("endTime");
            String photo = "";
            if (timerMainJSON.has("photo")) {
                photo = timerMainJSON.getString("photo");
            }
            ContentValues values = new ContentValues();
            // Timer mains keep their exported _id, so the fldTimerId values in the detail rows
            // below still point at them. Only photo is optional.
            values.put("_id", id);
            values.put("fldTimerName", name);
            values.put("fldDevicePhoto", photo);
            values.put("fldStartDateTime", startTime);
            values.put("fldEndDateTime", endTime);
            db.insert("T_TimerMain", null, values);
        }

        //timerDetail
        for (int i = 0; i < detailsAry.length(); i++) {
            JSONObject timerDetailJSON = detailsAry.getJSONObject(i);
            int timerId = timerDetailJSON.getInt("timerId");
            int index = timerDetailJSON.getInt("index");
            int sceneNum = timerDetailJSON.getInt("sceneNum");
            int unicastAddress = timerDetailJSON.getInt("masterUnicastAddress");
            String startTime = timerDetailJSON.getString("startTime");
            String durationTime = timerDetailJSON.getString("durationTime");
            int transitionResolution = timerDetailJSON.getInt("transitionResolution");
            int transitionSteps = timerDetailJSON.getInt("transitionSteps");
            String transitionTime = timerDetailJSON.getString("transitionTime");
            String sceneTime = timerDetailJSON.getString("sceneTime");

            // No _id is put for detail rows, so the database numbers them afresh. Every key read
            // above is required, including masterUnicastAddress, which is stored as
            // fldUnicastAddress.
            ContentValues values = new ContentValues();
            values.put("fldTimerId", timerId);
            values.put("fldIndex", index);
            values.put("fldSceneNum", sceneNum);
            values.put("fldUnicastAddress", unicastAddress);
            values.put("fldStartTime", startTime);
            values.put("fldDurationTime", durationTime);
            values.put("fldTransResolution", transitionResolution);
            values.put("fldTransSteps", transitionSteps);
            values.put("fldTransTime", transitionTime);
            values.put("fldSceneTime", sceneTime);
            db.insert("T_TimerDetail", null, values);
        }

        //timerIndex
        for (int i = 0; i < indexsAry.length(); i++) {
            JSONObject timerIndexJSON = indexsAry.getJSONObject(i);
            // The "map" object is not split into columns. It is turned back into JSON text with
            // toString and stored whole in fldIndexMap, one row per element.
            JSONObject timerIndex = timerIndexJSON.getJSONObject("map");
            int unicastAddress = timerIndexJSON.getInt("unicastAddress");
            String strTimerIndex = timerIndex.toString();
            ContentValues values = new ContentValues();
            values.put("fldUnicastAddress", unicastAddress);
            values.put("fldIndexMap", strTimerIndex);
            long insertID = db.insert("T_TimerIndex", null, values);
            GlobalClass.myLoge("indexsAry", "indexIsOK:" + insertID);
        }

        GlobalClass.myLoge(TAG, "timerInfoImport all ok ");
    }

    /**
     * Each element is a flat object, not wrapped in "data" as the earlier sections are. All four
     * keys are required, and rows get new ids from the database.
     */
    private void sceneListStatusImport(SQLiteDatabase db,String jsonSceneListStatusData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneListStatusImport start");
        //read
        JSONArray jsonArraySceneListStatus = new JSONArray(jsonSceneListStatusData);
        for (int i = 0; i < jsonArraySceneListStatus.length(); i++) {
            JSONObject sceneListStatusJSON = jsonArraySceneListStatus.getJSONObject(i);
            int sceneNum = sceneListStatusJSON.getInt("sceneNum");
            int groupNum = sceneListStatusJSON.getInt("groupNum");
            int enabled = sceneListStatusJSON.getInt("enabled");
            // The timestamp is read and stored as a double, so a fractional value is kept rather
            // than truncated.
            double timestamp = sceneListStatusJSON.getDouble("timestamp");

            ContentValues values = new ContentValues();
            values.put("fldSceneNum", sceneNum);
            values.put("fldGroupNum", groupNum);
            values.put("fldEnabled", enabled);
            values.put("fldTimestamp", timestamp);
            db.insert("T_SceneListStatus", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneListStatusImport all ok ");
    }

    /**
     * Scene-list mains keep their exported _id, because the detail rows imported next point at
     * them through fldSceneListMainId, the link that deleteWithID's step 4.4 follows.
     */
    private void sceneListMainDataImport(SQLiteDatabase db,String jsonSceneListMainData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneListMainDataImport start");
        //read
        JSONArray jsonArraySceneListMain = new JSONArray(jsonSceneListMainData);
        for (int i = 0; i < jsonArraySceneListMain.length(); i++) {
            JSONObject sceneListMainJSON = jsonArraySceneListMain.getJSONObject(i);
            int id = sceneListMainJSON.getInt("id");
            int firstSceneNum = sceneListMainJSON.getInt("firstSceneNum");
            int groupNum = sceneListMainJSON.getInt("groupNum");
            String scheduleRegister = sceneListMainJSON.getString("scheduleRegister");
            int timerIndex = sceneListMainJSON.getInt("timerIndex");

            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("fldFirstSceneNum", firstSceneNum);
            values.put("fldGroupNum", groupNum);
            values.put("fldScheduleRegister", scheduleRegister);
            values.put("fldTimerIndex", timerIndex);
            db.insert("T_SceneListMain", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneListMainDataImport all ok ");
    }

    private void sceneListDetailDataImport(SQLiteDatabase db,String jsonSceneListDetailData) throws Exception {
        GlobalClass.myLoge(TAG, "sceneListDetailDataImport start");
        //read
        JSONArray jsonArraySceneListDetail = new JSONArray(jsonSceneListDetailData);
        for (int i = 0; i < jsonArraySceneListDetail.length(); i++) {
            JSONObject sceneListDetailJSON = jsonArraySceneListDetail.getJSONObject(i);
            // mainModelId is taken as the _id of a T_SceneListMain row imported just before. It is
            // stored as is, without checking that the row exists.
            int mainModelId = sceneListDetailJSON.getInt("mainModelId");
            int sceneNum = sceneListDetailJSON.getInt("sceneNum");
            int onOff = sceneListDetailJSON.getInt("onOff");
            String levelHex = sceneListDetailJSON.getString("levelHex");
            String cctHex = sceneListDetailJSON.getString("cctHex");
            String transTimeHex = sceneListDetailJSON.getString("transTimeHex");

            ContentValues values = new ContentValues();
            values.put("fldSceneListMainId", mainModelId);
            values.put("fldSceneNum", sceneNum);
            values.put("fldOnOff", onOff);
            values.put("fldLevelHex", levelHex);
            values.put("fldCctHex", cctHex);
            values.put("fldTransTimeHex", transTimeHex);
            db.insert("T_SceneListDetail", null, values);
        }
        GlobalClass.myLoge(TAG, "sceneListDetailDataImport all ok ");
    }

    /**
     * All five keys of each flat element are required. Rows get ids from the database, since none
     * is supplied.
     */
    private void publicationDataImport(SQLiteDatabase db,String jsonPublicationData) throws Exception {
        GlobalClass.myLoge(TAG, "publicationDataImport start");
        //read
        JSONArray publicationArray = new JSONArray(jsonPublicationData);
        for (int i = 0; i < publicationArray.length(); i++) {
            JSONObject publicationJSON = publicationArray.getJSONObject(i);
            int unicastAddress = publicationJSON.getInt("unicastAddress");
            int subscriborAddress = publicationJSON.getInt("subscriborAddress");
            int type = publicationJSON.getInt("type");
            int cadence = publicationJSON.getInt("cadence");
            String propertyHex = publicationJSON.getString("propertyHex");

            ContentValues values = new ContentValues();
            values.put("fldUnicastAddress", unicastAddress);
            values.put("fldSubscriborAddress", subscriborAddress);
            values.put("fldType", type);
            values.put("fldCadence", cadence);
            values.put("fldPropertyHex", propertyHex);
            db.insert("T_Publication", null, values);
        }
        GlobalClass.myLoge(TAG, "publicationDataImport all ok ");
    }


    /**
     * Delegates to DataBaseManager.closeDatabase. No method in this class keeps a database between
     * calls; each one asks the manager again on its next call.
     */
    public void closeDb() {
        dataBaseManager.closeDatabase();
    }





}
