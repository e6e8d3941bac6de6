/*
 * Maps three SQLite tables of scene-list data to model objects and back: T_SceneListStatus holds
 * an enabled flag and timestamp per scene and group, T_SceneListMain holds rows keyed by a first
 * scene number within a group, and T_SceneListDetail holds per-scene rows that point at a main row
 * through fldSceneListMainId. Each read opens a raw query, turns each cursor row into a model with
 * a private mapper, and closes the cursor before returning. Writes build ContentValues from model
 * getters and match rows either by scene and group numbers or by _id. The three export methods
 * turn whole tables into JSON arrays, and a detail's mainModelId there refers to the id that
 * mainExport emits. Every method fetches its database handle from the DataBaseManager reference on
 * each call.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneListDao {
    private String TAG = getClass().getSimpleName();
    /**
     * Handles are requested from this manager inside every method rather than kept in a field, so
     * each call uses whatever database the manager hands out at that moment.
     */
    private DataBaseManager dataBaseManager;

    // Setup Dao to use singleton Database Manager
    public SceneListDao(Context context) {
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Scene list tracking table
     ****************************************************/
    private SceneListStatusModel getStatusModel(Cursor idStatusCursor) {
        // Columns are looked up by name, so this works for any SELECT * over T_SceneListStatus
        // whatever the column order; the cursor must already be positioned on a row. fldTimestamp
        // is read as a double, matching the double that updateStatus writes.
        SceneListStatusModel sceneListStatusModel = new SceneListStatusModel();
        sceneListStatusModel.setId(idStatusCursor.getInt(idStatusCursor.getColumnIndex("_id")));
        sceneListStatusModel.setSceneNum(idStatusCursor.getInt(idStatusCursor.getColumnIndex("fldSceneNum")));
        sceneListStatusModel.setGroupNum(idStatusCursor.getInt(idStatusCursor.getColumnIndex("fldGroupNum")));
        sceneListStatusModel.setEnabled(idStatusCursor.getInt(idStatusCursor.getColumnIndex("fldEnabled")));
        sceneListStatusModel.setTimestamp(idStatusCursor.getDouble(idStatusCursor.getColumnIndex("fldTimestamp")));
        return sceneListStatusModel;
    }

    /**
     * Returns the status rows in the order the query yields them; an empty table gives an empty
     * list, not null.
     */
    public List<SceneListStatusModel> findAllStatus() {
        String selectQuery = "SELECT * FROM T_SceneListStatus ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        List<SceneListStatusModel> statusModelList = new ArrayList<>();
        // track status table
        Cursor idStatusCursor = db.rawQuery(selectQuery, null);
        // A fresh cursor sits before the first row, so moveToNext both advances and tests; the
        // loop maps each row once and ends when it returns false.
        while(idStatusCursor.moveToNext()) {
            SceneListStatusModel sceneListStatusModel = new SceneListStatusModel();
            sceneListStatusModel = getStatusModel(idStatusCursor);
            statusModelList.add(sceneListStatusModel);
        }
        idStatusCursor.close();
        return statusModelList;
    }

    /**
     * Returns null when no row has this scene and group pair; if several rows share the pair, only
     * the first one the cursor yields is returned.
     */
    public SceneListStatusModel findStatus(int sceneNum, int groupNumber) {
        String selectQuery = "SELECT * FROM T_SceneListStatus WHERE fldSceneNum = ? AND fldGroupNum = ? ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        SceneListStatusModel sceneListStatusModel = null;

        // Both numbers are bound as ? arguments in text form, so sceneNum 3 and groupNumber 1 are
        // passed as "3" and "1" rather than spliced into the SQL.
        Cursor idStatusCursor = db.rawQuery(selectQuery, new String[]{""+sceneNum, ""+groupNumber});
        if (idStatusCursor.moveToNext()) {
            sceneListStatusModel = getStatusModel(idStatusCursor);
        }
        idStatusCursor.close();
        return sceneListStatusModel;
    }


    /**
     * Main scene list parameters table
     **************************************************/
    private SceneListMainModel getMainModel(Cursor cursor) {
        // Maps one T_SceneListMain row from a positioned cursor; fldScheduleRegister is kept as a
        // string while the other four columns are read as ints.
        SceneListMainModel sceneListMainModel = new SceneListMainModel();

        sceneListMainModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneListMainModel.setFirstSceneNum(cursor.getInt(cursor.getColumnIndex("fldFirstSceneNum")));
        sceneListMainModel.setGroupNum(cursor.getInt(cursor.getColumnIndex("fldGroupNum")));
        sceneListMainModel.setScheduleRegister(cursor.getString(cursor.getColumnIndex("fldScheduleRegister")));
        sceneListMainModel.setTimerIndex(cursor.getInt(cursor.getColumnIndex("fldTimerIndex")));

        return sceneListMainModel;
    }

    /**
     * Finds the main row for a first scene number within a group, or null when none matches.
     * Because the insert methods do not hand back the generated _id, a lookup like this is a way
     * to recover the id that detail rows store in fldSceneListMainId.
     */
    public SceneListMainModel findMain(int firstSceneNum, int groupNumber) {
        String selectQuery = "SELECT * FROM T_SceneListMain WHERE fldFirstSceneNum = ? AND fldGroupNum = ? ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        SceneListMainModel sceneListMainModel = null;

        Cursor idMainCursor = db.rawQuery(selectQuery, new String[]{""+firstSceneNum, ""+groupNumber});
        if (idMainCursor.moveToNext()) {
            sceneListMainModel = getMainModel(idMainCursor);
        }
        idMainCursor.close();
        return sceneListMainModel;
    }

    /**
     * Returns all main rows, or an empty list when the table has none.
     */
    public List<SceneListMainModel> findAllMain() {
        List<SceneListMainModel> mainModelList = new ArrayList<>();
        String selectQuery = "SELECT * FROM T_SceneListMain ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor idMainCursor = db.rawQuery(selectQuery, null);
        while(idMainCursor.moveToNext()) {
            SceneListMainModel sceneListMainModel = new SceneListMainModel();
            sceneListMainModel = getMainModel(idMainCursor);
            mainModelList.add(sceneListMainModel);
        }
        idMainCursor.close();
        return mainModelList;
    }

    /**
     * Detailed scene list parameters table
     **************************************************/
    private SceneListDetailModel getDetailModel(Cursor cursor) {
        // Level, CCT and transition time come back as the stored hex strings with no parsing here;
        // fldSceneListMainId fills mainModelId, which links the detail to its main row.
        SceneListDetailModel sceneListDetailModel = new SceneListDetailModel();

        sceneListDetailModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        sceneListDetailModel.setMainModelId(cursor.getInt(cursor.getColumnIndex("fldSceneListMainId")));
        sceneListDetailModel.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        sceneListDetailModel.setOnOff(cursor.getInt(cursor.getColumnIndex("fldOnOff")));
        sceneListDetailModel.setLevelHex(cursor.getString(cursor.getColumnIndex("fldLevelHex")));
        sceneListDetailModel.setCctHex(cursor.getString(cursor.getColumnIndex("fldCctHex")));
        sceneListDetailModel.setTransTimeHex(cursor.getString(cursor.getColumnIndex("fldTransTimeHex")));

        return sceneListDetailModel;
    }


    /**
     * The scene number alone does not select a detail row. The subquery first collects the _id of
     * each main row in the group, then the first detail row with this scene number whose
     * fldSceneListMainId is in that set is returned, or null. Example: main rows 4 and 7 in group
     * 2 and a detail (main 7, scene 5) make findDetail(5, 2) return that detail.
     */
    public SceneListDetailModel findDetail(int sceneNum, int groupNumber) {
        String selectQuery = "SELECT * FROM T_SceneListDetail WHERE fldSceneNum = ? AND fldSceneListMainId IN (SELECT _id FROM T_SceneListMain WHERE fldGroupNum = ?) ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        SceneListDetailModel sceneListDetailModel = null;

        Cursor idDetailCursor = db.rawQuery(selectQuery, new String[]{""+sceneNum, ""+groupNumber});
        if (idDetailCursor.moveToNext()) {
            sceneListDetailModel = getDetailModel(idDetailCursor);
        }
        idDetailCursor.close();
        return sceneListDetailModel;
    }

    /**
     * Returns the detail rows belonging to one main row, matched on its _id; an id with no details
     * gives an empty list.
     */
    public List<SceneListDetailModel> findDetails(int mainModelId) {
        List<SceneListDetailModel> detailModelList = new ArrayList<>();
        String selectQuery = "SELECT * FROM T_SceneListDetail WHERE fldSceneListMainId = ? ";

        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor idDetailCursor = db.rawQuery(selectQuery, new String[]{""+mainModelId});
        while(idDetailCursor.moveToNext()) {
            SceneListDetailModel sceneListDetailModel = new SceneListDetailModel();
            sceneListDetailModel = getDetailModel(idDetailCursor);
            detailModelList.add(sceneListDetailModel);
        }
        idDetailCursor.close();
        return detailModelList;
    }

    /**
     * Returns every detail row regardless of which main row or group it belongs to.
     */
    public List<SceneListDetailModel> findAllDetails() {
        List<SceneListDetailModel> sceneListDetailModelList = new ArrayList<>();
        String selectQuery = "SELECT * FROM T_SceneListDetail ";

        // track detail table
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        Cursor idDetailCursor = db.rawQuery(selectQuery, null);
        while(idDetailCursor.moveToNext()) {
            SceneListDetailModel sceneListDetailModel = new SceneListDetailModel();
            sceneListDetailModel = getDetailModel(idDetailCursor);
            sceneListDetailModelList.add(sceneListDetailModel);
        }
        idDetailCursor.close();
        return sceneListDetailModelList;
    }

    /**
     * insert methods
     **************************************************/
    public void insertStatus(SceneListStatusModel sceneListStatusModel) {

        // Gets the data repository in write mode
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // No _id is put, so the database assigns it; the model's own id is ignored on insert and
        // this method does not write the new row id back into the model.
        values.put("fldSceneNum", sceneListStatusModel.getSceneNum());
        values.put("fldGroupNum", sceneListStatusModel.getGroupNum());
        values.put("fldEnabled", sceneListStatusModel.getEnabled());
        values.put("fldTimestamp", sceneListStatusModel.getTimestamp());

        // Insert the new row
        db.insert("T_SceneListStatus", null, values);
    }

    /**
     * Writes one main row with the same four columns as insertMains; the generated _id is not
     * returned to the caller.
     */
    public void insertMain(SceneListMainModel sceneListMainModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldFirstSceneNum", sceneListMainModel.getFirstSceneNum());
        values.put("fldGroupNum", sceneListMainModel.getGroupNum());
        values.put("fldScheduleRegister", sceneListMainModel.getScheduleRegister());
        values.put("fldTimerIndex", sceneListMainModel.getTimerIndex());
        db.insert("T_SceneListMain", null, values);
    }

    /**
     * Inserts one row per list element in list order, with a separate insert call each; an empty
     * list writes nothing.
     */
    public void insertMains(List<SceneListMainModel> mainModelList) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < mainModelList.size(); i++) {
            SceneListMainModel mainModel = mainModelList.get(i);
            ContentValues values = new ContentValues();
            values.put("fldFirstSceneNum", mainModel.getFirstSceneNum());
            values.put("fldGroupNum", mainModel.getGroupNum());
            values.put("fldScheduleRegister", mainModel.getScheduleRegister());
            values.put("fldTimerIndex", mainModel.getTimerIndex());
            db.insert("T_SceneListMain", null, values);
        }
    }

    public void insertDetail(SceneListDetailModel sceneListDetailModel)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        // fldSceneListMainId should be the _id of a T_SceneListMain row, since findDetails and
        // findDetail's group subquery only reach details through that link.
        values.put("fldSceneListMainId",  sceneListDetailModel.getMainModelId());
        values.put("fldSceneNum",         sceneListDetailModel.getSceneNum());
        values.put("fldOnOff",            sceneListDetailModel.getOnOff());
        values.put("fldLevelHex",         sceneListDetailModel.getLevelHex());
        values.put("fldCctHex",           sceneListDetailModel.getCctHex());
        values.put("fldTransTimeHex",     sceneListDetailModel.getTransTimeHex());
        db.insert("T_SceneListDetail", null, values);
    }

    /**
     * Applies insertDetail's column mapping to each element in list order; an empty list inserts
     * nothing.
     */
    public void insertDetails(List<SceneListDetailModel> sceneListDetailModelList) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < sceneListDetailModelList.size(); i++) {
            SceneListDetailModel sceneListDetailModel = sceneListDetailModelList.get(i);
            ContentValues values = new ContentValues();
            values.put("fldSceneListMainId",  sceneListDetailModel.getMainModelId());
            values.put("fldSceneNum",         sceneListDetailModel.getSceneNum());
            values.put("fldOnOff",            sceneListDetailModel.getOnOff());
            values.put("fldLevelHex",         sceneListDetailModel.getLevelHex());
            values.put("fldCctHex",           sceneListDetailModel.getCctHex());
            values.put("fldTransTimeHex",     sceneListDetailModel.getTransTimeHex());
            db.insert("T_SceneListDetail", null, values);
        }
    }

    /**
     * update methods
     **************************************************/
    public void updateStatus(int sceneNum, int groupNum, int updatedEnabled, double updatedTimestamp) {
        // Only fldEnabled and fldTimestamp change. Every row matching the scene and group pair is
        // updated, and when none matches nothing is written, because update never creates a row.
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldEnabled", updatedEnabled);
        values.put("fldTimestamp", updatedTimestamp);
        String whereClause = "fldSceneNum = ? AND fldGroupNum = ? ";

        db.update("T_SceneListStatus", values, whereClause, new String[]{""+sceneNum, ""+groupNum});
    }

    /**
     * Rows are matched on the model's _id, so the model needs an id read back from the table; only
     * the schedule register and timer index are written, leaving first scene number and group as
     * they were.
     */
    public void updateMain(SceneListMainModel sceneListMainModel)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldScheduleRegister", sceneListMainModel.getScheduleRegister());
        values.put("fldTimerIndex", sceneListMainModel.getTimerIndex());
        String whereClause = "_id = ? ";

        db.update("T_SceneListMain", values, whereClause, new String[]{""+sceneListMainModel.getId()});
    }

    /**
     * Applies updateMain's rule to each element in order; an element whose id matches no row
     * changes nothing.
     */
    public void updateMains(List<SceneListMainModel> mainModelList) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < mainModelList.size(); i++) {
            SceneListMainModel sceneListMainModel = mainModelList.get(i);
            ContentValues values = new ContentValues();
            values.put("fldScheduleRegister", sceneListMainModel.getScheduleRegister());
            values.put("fldTimerIndex", sceneListMainModel.getTimerIndex());
            String whereClause = "_id = ? ";

            db.update("T_SceneListMain", values, whereClause, new String[]{""+sceneListMainModel.getId()});
        }
    }

    /**
     * Matched on _id; the parent link and scene number are not written, so this method cannot move
     * a detail to another main row or scene.
     */
    public void updateDetail(SceneListDetailModel sceneListDetailModel)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldOnOff", sceneListDetailModel.getOnOff());
        values.put("fldLevelHex", sceneListDetailModel.getLevelHex());
        values.put("fldCctHex", sceneListDetailModel.getCctHex());
        values.put("fldTransTimeHex", sceneListDetailModel.getTransTimeHex());
        String whereClause = "_id = ? ";

        db.update("T_SceneListDetail", values, whereClause, new String[]{""+sceneListDetailModel.getId()});
    }

    /**
     * Applies updateDetail's rule to each element in order; ids that match no row change nothing.
     */
    public void updateDetails(List<SceneListDetailModel> sceneListDetailModelList) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < sceneListDetailModelList.size(); i++) {
            SceneListDetailModel sceneListDetailModel = sceneListDetailModelList.get(i);
            ContentValues values = new ContentValues();
            values.put("fldOnOff", sceneListDetailModel.getOnOff());
            values.put("fldLevelHex", sceneListDetailModel.getLevelHex());
            values.put("fldCctHex", sceneListDetailModel.getCctHex());
            values.put("fldTransTimeHex", sceneListDetailModel.getTransTimeHex());
            String whereClause = "_id = ? ";

            db.update("T_SceneListDetail", values, whereClause, new String[]{""+sceneListDetailModel.getId()});
        }
    }

    /**
     * delete methods
     **************************************************/
    public void deleteStatus(SceneListStatusModel sceneListStatusModel) {
        // Deletes by the model's _id alone; scene and group numbers play no part, and an id
        // matching no row deletes nothing.
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneListStatus", "_id=?", new String[]{""+sceneListStatusModel.getId()});
    }

    /**
     * Removes only the main row; no statement here touches T_SceneListDetail rows whose
     * fldSceneListMainId held this id.
     */
    public void deleteMain(SceneListMainModel sceneListMainModel)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneListMain", "_id=?", new String[]{""+sceneListMainModel.getId()});
    }

    /**
     * Issues one delete per element by _id, in list order; an empty list deletes nothing.
     */
    public void deleteMains(List<SceneListMainModel> sceneListMainModels)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < sceneListMainModels.size(); i++) {
            SceneListMainModel sceneListMainModel = sceneListMainModels.get(i);
            db.delete("T_SceneListMain", "_id=?", new String[]{"" + sceneListMainModel.getId()});
        }
    }

    /**
     * Deletes one detail row by _id; its main row is left in place.
     */
    public void deleteDetail(SceneListDetailModel sceneListDetailModel)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_SceneListDetail", "_id=?", new String[]{""+sceneListDetailModel.getId()});
    }

    /**
     * Issues one delete per element by _id, in list order.
     */
    public void deleteDetails(List<SceneListDetailModel> sceneListDetailModelList)
    {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        for (int i=0; i < sceneListDetailModelList.size(); i++) {

            SceneListDetailModel sceneListDetailModel = sceneListDetailModelList.get(i);
            db.delete("T_SceneListDetail", "_id=?", new String[]{"" + sceneListDetailModel.getId()});
        }
    }

    /**
     * Builds one JSON object per status row with sceneNum, groupNum, enabled and timestamp; the
     * row _id is not exported. JSONObject.put declares a checked JSONException, which leaves
     * through the throws clause.
     */
    public JSONArray statusExport() throws Exception{
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM T_SceneListStatus ";
        Cursor idStatusCursor = db.rawQuery(selectQuery, null);
        while (idStatusCursor.moveToNext()) {
            SceneListStatusModel sceneListStatusModel = new SceneListStatusModel();

            sceneListStatusModel = getStatusModel(idStatusCursor);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNum"  , sceneListStatusModel.getSceneNum());
            jsonObject.put("groupNum"  , sceneListStatusModel.getGroupNum());
            jsonObject.put("enabled"   , sceneListStatusModel.getEnabled());
            // String.valueOf gives the double's shortest decimal text, so BigDecimal receives that
            // text rather than the double's exact binary value: 12.5 is read as 12.5 and 1.0 as
            // 1.0.
            BigDecimal bd = new BigDecimal(String.valueOf(sceneListStatusModel.getTimestamp()));
            // whole-number timestamps are exported without a fractional part
            try{
                // toBigIntegerExact succeeds only when there is no fractional part, so 1.0 becomes
                // 1; for 12.5 it throws ArithmeticException, the empty catch absorbs it, and bd
                // keeps 12.5.
                bd = new BigDecimal(bd.toBigIntegerExact());
            } catch (Exception e) {}

            jsonObject.put("timestamp"   , bd);
            jsonArray.put(jsonObject);
        }
        idStatusCursor.close();

        return jsonArray;
    }


    /**
     * Unlike statusExport, each object includes the row's _id as id, the same value detailExport
     * emits as mainModelId, so the two arrays can be joined on it.
     */
    public JSONArray mainExport() throws Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM T_SceneListMain ";
        Cursor idMainCursor = db.rawQuery(selectQuery, null);
        while (idMainCursor.moveToNext()) {
            SceneListMainModel sceneListMainModel = new SceneListMainModel();
            sceneListMainModel = getMainModel(idMainCursor);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", sceneListMainModel.getId());
            jsonObject.put("firstSceneNum", sceneListMainModel.getFirstSceneNum());
            jsonObject.put("groupNum", sceneListMainModel.getGroupNum());
            jsonObject.put("scheduleRegister", sceneListMainModel.getScheduleRegister());
            jsonObject.put("timerIndex", sceneListMainModel.getTimerIndex());
            jsonArray.put(jsonObject);
        }
        idMainCursor.close();
        return jsonArray;
    }

    /**
     * Each detail's own _id is left out; the parent link is exported as mainModelId and the hex
     * fields as the stored strings.
     */
    public JSONArray detailExport() throws Exception {
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        JSONArray jsonArray = new JSONArray();
        String selectQuery = "SELECT * FROM T_SceneListDetail ";
        Cursor idDetailCursor = db.rawQuery(selectQuery, null);
        while (idDetailCursor.moveToNext()) {
            SceneListDetailModel sceneListDetailModel = new SceneListDetailModel();
            sceneListDetailModel = getDetailModel(idDetailCursor);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mainModelId"    , sceneListDetailModel.getMainModelId());
            jsonObject.put("sceneNum"       , sceneListDetailModel.getSceneNum());
            jsonObject.put("onOff"          , sceneListDetailModel.getOnOff());
            jsonObject.put("levelHex"       , sceneListDetailModel.getLevelHex());
            jsonObject.put("cctHex"         , sceneListDetailModel.getCctHex());
            jsonObject.put("transTimeHex"   , sceneListDetailModel.getTransTimeHex());
            jsonArray.put(jsonObject);
        }
        idDetailCursor.close();

        return jsonArray;
    }

}
