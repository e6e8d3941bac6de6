/*
 * Maps rows of the two schedule tables to and from model objects. Four private cursor mappers turn
 * the current row into a model. The finders run raw queries, read the cursor (mostly through those
 * mappers) and close it before returning. Writes go through ContentValues and treat parent and
 * child rows separately, so removing a schedule and removing its details are separate calls.
 * export and exportDetail wrap each row as an object with its id plus a Gson copy of the model
 * under "data". importByString and importDetailByString read that shape back, wipe the table and
 * reinsert the rows with their original _id, so detail rows still point at the right parent.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailHaveNameModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleExportModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the T_SceneSchedule table and its child table T_SceneScheduleDetail, whose
 * fldScheduleId holds the parent's _id. Only the two import methods open a transaction.
 */
public class SceneScheduleDao {
    /**
     * Log tag for the GlobalClass.myLoge calls in the two import methods; it holds the runtime
     * simple class name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Source of every readable and writable database handle used below; it is fetched per call
     * rather than kept open in a field.
     */
    private DataBaseManager dataBaseManager ;

    /**
     * Only obtains the manager; no database is opened until a query or write asks for one.
     */
    public SceneScheduleDao(Context context) {
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Builds a schedule from the cursor's current row. The cursor must already be positioned on a
     * row and must contain all six named columns: getColumnIndex returns -1 for a missing column,
     * and reading index -1 fails.
     */
    private SceneScheduleModel getScheduleModel(Cursor cursor){
        SceneScheduleModel sceneSchedule = new SceneScheduleModel();

        sceneSchedule.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneSchedule.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        sceneSchedule.setScheduleName(cursor.getString(cursor.getColumnIndex("fldScheduleName")));
        sceneSchedule.setStartTime(cursor.getString(cursor.getColumnIndex("fldStartTime")));
        sceneSchedule.setRepeatWeekly(cursor.getString(cursor.getColumnIndex("fldRepeatWeeklyDate")));
        sceneSchedule.setAction(cursor.getInt(cursor.getColumnIndex("fldAction")));

        return sceneSchedule;
    }
    /**
     * Reads the same six columns as getScheduleModel but fills the export model that export hands
     * to Gson.
     */
    private SceneScheduleExportModel getScheduleExportModel(Cursor cursor){
        SceneScheduleExportModel sceneSchedule = new SceneScheduleExportModel();

        sceneSchedule.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneSchedule.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        sceneSchedule.setScheduleName(cursor.getString(cursor.getColumnIndex("fldScheduleName")));
        sceneSchedule.setStartTime(cursor.getString(cursor.getColumnIndex("fldStartTime")));
        sceneSchedule.setRepeatWeekly(cursor.getString(cursor.getColumnIndex("fldRepeatWeeklyDate")));
        sceneSchedule.setAction(cursor.getInt(cursor.getColumnIndex("fldAction")));

        return sceneSchedule;
    }

    /**
     * Builds a detail row from the cursor. fldScheduleId is the parent schedule's _id and
     * fldGroupAddress is read as a plain int alongside the single address.
     */
    private SceneScheduleDetailModel getScheduleDetailModel(Cursor cursor){
        SceneScheduleDetailModel sceneScheduleDetail = new SceneScheduleDetailModel();

        sceneScheduleDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneScheduleDetail.setScheduleId(cursor.getInt(cursor.getColumnIndex("fldScheduleId")));
        sceneScheduleDetail.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        sceneScheduleDetail.setSingleAddress(cursor.getInt(cursor.getColumnIndex("fldSingleAddress")));
        sceneScheduleDetail.setScheduleNum(cursor.getInt(cursor.getColumnIndex("fldScheduleNum")));
        sceneScheduleDetail.setAction(cursor.getInt(cursor.getColumnIndex("fldAction")));
        sceneScheduleDetail.setGroupAddress(cursor.getInt(cursor.getColumnIndex("fldGroupAddress")));

        return sceneScheduleDetail;
    }
    /**
     * Like getScheduleDetailModel but also reads fldScheduleName, which T_SceneScheduleDetail rows
     * lack. Only a cursor that joins the parent schedule, such as the one in
     * findScheduleDetailWithSingleAddrOrderBy, can be mapped with it.
     */
    private SceneScheduleDetailHaveNameModel getScheduleDetailHaveNameModel(Cursor cursor){
        SceneScheduleDetailHaveNameModel sceneScheduleDetail = new SceneScheduleDetailHaveNameModel();

        sceneScheduleDetail.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneScheduleDetail.setScheduleId(cursor.getInt(cursor.getColumnIndex("fldScheduleId")));
        sceneScheduleDetail.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        sceneScheduleDetail.setScheduleName(cursor.getString(cursor.getColumnIndex("fldScheduleName")));
        sceneScheduleDetail.setSingleAddress(cursor.getInt(cursor.getColumnIndex("fldSingleAddress")));
        sceneScheduleDetail.setScheduleNum(cursor.getInt(cursor.getColumnIndex("fldScheduleNum")));
        sceneScheduleDetail.setAction(cursor.getInt(cursor.getColumnIndex("fldAction")));
        sceneScheduleDetail.setGroupAddress(cursor.getInt(cursor.getColumnIndex("fldGroupAddress")));

        return sceneScheduleDetail;
    }

    /**
     * Returns every schedule row in the order SQLite yields them (no ORDER BY), or an empty list
     * when the table is empty.
     */
    public List<SceneScheduleModel> findAll(){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleModel> scheduleList = new ArrayList<>();
        SceneScheduleModel sceneSchedule ;
        String sql = "SELECT * FROM T_SceneSchedule ";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()){
            sceneSchedule = new SceneScheduleModel();
            sceneSchedule = getScheduleModel(cursor);
            scheduleList.add(sceneSchedule);
        }

        cursor.close();
        return scheduleList;
    }

