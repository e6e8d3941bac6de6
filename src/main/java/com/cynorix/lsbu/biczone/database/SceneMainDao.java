/*
 * Reads and writes lighting scenes in the app's SQLite database. A main scene table is linked by
 * scene number to per-group and per-device detail rows, and queries join these to group, device
 * and schedule tables. Each query gets a database from the shared DataBaseManager, walks a cursor
 * through one of the private row mappers, closes the cursor and returns plain models or null.
 * Writes go straight through ContentValues, with a transaction only in the three imports. The
 * export methods turn a table into a JSON array whose elements wrap the Gson form of a row under
 * "data". The matching import methods replace that table's rows from such an array and keep the
 * exported _id values.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.DeviceSchedulesModel;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailExportModel;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainExportModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailExportModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.ScenesDelModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneMainDao {
    /**
     * Log tag passed to GlobalClass.myLoge, taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Obtained from DataBaseManager.getInstance. Every method asks it for a readable or writable
     * database on each call, and this class never closes the database it gets.
     */
    private DataBaseManager dataBaseManager;

    public SceneMainDao(Context context) {
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Maps the current row by column position. It relies on the query returning T_SceneMain's
     * columns in the order _id, scene number, name, photo, type, description; every caller selects
     * * or A.* from that table.
     */
    private SceneMainModel getModel(Cursor cur) {
        SceneMainModel model = new SceneMainModel();

        model.setId(cur.getInt(0));
        model.setSceneNum(cur.getInt(1));
        model.setSceneName(cur.getString(2));
        model.setScenePhoto(cur.getString(3));
        model.setSceneType(cur.getInt(4));
        model.setSceneDescription(cur.getString(5));

        return model;
    }

    /**
     * Same positional mapping as getModel, but into the export model, so export depends on the
     * same column order.
     */
    private SceneMainExportModel getMainExportModel(Cursor cur){
        SceneMainExportModel model = new SceneMainExportModel();

        model.setId(cur.getInt(0));
        model.setSceneNum(cur.getInt(1));
        model.setSceneName(cur.getString(2));
        model.setScenePhoto(cur.getString(3));
        model.setSceneType(cur.getInt(4));
        model.setSceneDescription(cur.getString(5));

        return model;
    }

    /**
     * Looks columns up by name, so the join queries can put b.fldGroupName ahead of a.* without
     * shifting anything. fldGroupName has to be in the result set, and the two group-detail
     * finders supply it from T_GroupInfo.
     */
    private SceneGroupDetailModel getSceneGroupModel(Cursor cur) {
        SceneGroupDetailModel model = new SceneGroupDetailModel();

        model.setId(cur.getInt(cur.getColumnIndex("_id")));
        model.setSceneNum(cur.getInt(cur.getColumnIndex("fldSceneNum")));
        model.setGroupAddress(cur.getInt(cur.getColumnIndex("fldGroupAddress")));
        model.setGroupName(cur.getString(cur.getColumnIndex("fldGroupName")));
        model.setSwitchState(cur.getInt(cur.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cur.getInt(cur.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cur.getInt(cur.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cur.getInt(cur.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cur.getInt(cur.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cur.getInt(cur.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cur.getInt(cur.getColumnIndex("fldColorTransSteps")));

        return model;
    }

    /**
     * Reads no group name, so it can map a plain SELECT * from T_SceneGroupDetail.
     */
    private SceneGroupDetailExportModel getSceneGroupExportModel(Cursor cur) {
        SceneGroupDetailExportModel model = new SceneGroupDetailExportModel();

        model.setId(cur.getInt(cur.getColumnIndex("_id")));
        model.setSceneNum(cur.getInt(cur.getColumnIndex("fldSceneNum")));
        model.setGroupAddress(cur.getInt(cur.getColumnIndex("fldGroupAddress")));
        // The stored switch state is exported twice: as a boolean that is true for any value above
        // zero, and as the raw integer. For a stored 2, switchState is true and onOffState is 2;
        // importGroupByString writes back only the boolean, as 1.
        model.setSwitchState(cur.getInt(cur.getColumnIndex("fldSwitchState"))>0);
        model.setOnOffState(cur.getInt(cur.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cur.getInt(cur.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cur.getInt(cur.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cur.getInt(cur.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cur.getInt(cur.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cur.getInt(cur.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cur.getInt(cur.getColumnIndex("fldColorTransSteps")));

        return model;
    }

    /**
     * Name-based mapping like getSceneGroupModel. It also reads fldSceneName, so every query
     * feeding it must return that column; that is why the finders join T_SceneMain and
     * findDistinctSceneSingle selects an empty string under that name.
     */
    private SceneSingleDetailModel getSceneSingleModel(Cursor cur) {
        SceneSingleDetailModel model = new SceneSingleDetailModel();

        model.setId(cur.getInt(cur.getColumnIndex("_id")));
        model.setSceneNum(cur.getInt(cur.getColumnIndex("fldSceneNum")));
        model.setSceneName(cur.getString(cur.getColumnIndex("fldSceneName")));
        model.setGroupAddress(cur.getInt(cur.getColumnIndex("fldGroupAddress")));
        model.setSingleAddress(cur.getInt(cur.getColumnIndex("fldSingleAddress")));
        model.setSwitchState(cur.getInt(cur.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cur.getInt(cur.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cur.getInt(cur.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cur.getInt(cur.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cur.getInt(cur.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cur.getInt(cur.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cur.getInt(cur.getColumnIndex("fldColorTransSteps")));

        return model;
    }

    /**
     * Export form of a device detail row without the scene name, so it can map a plain SELECT *
     * from T_SceneSingleDetail.
     */
    private SceneSingleDetailExportModel getSceneSingleExportModel(Cursor cur) {
        SceneSingleDetailExportModel model = new SceneSingleDetailExportModel();

        model.setId(cur.getInt(cur.getColumnIndex("_id")));
        model.setSceneNum(cur.getInt(cur.getColumnIndex("fldSceneNum")));
        model.setGroupAddress(cur.getInt(cur.getColumnIndex("fldGroupAddress")));
        model.setSingleAddress(cur.getInt(cur.getColumnIndex("fldSingleAddress")));
        // Same double encoding as the group export: a boolean that is true for any value above
        // zero, plus the raw integer. importSingleByString restores only the boolean, as 1 or 0.
        model.setSwitchState(cur.getInt(cur.getColumnIndex("fldSwitchState"))>0);
        model.setOnOffState(cur.getInt(cur.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cur.getInt(cur.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cur.getInt(cur.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cur.getInt(cur.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cur.getInt(cur.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cur.getInt(cur.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cur.getInt(cur.getColumnIndex("fldColorTransSteps")));

        return model;
    }

    /**
     * Expects the aliased columns fldSingleAddress, fldName and fldScheduleCount. Both
     * device-count queries produce these names, even where the source column is called something
     * else.
     */
    private DeviceSchedulesModel getDeviceSchedulesModel(Cursor cur) {
        DeviceSchedulesModel model = new DeviceSchedulesModel();

        model.setSingleAddress(cur.getInt(cur.getColumnIndex("fldSingleAddress")));
        model.setDeviceName(cur.getString(cur.getColumnIndex("fldName")));
        model.setScheduleCount(cur.getInt(cur.getColumnIndex("fldScheduleCount")));

        return model;
    }

    /**
     * Reads by position because the delete-list queries return two columns that are both named
     * _id. Index 0 is the scene row id and index 3 the detail row id, with group and unicast
     * addresses at 4 and 5.
     */
    private ScenesDelModel getDelModel(Cursor cur) {
        ScenesDelModel model = new ScenesDelModel();

        model.setSceneId(cur.getInt(0));
        model.setSceneName(cur.getString(1));
        model.setSceneNum(cur.getInt(2));
        model.setSceneDtlId(cur.getInt(3));
        model.setGroupAddress(cur.getInt(4));
        model.setUnicastAddress(cur.getInt(5));

        return model;
    }

    /**
     * Returns every scene row in whatever order SQLite yields, since there is no ORDER BY; an
     * empty table gives an empty list.
     */
    public List<SceneMainModel> findAll() {
        List<SceneMainModel> mList = new ArrayList<>();
        String sql = "SELECT * FROM T_SceneMain" ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {
            SceneMainModel model = new SceneMainModel();
            model = getModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Keeps only scenes that have at least one group detail whose group address matches a unicast
     * address in T_GroupInfo. Because the filter is an IN on a subquery, a scene linked to several
     * groups is still returned once.
     */
    public List<SceneMainModel> findAllWithGroup() {
        List<SceneMainModel> mList = new ArrayList<>();
        String sql = "SELECT * FROM T_SceneMain " +
                "WHERE fldSceneNum IN " +
                "(SELECT a.fldSceneNum from T_SceneGroupDetail a, T_GroupInfo b " +
                "where a.fldGroupAddress = b.fldUnicastAddress)" ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {
            SceneMainModel model = new SceneMainModel();
            model = getModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * LIMIT 0,1 means offset 0 and count 1, so this returns the row with the highest _id, or null
     * when the table is empty.
     */
    public SceneMainModel findLastRecord(){
        SceneMainModel model = null;
        String sql = "SELECT * FROM T_SceneMain ORDER BY _id DESC LIMIT 0,1";
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToNext()) {
            model = getModel(cur);
        }
        cur.close();
        return model;
    }

    /**
     * Returns the first row with that scene number, or null if there is none. If several rows
     * share the number, SQLite decides which comes first.
     */
    public SceneMainModel findWithSceneNum(int sceneNum) {
        SceneMainModel model = null;
        String sql = "SELECT * FROM T_SceneMain WHERE fldSceneNum=? ";
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        if (cur.moveToNext()) {
            model = getModel(cur);
        }
        cur.close();
        return model;
    }

    /**
     * Takes a T_GroupInfo row id, not a group address, and follows it to the group's unicast
     * address and then to scene group-detail rows. There is no DISTINCT, so a scene appears once
     * for each of its detail rows that point at that group.
     */
    public List<SceneMainModel> findWithGroupId(int groupId) {
        List<SceneMainModel> mList = new ArrayList<>();
        String sql = "SELECT A.* FROM T_SceneMain A, T_SceneGroupDetail B, T_GroupInfo C WHERE A.fldSceneNum = B.fldSceneNum AND B.fldGroupAddress = C.fldUnicastAddress AND C._id=? " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ groupId + "" });
        while (cur.moveToNext()) {
            SceneMainModel model = new SceneMainModel();
            model = getModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns scenes that have at least one device detail row for the given unicast address, each
     * listed once and sorted by name. The lower-case alias in ORDER BY still resolves because
     * SQLite compares identifiers case-insensitively.
     */
    public List<SceneMainModel> findWithSingleAddr(int singleAddr) {
        List<SceneMainModel> mList = new ArrayList<>();
        String sql = "SELECT distinct A.* FROM T_SceneMain A, T_SceneSingleDetail B " +
                "WHERE A.fldSceneNum = B.fldSceneNum AND B.fldSingleAddress = ? ORDER BY a.fldSceneName " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ singleAddr + "" });
        while (cur.moveToNext()) {
            SceneMainModel model = new SceneMainModel();
            model = getModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Complement of findWithSingleAddr: scenes with no device detail row for that address, in no
     * set order. A device that belongs to no scene gets every scene back.
     */
    public List<SceneMainModel> findWithSceneNameNotInSingleAddr(int singleAddr) {
        List<SceneMainModel> mList = new ArrayList<>();
        String sql = "SELECT distinct A.* FROM T_SceneMain A " +
                "WHERE A.fldSceneNum Not In (Select m.fldSceneNum From T_SceneSingleDetail m Where m.fldSingleAddress = ? ) " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ singleAddr + "" });
        while (cur.moveToNext()) {
            SceneMainModel model = new SceneMainModel();
            model = getModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Same query as findGroupDetailsWithSceneNum, but keeps only the detail with the lowest _id.
     * Returns null when the scene has no group detail whose group still exists in T_GroupInfo.
     */
    public SceneGroupDetailModel findOneGroupDetailWithSceneNum(int sceneNum) {
        SceneGroupDetailModel model = null;
        String sql = "SELECT b.fldGroupName, a.* FROM T_SceneGroupDetail a, T_GroupInfo b  " +
                "WHERE a.fldSceneNum =? AND a.fldGroupAddress = b.fldUnicastAddress ORDER BY a._id " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        if (cur.moveToNext()) {
            model = getSceneGroupModel(cur);
        }
        cur.close();

        return model;
    }

    /**
     * Returns the group detail rows of one scene ordered by _id. The inner join with T_GroupInfo
     * supplies the group name and drops any detail whose group address matches no group.
     */
    public List<SceneGroupDetailModel> findGroupDetailsWithSceneNum(int sceneNum) {
        List<SceneGroupDetailModel> mList = new ArrayList<>();
        String sql = "SELECT b.fldGroupName, a.* FROM T_SceneGroupDetail a, T_GroupInfo b  " +
                "WHERE a.fldSceneNum =? AND a.fldGroupAddress = b.fldUnicastAddress ORDER BY a._id " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        while (cur.moveToNext()) {
            SceneGroupDetailModel model = new SceneGroupDetailModel();
            model = getSceneGroupModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns the detail row with the highest _id for this device in this scene, with the scene
     * name attached. Returns null if the device is not in the scene or the scene's main row is
     * gone.
     */
    public SceneSingleDetailModel findDeviceScene(int sceneNum, int singleAddr) {
        SceneSingleDetailModel model = null;
        String sql = "SELECT a.*,b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum=? AND a.fldSingleAddress=? ORDER BY a._id DESC Limit 1 " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "", singleAddr + ""});
        if (cur.moveToNext()) {
            model = getSceneSingleModel(cur);
        }
        cur.close();

        return model;
    }

    /**
     * Returns the first device detail of the scene without any ORDER BY, so SQLite decides which
     * row that is; null if there is none.
     */
    public SceneSingleDetailModel findOneSingleDetailWithSceneNum(int sceneNum) {
        SceneSingleDetailModel model = null;
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum =?  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        if (cur.moveToNext()) {
            model = getSceneSingleModel(cur);
        }
        cur.close();

        return model;
    }

    /**
     * Returns all device detail rows of one scene. The join with T_SceneMain drops detail rows
     * whose scene number has no main row.
     */
    public List<SceneSingleDetailModel> findSingleDetailWithSceneNum(int sceneNum) {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum =?  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns all device detail rows that carry the given group address, across every scene.
     */
    public List<SceneSingleDetailModel> findSingleDetailWithGroupAddr(int groupAddr) {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldGroupAddress =?  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ groupAddr + "" });
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns all detail rows for one device across every scene, in no set order.
     * findSingleDetailWithSingleAddrOrderBy returns the same rows sorted by scene number.
     */
    public List<SceneSingleDetailModel> findSingleDetailWithSingleAddr(int singleAddr) {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSingleAddress =?  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ singleAddr + "" });
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns one row per scene-and-device pair. For columns outside the GROUP BY, SQLite takes
     * values from one of the group's rows, so _id and the state fields come from an arbitrary
     * detail of that pair. The constant empty fldSceneName exists only so getSceneSingleModel
     * finds the column.
     */
    public List<SceneSingleDetailModel> findDistinctSceneSingle() {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT *, '' as fldSceneName FROM T_SceneSingleDetail GROUP by fldSceneNum, fldSingleAddress " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Sorted by ascending scene number; several rows of the same scene keep no particular order
     * among themselves.
     */
    public List<SceneSingleDetailModel> findSingleDetailWithSingleAddrOrderBy(int singleAddr) {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSingleAddress =? ORDER BY a.fldSceneNum " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ singleAddr + "" });
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns the first row for this scene and device, whatever its group address.
     * findSingleDetailWithSingleAddrGroupAddr narrows the match to one group.
     */
    public SceneSingleDetailModel findSingleDetailWithSingleAddrSceneNum(int sceneNum, int singleAddr) {
        SceneSingleDetailModel model = null;
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum =? AND a.fldSingleAddress =?  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "", singleAddr + "" });
        if (cur.moveToNext()) {
            model = getSceneSingleModel(cur);
        }
        cur.close();

        return model;
    }

    /**
     * Narrowest lookup: matches scene, device and group address together, and returns null if no
     * such row exists.
     */
    public SceneSingleDetailModel findSingleDetailWithSingleAddrGroupAddr(int sceneNum, int singleAddr, int groupAddr) {
        SceneSingleDetailModel model = null;
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum =? AND a.fldSingleAddress =? AND a.fldGroupAddress =? " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "", singleAddr + "", groupAddr + "" });
        if (cur.moveToNext()) {
            model = getSceneSingleModel(cur);
        }
        cur.close();

        return model;
    }

    /**
     * Selects the scene's detail rows whose group address equals 0. A row whose group address is
     * SQL NULL would not match.
     */
    public List<SceneSingleDetailModel> findSingleDetailWithGroupAddrNull(int sceneNum) {
        List<SceneSingleDetailModel> mList = new ArrayList<>();
        String sql = "SELECT a.*, b.fldSceneName FROM T_SceneSingleDetail a, T_SceneMain b " +
                "WHERE a.fldSceneNum = b.fldSceneNum AND a.fldSceneNum =? AND a.fldGroupAddress = 0 " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        while (cur.moveToNext()) {
            SceneSingleDetailModel model = new SceneSingleDetailModel();
            model = getSceneSingleModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * For each device in the scene, returns its address, its name and the number of
     * T_SceneScheduleDetail rows for that address. That count covers every schedule, not only this
     * scene's. The inner join drops addresses with no T_DeviceInfo row and devices whose default
     * name matches either excluded pattern; LIKE here ignores ASCII case. GROUP BY folds a
     * device's several detail rows into one entry, ordered by address.
     */
    public List<DeviceSchedulesModel> findDeviceSceneCount(int sceneNum) {
        List<DeviceSchedulesModel> mList = new ArrayList<>();
        String sql = "SELECT a.fldSingleAddress, b.fldName, (select count(*) from T_SceneScheduleDetail c where a.fldSingleAddress = c.fldSingleAddress) as fldScheduleCount from T_SceneSingleDetail a " +
                "Join      " +
                "T_DeviceInfo b on      " +
                "a.fldSingleAddress = b.fldUnicastAddress AND      " +
                "b.fldDefaultName NOT LIKE 'SW%' AND      " +
                "b.fldDefaultName NOT LIKE 'McWong%' " +
                "where a.fldSceneNum = ? group by a.fldSingleAddress, b.fldName  order by a.fldSingleAddress " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ sceneNum + "" });
        while (cur.moveToNext()) {
            DeviceSchedulesModel model= new DeviceSchedulesModel();
            model = getDeviceSchedulesModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Same result shape for a group: devices listed in T_GroupDetail under the given group id,
     * with the same name filters and schedule count. The address is aliased to fldSingleAddress so
     * getDeviceSchedulesModel can map it.
     */
    public List<DeviceSchedulesModel> findDeviceGroupCount(int groupId) {
        List<DeviceSchedulesModel> mList = new ArrayList<>();
        String sql = "SELECT a.fldUnicastAddress as fldSingleAddress, b.fldName as fldName, (SELECT count(*) FROM T_SceneScheduleDetail c WHERE a.fldUnicastAddress = c.fldSingleAddress) AS fldScheduleCount FROM T_GroupDetail a JOIN      T_DeviceInfo b ON      a.fldUnicastAddress = b.fldUnicastAddress AND      b.fldDefaultName NOT LIKE 'SW%' AND      b.fldDefaultName NOT LIKE 'McWong%'  WHERE a.fldGroupID = ?   GROUP BY a.fldUnicastAddress, b.fldName  ORDER BY a.fldUnicastAddress " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{ groupId + "" });
        while (cur.moveToNext()) {
            DeviceSchedulesModel model = new DeviceSchedulesModel();
            model = getDeviceSchedulesModel(cur);
            mList.add(model);
        }
        cur.close();

        return mList;
    }

    /**
     * Returns one above the current highest scene number: with numbers 3 and 7 stored, it returns
     * 8. An aggregate without GROUP BY yields exactly one row, so the branch below always runs.
     */
    public int findMaxSceneNumber() {
        int num = 0;
        String sql = "SELECT max(fldSceneNum) as maxSceneNum FROM T_SceneMain  " ;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, null);
        if (cur.moveToNext()) {
            num = cur.getInt(0);
        }
        cur.close();
        // Adding one is what turns the maximum into a new number. Numbers below the maximum that
        // were freed by deletes are not handed out again. Deleting the highest scene makes its
        // number available again: with 3 and 7 stored and 7 deleted, the next call returns 4.
        num++;
        return num;
    }

    /**
     * Lists the device detail rows that tie one device under one group to scenes, together with
     * each scene's id, name and number. Both values are bound as string parameters.
     */
    public List<ScenesDelModel> findScenesDelList(int groupAddr, int uAddr) {
        List<ScenesDelModel> mList = new ArrayList<>();
        String sql = "SELECT A._id, A.fldSceneName, A.fldSceneNum, B._id," +
                "B.fldGroupAddress,B.fldSingleAddress FROM T_SceneMain A, T_SceneSingleDetail B " +
                "WHERE A.fldSceneNum = B.fldSceneNum AND B.fldGroupAddress = ? AND B.fldSingleAddress = ? ";
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{groupAddr + "", uAddr + ""});
        while (cur.moveToNext()) {
            ScenesDelModel model = new ScenesDelModel();
            model = getDelModel(cur);
            mList.add(model);
        }
        cur.close();
        return mList;
    }

    /**
     * Same row shape for one scene, limited to its device rows whose group address is 0.
     */
    public List<ScenesDelModel> findScenesSingleDelList(int sceneNum) {
        List<ScenesDelModel> mList = new ArrayList<>();
        String sql = "SELECT A._id, A.fldSceneName, A.fldSceneNum, B._id," +
                "B.fldGroupAddress,B.fldSingleAddress FROM T_SceneMain A, T_SceneSingleDetail B " +
                "WHERE A.fldSceneNum = B.fldSceneNum AND B.fldGroupAddress = 0 AND B.fldSceneNum = ? ";
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor cur = db.rawQuery(sql, new String[]{sceneNum + ""});
        while (cur.moveToNext()) {
            ScenesDelModel model = new ScenesDelModel();
            model = getDelModel(cur);
            mList.add(model);
        }
        cur.close();
        return mList;
    }

    /**
     * _id is left out so SQLite assigns it, and the model's id is not updated.
     * SQLiteDatabase.insert returns -1 on failure rather than throwing, and that result is
     * discarded here, so callers see no error.
     */
    public void insert(SceneMainModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSceneNum", model.getSceneNum());
        v.put("fldSceneName", model.getSceneName());
        v.put("fldScenePhoto", model.getScenePhoto());
        v.put("fldSceneType", model.getSceneType());
        v.put("fldDescription", model.getSceneDescription());

        db.insert("T_SceneMain", null, v);
    }

    /**
     * fldGroupName is not written here; on read the group-detail finders fetch it from
     * T_GroupInfo.
     */
    public void insertGroupDetail(SceneGroupDetailModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSceneNum", model.getSceneNum());
        v.put("fldGroupAddress", model.getGroupAddress());
        v.put("fldSwitchState", model.getSwitchState());
        v.put("fldDimmingValue", model.getDimmingValue());
        v.put("fldColorValue", model.getColorValue());
        v.put("fldDimmingTransTime", model.getDimmingTransTime());
        v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
        v.put("fldColorTransTime", model.getColorTransTime());
        v.put("fldColorTransSteps", model.getColorTransSteps());

        db.insert("T_SceneGroupDetail", null, v);
    }

    /**
     * A group address of 0 is what findSingleDetailWithGroupAddrNull and findScenesSingleDelList
     * select on.
     */
    public void insertSingleDetail(SceneSingleDetailModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSceneNum", model.getSceneNum());
        v.put("fldGroupAddress", model.getGroupAddress());
        v.put("fldSingleAddress", model.getSingleAddress());
        v.put("fldSwitchState", model.getSwitchState());
        v.put("fldDimmingValue", model.getDimmingValue());
        v.put("fldColorValue", model.getColorValue());
        v.put("fldDimmingTransTime", model.getDimmingTransTime());
        v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
        v.put("fldColorTransTime", model.getColorTransTime());
        v.put("fldColorTransSteps", model.getColorTransSteps());

        db.insert("T_SceneSingleDetail", null, v);
    }

    /**
     * Each insert commits on its own, outside any transaction. Because insert returns -1 instead
     * of throwing, a failing row is skipped and the loop carries on; an empty list writes nothing.
     */
    public void insertSingleDetails(List<SceneSingleDetailModel> models) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i< models.size(); i++) {
            SceneSingleDetailModel model = models.get(i);
            ContentValues v = new ContentValues();
            v.put("fldSceneNum", model.getSceneNum());
            v.put("fldGroupAddress", model.getGroupAddress());
            v.put("fldSingleAddress", model.getSingleAddress());
            v.put("fldSwitchState", model.getSwitchState());
            v.put("fldDimmingValue", model.getDimmingValue());
            v.put("fldColorValue", model.getColorValue());
            v.put("fldDimmingTransTime", model.getDimmingTransTime());
            v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
            v.put("fldColorTransTime", model.getColorTransTime());
            v.put("fldColorTransSteps", model.getColorTransSteps());
            db.insert("T_SceneSingleDetail", null, v);
        }
    }

    /**
     * Rewrites every column of the row with this _id, including the scene number. Detail rows that
     * refer to the old scene number are not changed along with it.
     */
    public void update(SceneMainModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSceneNum", model.getSceneNum());
        v.put("fldSceneName", model.getSceneName());
        v.put("fldScenePhoto", model.getScenePhoto());
        v.put("fldSceneType", model.getSceneType());
        v.put("fldDescription", model.getSceneDescription());

        db.update("T_SceneMain", v, "_id=?", new String[]{ model.getId() + "" });
    }

    /**
     * Matches by detail _id, so the model needs the id a finder filled in. An id that matches no
     * row updates nothing and reports nothing.
     */
    public void updateGroupDetail(SceneGroupDetailModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSceneNum", model.getSceneNum());
        v.put("fldGroupAddress", model.getGroupAddress());
        v.put("fldSwitchState", model.getSwitchState());
        v.put("fldDimmingValue", model.getDimmingValue());
        v.put("fldColorValue", model.getColorValue());
        v.put("fldDimmingTransTime", model.getDimmingTransTime());
        v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
        v.put("fldColorTransTime", model.getColorTransTime());
        v.put("fldColorTransSteps", model.getColorTransSteps());

        db.update("T_SceneGroupDetail", v, "_id=?", new String[]{ model.getId() + "" });
    }

    /**
     * Applies the same per-row update as updateGroupDetail to each model in turn. It uses one
     * database handle and no transaction, so earlier updates stay if a later one goes wrong.
     */
    public void updateGroupDetailList(List<SceneGroupDetailModel> modelList) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i<modelList.size(); i++) {
            SceneGroupDetailModel model = modelList.get(i);
            ContentValues v = new ContentValues();
            v.put("fldSceneNum", model.getSceneNum());
            v.put("fldGroupAddress", model.getGroupAddress());
            v.put("fldSwitchState", model.getSwitchState());
            v.put("fldDimmingValue", model.getDimmingValue());
            v.put("fldColorValue", model.getColorValue());
            v.put("fldDimmingTransTime", model.getDimmingTransTime());
            v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
            v.put("fldColorTransTime", model.getColorTransTime());
            v.put("fldColorTransSteps", model.getColorTransSteps());

            db.update("T_SceneGroupDetail", v, "_id=?", new String[]{ model.getId() + "" });
        }
    }

    /**
     * Matches by scene number and device address rather than _id. Every detail row of that device
     * in that scene therefore gets the same state, whatever its group address. The key columns are
     * never changed.
     */
    public void updateDeviceSceneDetail(SceneSingleDetailModel model) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues v = new ContentValues();
        v.put("fldSwitchState", model.getSwitchState());
        v.put("fldDimmingValue", model.getDimmingValue());
        v.put("fldColorValue", model.getColorValue());
        v.put("fldDimmingTransTime", model.getDimmingTransTime());
        v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
        v.put("fldColorTransTime", model.getColorTransTime());
        v.put("fldColorTransSteps", model.getColorTransSteps());
        db.update("T_SceneSingleDetail", v, "fldSceneNum=? AND fldSingleAddress=? ", new String[]{ model.getSceneNum() + "", model.getSingleAddress() + "" });
    }

    /**
     * Empties the three scene tables and three schedule tables as six separate statements with no
     * transaction. Unlike the imports, it leaves SQLITE_SEQUENCE as it is.
     */
    public void deleteAll() {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.execSQL("delete from T_SceneMain ");
        db.execSQL("delete from T_SceneSingleDetail");
        db.execSQL("delete from T_SceneGroupDetail");
        db.execSQL("delete from T_Schedule");
        db.execSQL("delete from T_SceneSchedule");
        db.execSQL("delete from T_SceneScheduleDetail");
    }

    /**
     * Removes only the main row. The scene's group and device detail rows remain until
     * deleteSceneGroupModelBySceneNum and deleteSceneSingleModelBySceneNum are also called.
     */
    public void deleteSceneMain(int sceneNum){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneMain", "fldSceneNum=?", new String[]{sceneNum + ""});
    }

    public void deleteSceneGroupModelBySceneNum(int sceneNum){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneGroupDetail", "fldSceneNum=?", new String[]{sceneNum + ""});
    }

    public void deleteSceneSingleModelBySceneNum(int sceneNum){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneSingleDetail", "fldSceneNum=?", new String[]{sceneNum + ""});
    }

    /**
     * Removes the device from every scene at once, whatever the group address.
     */
    public void deleteSceneSingleModelBySingleAddr(int singleAddr){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneSingleDetail", "fldSingleAddress=? ", new String[]{singleAddr + ""});
    }

    /**
     * Removes the device's rows only where they carry the given group address, across all scenes.
     */
    public void deleteSceneSingleModelByGroupAddrSingleAddr(int groupAddr, int singleAddr){
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneSingleDetail", "fldGroupAddress=? AND fldSingleAddress=? ", new String[]{groupAddr + "", singleAddr + ""});
    }

    /**
     * Builds one element per T_SceneMain row in the form {"id": row id, "data": object}. The
     * object is the Gson serialisation of the export model, reparsed into a JSONObject so it nests
     * as an object rather than as a string. importByString reads back only "data".
     */
    public JSONArray export() throws Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();

        JSONArray result = new JSONArray();
        SceneMainExportModel model = null;
        Gson gson = new Gson();

        String sql = "SELECT * FROM T_SceneMain ";
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {

            model = new SceneMainExportModel();
            model = getMainExportModel(cur);

            JSONObject object = new JSONObject();

            object.put("id", model.getId());
            String dataString = gson.toJson(model);
            JSONObject dataJSon = new JSONObject(dataString);
            object.put("data", dataJSon);

            // 将JSONObject对象放入数组中
            result.put(object);

        }
        cur.close();

        return result;
    }

    /**
     * Same wrapper format for T_SceneGroupDetail, read with a plain SELECT * and mapped by column
     * name; the output is what importGroupByString expects.
     */
    public JSONArray groupExport() throws Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();

        JSONArray result = new JSONArray();
        SceneGroupDetailExportModel model = null;
        Gson gson = new Gson();

        String sql = "SELECT * FROM T_SceneGroupDetail ";
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {

            model = new SceneGroupDetailExportModel();
            model = getSceneGroupExportModel(cur);

            JSONObject object = new JSONObject();

            object.put("id", model.getId());
            String dataString = gson.toJson(model);
            JSONObject dataJSon = new JSONObject(dataString);
            object.put("data", dataJSon);

            // 将JSONObject对象放入数组中
            result.put(object);

        }
        cur.close();

        return result;
    }

    /**
     * Same wrapper format for T_SceneSingleDetail, producing the input importSingleByString
     * expects.
     */
    public JSONArray singleExport() throws Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();

        JSONArray result = new JSONArray();
        SceneSingleDetailExportModel model = null;
        Gson gson = new Gson();

        String sql = "SELECT * FROM T_SceneSingleDetail ";
        Cursor cur = db.rawQuery(sql, null);
        while (cur.moveToNext()) {

            model = new SceneSingleDetailExportModel();
            model = getSceneSingleExportModel(cur);

            JSONObject object = new JSONObject();

            object.put("id", model.getId());
            String dataString = gson.toJson(model);
            JSONObject dataJSon = new JSONObject(dataString);
            object.put("data", dataJSon);

            // 将JSONObject对象放入数组中
            result.put(object);

        }
        cur.close();

        return result;
    }

    /**
     * Replaces the whole of T_SceneMain with rows from an array shaped like export's output. The
     * detail tables are left alone, so restoring a full set of scenes takes all three imports.
     */
    public void importByString(String string) throws Exception {
        GlobalClass.myLoge(TAG, "importByString start");

        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.beginTransaction();
        try {
        // Clears the table's entry in SQLITE_SEQUENCE, where SQLite keeps its autoincrement
        // counter, before the rows are re-inserted with their exported ids.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneMain' ");
        db.execSQL("delete from T_SceneMain ");
        GlobalClass.myLoge(TAG, "importByString delete ok ");

        SceneMainExportModel model = null;

        // The string is parsed only after the delete, inside the transaction: a malformed string or
        // a bad element throws before setTransactionSuccessful, so the old rows come back.
        JSONArray jsonArray = new JSONArray(string);
        for (int i = 0; i<jsonArray.length(); i++){
            JSONObject object = jsonArray.getJSONObject(i);
            // getString on "data" returns the nested object as JSON text, which Gson then maps
            // onto the export model. An element with no "data" key throws a JSONException.
            String objStr = object.getString("data");
            Gson gson = new Gson();
            model = gson.fromJson(objStr, SceneMainExportModel.class);

            ContentValues v = new ContentValues();
            // Keeping the exported _id lets export and import round-trip without renumbering. If
            // two elements share an id, the second insert fails; insert signals this by returning
            // -1, not by throwing, so that row is dropped and the import still commits.
            v.put("_id", model.getId());
            v.put("fldSceneNum", model.getSceneNum());
            v.put("fldSceneName", model.getSceneName());
            v.put("fldScenePhoto", model.getScenePhoto());
            v.put("fldSceneType", model.getSceneType());
            v.put("fldDescription", model.getSceneDescription());

            db.insert("T_SceneMain", null, v);
        }
            // endTransaction in the finally block commits only if this line was reached.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        GlobalClass.myLoge(TAG, "importByString all ok ");

    }

    /**
     * Group-detail counterpart of importByString: replaces T_SceneGroupDetail with rows from
     * groupExport's output and keeps their ids.
     */
    public void importGroupByString(String string) throws Exception {
        GlobalClass.myLoge(TAG, "importGroupByString start");

        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.beginTransaction();
        try {
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneGroupDetail' ");
        db.execSQL("delete from T_SceneGroupDetail ");
        GlobalClass.myLoge(TAG, "importByString delete ok ");

        SceneGroupDetailExportModel model = null;

        JSONArray jsonArray = new JSONArray(string);
        for (int i = 0; i<jsonArray.length(); i++){
            JSONObject object = jsonArray.getJSONObject(i);
            String objStr = object.getString("data");
            Gson gson = new Gson();
            model = gson.fromJson(objStr, SceneGroupDetailExportModel.class);


            ContentValues v = new ContentValues();
            v.put("_id", model.getId());
            v.put("fldSceneNum", model.getSceneNum());
            v.put("fldGroupAddress", model.getGroupAddress());
            // Only the boolean form of the switch state is read back, so a stored value above 1
            // returns as 1 and the exported onOffState is ignored.
            v.put("fldSwitchState", model.isSwitchState() ? 1 : 0);
            v.put("fldDimmingValue", model.getDimmingValue());
            v.put("fldColorValue", model.getColorValue());
            v.put("fldDimmingTransTime", model.getDimmingTransTime());
            v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
            v.put("fldColorTransTime", model.getColorTransTime());
            v.put("fldColorTransSteps", model.getColorTransSteps());

            db.insert("T_SceneGroupDetail", null, v);
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        GlobalClass.myLoge(TAG, "importByString all ok ");

    }

    /**
     * Device-detail counterpart: replaces T_SceneSingleDetail with rows from singleExport's output
     * and keeps their ids.
     */
    public void importSingleByString(String string) throws Exception {
        GlobalClass.myLoge(TAG, "importSingleByString start");

        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.beginTransaction();
        try {
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneSingleDetail' ");
        db.execSQL("delete from T_SceneSingleDetail ");
        GlobalClass.myLoge(TAG, "importByString delete ok ");

        SceneSingleDetailExportModel model = null;

        JSONArray jsonArray = new JSONArray(string);
        for (int i = 0; i<jsonArray.length(); i++){
            JSONObject object = jsonArray.getJSONObject(i);
            String objStr = object.getString("data");
            Gson gson = new Gson();
            model = gson.fromJson(objStr, SceneSingleDetailExportModel.class);


            ContentValues v = new ContentValues();
            v.put("_id", model.getId());
            v.put("fldSceneNum", model.getSceneNum());
            v.put("fldGroupAddress", model.getGroupAddress());
            v.put("fldSingleAddress", model.getSingleAddress());
            // Same one-way conversion as in the group import: true becomes 1 and false becomes 0,
            // whatever raw value was exported.
            v.put("fldSwitchState", model.isSwitchState() ? 1 : 0);
            v.put("fldDimmingValue", model.getDimmingValue());
            v.put("fldColorValue", model.getColorValue());
            v.put("fldDimmingTransTime", model.getDimmingTransTime());
            v.put("fldDimmingTransSteps", model.getDimmingTransSteps());
            v.put("fldColorTransTime", model.getColorTransTime());
            v.put("fldColorTransSteps", model.getColorTransSteps());

            db.insert("T_SceneSingleDetail", null, v);
        }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        GlobalClass.myLoge(TAG, "importByString all ok ");

    }

}