    /**
     * Returns only schedules whose fldAction is 2 or 8 and whose fldSceneNum is above zero. A row
     * with scene 0 is excluded even when its action matches.
     */
    public List<SceneScheduleModel> findAllSceneSchedule(){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleModel> scheduleList = new ArrayList<>();
        SceneScheduleModel sceneSchedule ;
        String sql = "SELECT * FROM T_SceneSchedule " +
                "WHERE (fldAction IN (2, 8) AND fldSceneNum > 0) ";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()){
            sceneSchedule = new SceneScheduleModel();
            sceneSchedule = getScheduleModel(cursor);
            scheduleList.add(sceneSchedule);
        }

        cursor.close();
        return scheduleList;
    }

    /**
     * Finds schedules that have at least one detail row for the given group address. The schedule
     * ids are collected first and the first cursor is closed; then each parent is fetched by _id
     * with its own query.
     */
    public List<SceneScheduleModel> findGroupAll(int groupAddr){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleModel> scheduleList = new ArrayList<>();
        List<Integer> scheduleIdList = new ArrayList<>();

        SceneScheduleModel sceneSchedule ;

        // DISTINCT keeps each schedule once. For example, if schedule 5 has two detail rows for
        // the group and schedule 7 has one, the list becomes [5, 7] and only two parent lookups
        // follow.
        String sql = "SELECT DISTINCT fldScheduleId as scheduleId FROM T_SceneScheduleDetail " +
                "WHERE fldGroupAddress= ? ";
        String[] args = {String.valueOf(groupAddr)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()){
            scheduleIdList.add(cursor.getInt(cursor.getColumnIndex("scheduleId")));
        }
        cursor.close();

        // One query per id. A detail whose fldScheduleId has no parent row adds nothing, so the
        // result can be shorter than the id list.
        for (int i = 0; i < scheduleIdList.size(); i++) {
            sql = "SELECT * FROM T_SceneSchedule " +
                    "WHERE _id=? ";
            args = new String[]{String.valueOf(scheduleIdList.get(i))};
            cursor = database.rawQuery(sql, args);

            // _id matches at most one row, so only the first row is read.
            if (cursor.moveToNext()){
                sceneSchedule = getScheduleModel(cursor);
                scheduleList.add(sceneSchedule);
            }
            cursor.close();
        }
        return scheduleList;
    }

    /**
     * Returns the schedule with the highest _id, or null when the table is empty. insert discards
     * the row id that SQLiteDatabase.insert returns, so this is how this class can read back a
     * just-added row's _id.
     */
    public SceneScheduleModel findLastRecord(){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        SceneScheduleModel sceneSchedule = null ;
        // LIMIT 0,1 means offset 0 and count 1: after sorting by _id descending, only the top row
        // is kept.
        String sql = "SELECT * FROM T_SceneSchedule ORDER BY _id DESC LIMIT 0,1";
        Cursor cursor = database.rawQuery(sql, null);

        if (cursor.moveToNext()){
            sceneSchedule = getScheduleModel(cursor);
        }
        cursor.close();
        return sceneSchedule;
    }

    /**
     * Returns the schedule with this _id, or null if none exists.
     */
    public SceneScheduleModel findWithID(int id){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        SceneScheduleModel sceneSchedule = null ;
        String sql = "SELECT * FROM T_SceneSchedule " +
                "WHERE _id=? ";
        String[] args = {String.valueOf(id)};
        Cursor cursor = database.rawQuery(sql, args);

        if (cursor.moveToNext()){
            sceneSchedule = getScheduleModel(cursor);
        }
        cursor.close();
        return sceneSchedule;
    }
    /**
     * Counts schedules attached to one scene number; 0 when none match.
     */
    public int findSceneScheduleCount(int sceneNum){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        int r = 0;
        String sql = "SELECT Count(*) as scheduleCount FROM T_SceneSchedule " +
                "Where fldSceneNum = ? ";
        String[] args = {String.valueOf(sceneNum)};
        Cursor cursor = database.rawQuery(sql, args);

        // COUNT(*) always yields exactly one row, so this loop runs once and the initial 0 is
        // overwritten even when no rows match.
        while (cursor.moveToNext()){
            r = cursor.getInt(cursor.getColumnIndex("scheduleCount"));
        }
        cursor.close();
        return r;
    }

    /**
     * Returns every detail row unfiltered. Details whose parent schedule was deleted still appear
     * here, unlike in the joined query below.
     */
    public List<SceneScheduleDetailModel> findDetailAll(){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleDetailModel> scheduleDetailList = new ArrayList<>();
        SceneScheduleDetailModel sceneScheduleDetail ;
        String sql = "SELECT * FROM T_SceneScheduleDetail";
        Cursor cursor = database.rawQuery(sql, null);

        while (cursor.moveToNext()){
            sceneScheduleDetail = new SceneScheduleDetailModel();
            sceneScheduleDetail = getScheduleDetailModel(cursor);
            scheduleDetailList.add(sceneScheduleDetail);
        }

        cursor.close();
        return scheduleDetailList;
    }

    /**
     * Lists one light's detail rows together with the parent schedule's name, grouped by schedule
     * and then in insertion order of the detail _id. An inner join is used, so details without a
     * matching parent are left out.
     */
    public List<SceneScheduleDetailHaveNameModel> findScheduleDetailWithSingleAddrOrderBy(int singleAddr){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleDetailHaveNameModel> scheduleDetailList = new ArrayList<>();

        // a.* supplies the detail's own _id and fields, and only fldScheduleName comes from b. The
        // mapped _id is therefore the detail row's id, not the schedule's.
        String sql = "SELECT a.*, b.fldScheduleName FROM T_SceneScheduleDetail a, T_SceneSchedule b " +
                "WHERE a.fldScheduleId = b._id AND a.fldSingleAddress =? " +
                "ORDER BY a.fldScheduleId, a._id ";
        String[] args = {String.valueOf(singleAddr)};
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()){
            scheduleDetailList.add(getScheduleDetailHaveNameModel(cursor));
        }
        cursor.close();
        return scheduleDetailList;
    }

    /**
     * Number of detail rows under one schedule id; 0 when the schedule has none or does not exist.
     */
    public int findScheduleDtlCount(int scheduleId){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        int r = 0;
        String sql = "SELECT Count(*) as scheduleCount FROM T_SceneScheduleDetail " +
                "Where fldScheduleId = ? ";
        String[] args = {String.valueOf(scheduleId)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()){
            r = cursor.getInt(cursor.getColumnIndex("scheduleCount"));
        }
        cursor.close();
        return r;
    }
    /**
     * Counts how many of this light's detail rows already use the given schedule number. A result
     * above 0 means that number is taken for the address.
     */
    public int findScheduleNumCount(int singleAddr, int scheduleNum){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        int r = 0;
        String sql = "SELECT Count(*) as scheduleNumCount FROM T_SceneScheduleDetail " +
                "Where fldSingleAddress = ? And fldScheduleNum = ? ";
        String[] args = {String.valueOf(singleAddr), String.valueOf(scheduleNum)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()){
            r = cursor.getInt(cursor.getColumnIndex("scheduleNumCount"));
        }
        cursor.close();
        return r;
    }

    /**
     * Total detail rows for a light across all schedules and schedule numbers.
     */
    public int findScheduleNumCount(int singleAddr){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        int r = 0;
        String sql = "SELECT Count(*) as scheduleNumCount FROM T_SceneScheduleDetail " +
                "Where fldSingleAddress = ? ";
        String[] args = {String.valueOf(singleAddr)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()){
            r = cursor.getInt(cursor.getColumnIndex("scheduleNumCount"));
        }
        cursor.close();
        return r;
    }

    //查询此 singleAddr 是否有 scheduleId 的单灯的 ScheduleNum, 有的话返回scheduleNum, 否则 -1;
    public int findScheduleNumForScheduleId(int scheduleId, int singleAddr){
        // -1 is returned when no row matches, so callers can tell "absent" from a real schedule
        // number.
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        int r = -1;
        String sql = "SELECT fldScheduleNum FROM T_SceneScheduleDetail " +
                "Where fldScheduleId = ? And fldSingleAddress = ? ";
        String[] args = {String.valueOf(scheduleId), String.valueOf(singleAddr)};
        Cursor cursor = database.rawQuery(sql, args);

        // If several rows match, the value from the last row the cursor yields is kept; there is
        // no ORDER BY, so which one that is is not fixed.
        while (cursor.moveToNext()){
            r = cursor.getInt(cursor.getColumnIndex("fldScheduleNum"));
        }
        cursor.close();
        return r;
    }

    /**
     * Detail rows for one light within one scene, sorted by fldScheduleNum ascending; empty list
     * when none match.
     */
    public List<SceneScheduleDetailModel> findScheduleDtlDatas(int singleAddr, int sceneNum){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleDetailModel> scheduleDetailList = new ArrayList<>();

        String sql = "SELECT * FROM T_SceneScheduleDetail " +
                "WHERE fldSingleAddress=? And fldSceneNum= ? " +
                "ORDER BY fldScheduleNum ";
        String[] args = {String.valueOf(singleAddr), String.valueOf(sceneNum)};
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()){
            scheduleDetailList.add(getScheduleDetailModel(cursor));
        }
        cursor.close();
        return scheduleDetailList;
    }

    /**
     * All detail rows of one schedule, unordered; empty list when the schedule has none.
     */
    public List<SceneScheduleDetailModel> findScheduleDtlDatas(int scheduleId){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<SceneScheduleDetailModel> scheduleDetailList = new ArrayList<>();

        String sql = "SELECT * FROM T_SceneScheduleDetail " +
                "WHERE fldScheduleId= ? ";
        String[] args = {String.valueOf(scheduleId)};
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()){
            scheduleDetailList.add(getScheduleDetailModel(cursor));
        }
        cursor.close();
        return scheduleDetailList;
    }

    /**
     * Looks up a detail by light, schedule number and scene. Only the first match is mapped; null
     * is returned when there is none.
     */
    public SceneScheduleDetailModel findScheduleDtlData(int singleAddr, int scheduleNum, int sceneNum){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        SceneScheduleDetailModel scheduleDetail = null;

        String sql = "SELECT * FROM T_SceneScheduleDetail " +
                "WHERE fldSingleAddress=? And fldScheduleNum=? And fldSceneNum= ? ";
        String[] args = {String.valueOf(singleAddr), String.valueOf(scheduleNum),
                String.valueOf(sceneNum)};
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor.moveToNext()){
            scheduleDetail = getScheduleDetailModel(cursor);
        }
        cursor.close();
        return scheduleDetail;
    }

    /**
     * Matches on all five values and returns the first hit or null. This overload is told apart
     * from the three-argument one by arity only.
     */
    public SceneScheduleDetailModel findScheduleDtlData(int action, int sceneNum, int singleAddr,
                                                        int scheduleNum, int groupAddress){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        SceneScheduleDetailModel scheduleDetail = null;

        String sql = "SELECT * FROM T_SceneScheduleDetail " +
                "WHERE fldAction=? And fldSingleAddress=? And fldScheduleNum=? And fldSceneNum= ? " +
                "And fldGroupAddress=? ";
        // The values follow the placeholder order in the SQL (action, single address, schedule
        // number, scene, group), not the parameter order. For example, sceneNum is the fourth
        // bound value although it is the second parameter.
        String[] args = {String.valueOf(action), String.valueOf(singleAddr), String.valueOf(scheduleNum),
                String.valueOf(sceneNum), String.valueOf(groupAddress)};
        Cursor cursor = database.rawQuery(sql, args);
        if (cursor.moveToNext()){
            scheduleDetail = getScheduleDetailModel(cursor);
        }
        cursor.close();
        return scheduleDetail;
    }

    /**
     * Same distinct-id query that findGroupAll starts with, returning the ids without loading the
     * schedules.
     */
    public List<Integer> findScheduleDtlScheduleIds(int groupAddr){
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        List<Integer> scheduleIdList = new ArrayList<>();

        String sql = "SELECT DISTINCT fldScheduleId as scheduleId FROM T_SceneScheduleDetail " +
                "WHERE fldGroupAddress= ? ";
        String[] args = {String.valueOf(groupAddr)};
        Cursor cursor = database.rawQuery(sql, args);

        while (cursor.moveToNext()){
            scheduleIdList.add(cursor.getInt(cursor.getColumnIndex("scheduleId")));
        }
        cursor.close();
        return scheduleIdList;
    }

    /**
     * Inserts a new schedule. _id is left out so SQLite assigns it, and the id held in the model
     * is ignored.
     */
    public void insert(SceneScheduleModel sceneSchedule) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldSceneNum",sceneSchedule.getSceneNum());
        cv.put("fldScheduleName",sceneSchedule.getScheduleName());
        cv.put("fldStartTime",sceneSchedule.getStartTime());
        cv.put("fldRepeatWeeklyDate",sceneSchedule.getRepeatWeekly());
        cv.put("fldAction", sceneSchedule.getAction());

        // The new row id, or -1 on failure, is returned by insert but dropped here; use
        // findLastRecord to read the assigned id.
        database.insert("T_SceneSchedule",null,cv);
    }
    /**
     * Adds one detail row. getScheduleId must already hold the parent's _id, because nothing here
     * checks that the parent exists.
     */
    public void insertSceneScheduleDetail(SceneScheduleDetailModel sceneScheduleDetail) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldScheduleId",sceneScheduleDetail.getScheduleId());
        cv.put("fldSceneNum",sceneScheduleDetail.getSceneNum());
        cv.put("fldSingleAddress",sceneScheduleDetail.getSingleAddress());
        cv.put("fldScheduleNum",sceneScheduleDetail.getScheduleNum());
        cv.put("fldAction", sceneScheduleDetail.getAction());
        cv.put("fldGroupAddress", sceneScheduleDetail.getGroupAddress());

        database.insert("T_SceneScheduleDetail",null,cv);
    }

    /**
     * Overwrites all five data columns of the schedule whose _id equals the model's id. If no row
     * has that id, nothing changes and no error is raised.
     */
    public void update(SceneScheduleModel sceneSchedule) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldSceneNum",sceneSchedule.getSceneNum());
        cv.put("fldScheduleName",sceneSchedule.getScheduleName());
        cv.put("fldStartTime",sceneSchedule.getStartTime());
        cv.put("fldRepeatWeeklyDate",sceneSchedule.getRepeatWeekly());
        cv.put("fldAction", sceneSchedule.getAction());

        // The int id is turned into a string because selection arguments are bound as text;
        // SQLite's type affinity still matches it against the integer _id.
        database.update("T_SceneSchedule",cv,"_id=?",new String[]{sceneSchedule.getId()+""});
    }
    /**
     * Rewrites every column of the detail row with the model's _id, including fldScheduleId, so a
     * detail can be moved to another schedule this way.
     */
    public void updateDetail(SceneScheduleDetailModel sceneScheduleDetail) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("fldScheduleId",sceneScheduleDetail.getScheduleId());
        cv.put("fldSceneNum",sceneScheduleDetail.getSceneNum());
        cv.put("fldSingleAddress",sceneScheduleDetail.getSingleAddress());
        cv.put("fldScheduleNum",sceneScheduleDetail.getScheduleNum());
        cv.put("fldAction", sceneScheduleDetail.getAction());
        cv.put("fldGroupAddress", sceneScheduleDetail.getGroupAddress());

        database.update("T_SceneScheduleDetail",cv,"_id=?",new String[]{sceneScheduleDetail.getId()+""});
    }

    /**
     * Empties the schedule table without touching details or the id counter kept in
     * SQLITE_SEQUENCE.
     */
    public void deleteSceneScheduleAll() {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.execSQL("DELETE FROM T_SceneSchedule ");
    }
    /**
     * Removes only the parent row. Its details stay until deleteSceneScheduleDetailByScheduleId is
     * also called; until then findDetailAll still lists them while the joined query skips them.
     */
    public void deleteSceneScheduleById(int id) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneSchedule","_id=?",new String[]{id+""});
    }
    /**
     * Deletes every schedule of the scene, leaving their detail rows in place.
     */
    public void deleteSceneScheduleBySceneNum(int sceneNum) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneSchedule","fldSceneNum=?",new String[]{sceneNum+""});
    }

    /**
     * Empties the detail table; schedules are kept.
     */
    public void deleteSceneScheduleDetailAll() {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.execSQL("DELETE FROM T_SceneScheduleDetail ");
    }
    public void deleteSceneScheduleDetailById(int id) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneScheduleDetail","_id=?",new String[]{id+""});
    }
    /**
     * Removes all details under one schedule, typically paired with deleteSceneScheduleById to
     * delete a schedule completely.
     */
    public void deleteSceneScheduleDetailByScheduleId(int scheduleId) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneScheduleDetail","fldScheduleId=?",new String[]{scheduleId+""});
    }
    public void deleteSceneScheduleDetailBySceneNum(int sceneNum) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneScheduleDetail","fldSceneNum=?",new String[]{sceneNum+""});
    }
    /**
     * Deletes every detail of one light address, across all schedules and scenes.
     */
    public void deleteSceneScheduleDetailByAddress(int address) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.delete("T_SceneScheduleDetail","fldSingleAddress=?",new String[]{address+""});
    }
    /**
     * Despite the name, deletes only the schedule's details whose light is no longer listed in
     * T_SceneSingleDetail for the scene. Rows for lights still in the scene survive.
     */
    public void deleteSceneScheduleDetailByScheduleIdAndSceneNum(int scheduleId, int sceneNum) {
        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        // If the scene has no rows in T_SceneSingleDetail, the subquery is empty, NOT IN is true
        // for every row, and all details of the schedule are removed. If the subquery returns a
        // NULL address, NOT IN is never true and nothing is removed.
        database.execSQL(
                "DELETE FROM T_SceneScheduleDetail WHERE fldScheduleId = ? And fldSingleAddress not in (" +
                        "Select fldSingleAddress From T_SceneSingleDetail Where fldSceneNum=? " +
                        ")", new String[]{scheduleId+"", sceneNum+""});
    }

    /**
     * Serialises the schedule table as a JSON array of {"id": _id, "data": model}, where data is
     * the Gson form of SceneScheduleExportModel. An empty table gives an empty array.
     */
    public JSONArray export() throws Exception {
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        JSONArray array = new JSONArray();

        SceneScheduleExportModel sceneSchedule ;
        Gson gson = new Gson();
        String sql = "SELECT * FROM T_SceneSchedule ";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()){
            sceneSchedule = new SceneScheduleExportModel();
            sceneSchedule = getScheduleExportModel(cursor);
            JSONObject object = new JSONObject();
            // The outer id duplicates the model's own id; importByString does not read it and
            // takes _id from inside data.
            object.put("id", sceneSchedule.getId());
            String json = gson.toJson(sceneSchedule);
            object.put("data", new JSONObject(json));
            array.put(object);
        }
        cursor.close();
        return array;
    }
    /**
     * Same envelope as export, with the Gson form of SceneScheduleDetailModel as data. The import
     * side parses the same class, so the detail round trip uses one model.
     */
    public JSONArray exportDetail() throws Exception {
        SQLiteDatabase database = dataBaseManager.getReadableDatabase();
        JSONArray array = new JSONArray();

        SceneScheduleDetailModel sceneScheduleDetail ;
        Gson gson = new Gson();
        String sql = "SELECT * FROM T_SceneScheduleDetail ";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()){
            sceneScheduleDetail = new SceneScheduleDetailModel();
            sceneScheduleDetail = getScheduleDetailModel(cursor);
            JSONObject object = new JSONObject();
            object.put("id", sceneScheduleDetail.getId());
            String json = gson.toJson(sceneScheduleDetail);
            object.put("data", new JSONObject(json));
            array.put(object);
        }
        cursor.close();
        return array;
    }

    /**
     * Replaces the whole schedule table with the array produced by export. Rows keep their
     * exported _id, so detail rows imported by importDetailByString still reference the right
     * parents.
     */
    public void importByString(String json) throws Exception {
        GlobalClass.myLoge(TAG, "importByString start");
        ContentValues cv;
        SceneScheduleModel sceneSchedule;

        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.beginTransaction();
        try {
            // Clears the counter SQLite keeps for this AUTOINCREMENT table. After the explicit ids
            // below are inserted, SQLite sets it to the largest imported id, so later inserts
            // continue from there.
            database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneSchedule' ");
            // Rows are deleted before the JSON is parsed, inside a transaction that is rolled back
            // if the input is malformed.
            database.execSQL("delete from T_SceneSchedule ");

            GlobalClass.myLoge(TAG, "importByString delete ok ");
            // The JSON is parsed only after the deletes; any parse or key error throws out of the
            // try and the transaction is not marked successful.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // getString also accepts the nested JSON object and returns it as JSON text, which
                // Gson then parses.
                String data = object.getString("data");
                // Data written from SceneScheduleExportModel is read into SceneScheduleModel, so
                // only the fields whose serialized names the two classes share are carried over.
                sceneSchedule = new Gson().fromJson(data, SceneScheduleModel.class);

                cv = new ContentValues();
                // Explicit _id keeps the exported numbering; insert would otherwise assign fresh
                // ids and break fldScheduleId links in the details.
                cv.put("_id",sceneSchedule.getId());
                cv.put("fldSceneNum",sceneSchedule.getSceneNum());
                cv.put("fldScheduleName",sceneSchedule.getScheduleName());
                cv.put("fldStartTime",sceneSchedule.getStartTime());
                cv.put("fldRepeatWeeklyDate",sceneSchedule.getRepeatWeekly());
                cv.put("fldAction", sceneSchedule.getAction());

                // insert returns -1 instead of throwing when a row breaks a constraint, such as
                // two entries with the same id. Such a row is skipped and the transaction still
                // commits.
                database.insert("T_SceneSchedule",null,cv);
            }
            // Must stay the last step in the try. Anything thrown before it leaves the transaction
            // unmarked, so endTransaction rolls back both deletes and all inserts.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        GlobalClass.myLoge(TAG, "importByString all ok ");
    }

    /**
     * Detail counterpart of importByString, with the same delete-then-reinsert order inside one
     * transaction. Details should be imported with parent ids that match the imported schedules.
     */
    public void importDetailByString(String json) throws Exception {
        GlobalClass.myLoge(TAG, "importDetailByString start");
        ContentValues cv;

        SQLiteDatabase database = dataBaseManager.getWriteableDatabase();
        database.beginTransaction();
        try {
            // Resets only the detail table's AUTOINCREMENT counter; the schedule table's counter
            // is left as it is.
            database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_SceneScheduleDetail' ");
            database.execSQL("delete from T_SceneScheduleDetail ");

            GlobalClass.myLoge(TAG, "importByString delete ok ");

            SceneScheduleDetailModel sceneScheduleDetail;
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String data = object.getString("data");

                // A fresh Gson per element; it parses the same class that exportDetail serialised.
                sceneScheduleDetail = new Gson().fromJson(data, SceneScheduleDetailModel.class);

                cv = new ContentValues();
                // Keeping the detail _id preserves ids that updateDetail and
                // deleteSceneScheduleDetailById rely on after a restore.
                cv.put("_id",sceneScheduleDetail.getId());
                cv.put("fldScheduleId",sceneScheduleDetail.getScheduleId());
                cv.put("fldSceneNum",sceneScheduleDetail.getSceneNum());
                cv.put("fldSingleAddress",sceneScheduleDetail.getSingleAddress());
                cv.put("fldScheduleNum",sceneScheduleDetail.getScheduleNum());
                cv.put("fldAction", sceneScheduleDetail.getAction());
                cv.put("fldGroupAddress", sceneScheduleDetail.getGroupAddress());

                // Failed inserts return -1 here too, so a bad row is skipped rather than aborting
                // the import.
                database.insert("T_SceneScheduleDetail",null,cv);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        GlobalClass.myLoge(TAG, "importByString all ok ");
    }
}
