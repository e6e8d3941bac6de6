/*
 * Persists timer schedules in three SQLite tables and converts them to and from one JSON document.
 * T_TimerMain holds one row per timer, T_TimerDetail holds its steps linked by fldTimerId to the
 * main row's _id, and T_TimerIndex holds index-map strings keyed by unicast address. Reads use
 * SELECT * and map rows through the three private get…Model helpers; writes build ContentValues
 * from the models. export gathers all three tables into an object with "mains", "details" and
 * "indexs" arrays. importByString replaces all three tables with such a document inside one
 * transaction, keeping the main ids so the detail links still match.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.database.Model.TimerIndexModel;
import com.cynorix.lsbu.biczone.database.Model.TimerMainModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimerInfoDao {
    /**
     * Log tag used by importByString, set to the simple class name.
     */
    private String TAG = getClass().getSimpleName();
    private DataBaseManager dataBaseManager;

    public TimerInfoDao(Context context) {
        this.dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Columns are looked up by name with getColumnIndex, so these helpers work for SELECT * on the
     * matching table whatever the column order.
     */
    private TimerMainModel getTimerMainModel(Cursor cursor) {
        TimerMainModel model = new TimerMainModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setTimerName(cursor.getString(cursor.getColumnIndex("fldTimerName")));
        model.setDevicePhoto(cursor.getString(cursor.getColumnIndex("fldDevicePhoto")));
        model.setStartDateTime(cursor.getString(cursor.getColumnIndex("fldStartDateTime")));
        model.setEndDateTime(cursor.getString(cursor.getColumnIndex("fldEndDateTime")));
        return model;
    }

    /**
     * fldTimerId holds the _id of the owning T_TimerMain row, and fldIndex is the step's position
     * within that timer; the time fields are kept as strings and copied unchanged.
     */
    private TimerDetailModel getTimerDetailModel(Cursor cursor) {
        TimerDetailModel model = new TimerDetailModel();
        model.setTimerId(cursor.getInt(cursor.getColumnIndex("fldTimerId")));
        model.setIndex(cursor.getInt(cursor.getColumnIndex("fldIndex")));
        model.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        model.setUnicastAddress(cursor.getInt(cursor.getColumnIndex("fldUnicastAddress")));
        model.setStartTime(cursor.getString(cursor.getColumnIndex("fldStartTime")));
        model.setDurationTime(cursor.getString(cursor.getColumnIndex("fldDurationTime")));
        model.setTransResolution(cursor.getInt(cursor.getColumnIndex("fldTransResolution")));
        model.setTransSteps(cursor.getInt(cursor.getColumnIndex("fldTransSteps")));
        model.setTransTime(cursor.getString(cursor.getColumnIndex("fldTransTime")));
        model.setSceneTime(cursor.getString(cursor.getColumnIndex("fldSceneTime")));
        return model;
    }

    /**
     * The index map is kept as the raw stored string; export is what parses it as a JSON object.
     */
    private TimerIndexModel getTimerIndexModel(Cursor cursor) {
        TimerIndexModel model = new TimerIndexModel();
        model.setUnicastAddress(cursor.getInt(cursor.getColumnIndex("fldUnicastAddress")));
        model.setIndexMap(cursor.getString(cursor.getColumnIndex("fldIndexMap")));
        return model;
    }

    /**
     * Returns all timers, or an empty list when the table is empty.
     */
    public List<TimerMainModel> findAllTimerMain() {
        ArrayList<TimerMainModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerMain ", null);
        TimerMainModel model;
        while (cursor.moveToNext()) {
            model = new TimerMainModel();
            model = getTimerMainModel(cursor);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    public TimerMainModel findLastRecord() {
        TimerMainModel model = null;
        // Picks the row with the largest _id, using offset 0 and one row; returns null when no
        // timer exists.
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerMain ORDER BY _id DESC LIMIT 0,1", null);
        if (cursor.moveToNext()) {
            model = getTimerMainModel(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * Looks up a timer by its _id and returns null when there is none.
     */
    public TimerMainModel findWithTimerId(int timerId) {
        TimerMainModel model = null;
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerMain WHERE _id=? ", new String[]{timerId + ""});
        if (cursor.moveToNext()) {
            model = getTimerMainModel(cursor);
        }
        cursor.close();
        return model;
    }

    public List<TimerDetailModel> findAllTimerDetail() {
        ArrayList<TimerDetailModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerDetail ", null);
        TimerDetailModel model;
        while (cursor.moveToNext()) {
            model = new TimerDetailModel();
            model = getTimerDetailModel(cursor);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns one timer's steps sorted by fldIndex ascending, so list order follows step order; an
     * unknown timer id yields an empty list.
     */
    public List<TimerDetailModel> findTimerDetailWithTimerId(int timerId) {
        ArrayList<TimerDetailModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerDetail WHERE fldTimerId=? ORDER BY fldIndex ASC ", new String[]{timerId + ""});
        TimerDetailModel model;
        while (cursor.moveToNext()) {
            model = new TimerDetailModel();
            model = getTimerDetailModel(cursor);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Both conditions must match. For example, uAddr 5 and index 2 returns only steps stored with
     * unicast address 5 at position 2, across all timers.
     */
    public List<TimerDetailModel> findTimerDetailWithuAddrIndex(int uAddr, int index) {
        ArrayList<TimerDetailModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerDetail WHERE fldUnicastAddress=? AND fldIndex=?  ", new String[]{uAddr + "", index + ""});
        TimerDetailModel model;
        while (cursor.moveToNext()) {
            model = new TimerDetailModel();
            model = getTimerDetailModel(cursor);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns every index-map row, or an empty list.
     */
    public List<TimerIndexModel> findIndexMap() {
        ArrayList<TimerIndexModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerIndex ", null);
        TimerIndexModel model;
        while (cursor.moveToNext()) {
            model = new TimerIndexModel();
            model = getTimerIndexModel(cursor);
            list.add(model);
        }
        cursor.close();
        return list;
    }

    /**
     * Only the first row found for the address is returned, or null if there is none.
     */
    public TimerIndexModel findIndexMapWithUAddr(int uAddr) {
        TimerIndexModel model = null;
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT * FROM T_TimerIndex WHERE fldUnicastAddress=? ", new String[]{uAddr + ""});
        if (cursor.moveToNext()) {
            model = getTimerIndexModel(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * _id is not supplied, so SQLite assigns it; use insertTimerMainAndFindLast when the caller
     * needs that id.
     */
    public void insertTimerMain(TimerMainModel timerMain) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldTimerName", timerMain.getTimerName());
        values.put("fldDevicePhoto", timerMain.getDevicePhoto());
        values.put("fldStartDateTime", timerMain.getStartDateTime());
        values.put("fldEndDateTime", timerMain.getEndDateTime());
        database.insert("T_TimerMain", null, values);
    }

    /**
     * Inserts like insertTimerMain, then reads back the row with the largest _id on the same
     * database handle. The caller thus gets the stored timer with its assigned _id, to use as
     * fldTimerId for the timer's details. SQLiteDatabase.insert returns -1 rather than throwing
     * when a row is not written, and the read-back then yields the previous last timer, or null on
     * an empty table.
     */
    public TimerMainModel insertTimerMainAndFindLast(TimerMainModel timerMain) {
        TimerMainModel model = null;
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldTimerName", timerMain.getTimerName());
        values.put("fldDevicePhoto", timerMain.getDevicePhoto());
        values.put("fldStartDateTime", timerMain.getStartDateTime());
        values.put("fldEndDateTime", timerMain.getEndDateTime());
        database.insert("T_TimerMain", null, values);

        Cursor cursor = database.rawQuery("SELECT * FROM T_TimerMain ORDER BY _id DESC LIMIT 0,1", null);
        if (cursor.moveToNext()) {
            model = getTimerMainModel(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * The step's fldTimerId must equal a T_TimerMain _id for findTimerDetailWithTimerId and
     * deleteTimerData to reach this row.
     */
    public void insertTimerDetail(TimerDetailModel timerDetail) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldTimerId", Integer.valueOf(timerDetail.getTimerId()));
        values.put("fldIndex", Integer.valueOf(timerDetail.getIndex()));
        values.put("fldSceneNum", Integer.valueOf(timerDetail.getSceneNum()));
        values.put("fldUnicastAddress", Integer.valueOf(timerDetail.getUnicastAddress()));
        values.put("fldStartTime", timerDetail.getStartTime());
        values.put("fldDurationTime", timerDetail.getDurationTime());
        values.put("fldTransResolution", Integer.valueOf(timerDetail.getTransResolution()));
        values.put("fldTransSteps", Integer.valueOf(timerDetail.getTransSteps()));
        values.put("fldTransTime", timerDetail.getTransTime());
        values.put("fldSceneTime", timerDetail.getSceneTime());
        database.insert("T_TimerDetail", null, values);
    }

    /**
     * Performs one insert per element, in list order, each as its own statement with no
     * transaction here; an empty list writes nothing.
     */
    public void insertTimerDetails(List<TimerDetailModel> timerDetails) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        Iterator<TimerDetailModel> iterator = timerDetails.iterator();
        while (iterator.hasNext()) {
            TimerDetailModel model = iterator.next();
            ContentValues values = new ContentValues();
            values.put("fldTimerId", Integer.valueOf(model.getTimerId()));
            values.put("fldIndex", Integer.valueOf(model.getIndex()));
            values.put("fldSceneNum", Integer.valueOf(model.getSceneNum()));
            values.put("fldUnicastAddress", Integer.valueOf(model.getUnicastAddress()));
            values.put("fldStartTime", model.getStartTime());
            values.put("fldDurationTime", model.getDurationTime());
            values.put("fldTransResolution", Integer.valueOf(model.getTransResolution()));
            values.put("fldTransSteps", Integer.valueOf(model.getTransSteps()));
            values.put("fldTransTime", model.getTransTime());
            values.put("fldSceneTime", model.getSceneTime());
            database.insert("T_TimerDetail", null, values);
        }
    }

    /**
     * Adds a row rather than replacing one, so a second call for the same address leaves two rows,
     * and findIndexMapWithUAddr returns only one of them.
     */
    public void insertTimerIndex(TimerIndexModel timerIndex) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldUnicastAddress", Integer.valueOf(timerIndex.getUnicastAddress()));
        values.put("fldIndexMap", timerIndex.getIndexMap());
        database.insert("T_TimerIndex", null, values);
    }

    /**
     * Rewrites the name, photo and both date-times of the row with the model's _id; detail rows
     * are not touched.
     */
    public void updateTimerMain(TimerMainModel timerMainModel) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldTimerName", timerMainModel.getTimerName());
        values.put("fldDevicePhoto", timerMainModel.getDevicePhoto());
        values.put("fldStartDateTime", timerMainModel.getStartDateTime());
        values.put("fldEndDateTime", timerMainModel.getEndDateTime());
        database.update("T_TimerMain", values, "_id=? ", new String[]{timerMainModel.getId() + ""});
    }

    /**
     * Each model sets fldIndexMap on every row with its unicast address. An address that has no
     * row is passed over silently, because update affects zero rows and inserts nothing.
     */
    public void updateTimerIndexs(List<TimerIndexModel> timerIndexModels) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        Iterator<TimerIndexModel> iterator = timerIndexModels.iterator();
        while (iterator.hasNext()) {
            TimerIndexModel model = iterator.next();
            ContentValues values = new ContentValues();
            values.put("fldIndexMap", model.getIndexMap());
            database.update("T_TimerIndex", values, "fldUnicastAddress=?", new String[]{model.getUnicastAddress() + ""});
        }
    }

    /**
     * Does the same as one pass of updateTimerIndexs, for a single model.
     */
    public void updateTimerIndex(TimerIndexModel timerIndexModel) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldIndexMap", timerIndexModel.getIndexMap());
        database.update("T_TimerIndex", values, "fldUnicastAddress=?", new String[]{timerIndexModel.getUnicastAddress() + ""});
    }

    /**
     * Removes the timer row and all of its steps; T_TimerIndex rows are left as they are.
     */
    public void deleteTimerData(int timerId) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        database.delete("T_TimerMain", "_id=?", new String[]{timerId + ""});
        database.delete("T_TimerDetail", "fldTimerId=?", new String[]{timerId + ""});
    }

    /**
     * Clears only the steps and keeps the main row.
     */
    public void deleteTimerDetail(int timerId) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        database.delete("T_TimerDetail", "fldTimerId=?", new String[]{timerId + ""});
    }

    /**
     * Builds the document that importByString reads back, so the keys written here must match the
     * ones read there. Throws when any stored index map is not valid JSON object text.
     */
    public JSONObject export() throws Exception {
        SQLiteDatabase database = this.dataBaseManager.getReadableDatabase();
        JSONObject mainObj = new JSONObject();

        JSONArray mainsJsonArray = new JSONArray();
        Cursor cursor = database.rawQuery("SELECT * FROM T_TimerMain ", null);
        while (cursor.moveToNext()) {
            TimerMainModel mainDb = new TimerMainModel();
            mainDb = getTimerMainModel(cursor);

            JSONObject mainJSonObj = new JSONObject();
            // Main ids are exported so that import can restore them, keeping the details pointing
            // at the same timers.
            mainJSonObj.put("id", mainDb.getId());
            mainJSonObj.put("name", mainDb.getTimerName());
            // With org.json, put with a null value removes the key, so a timer whose photo is null
            // has no "photo" key; importByString accepts that.
            mainJSonObj.put("photo", mainDb.getDevicePhoto());
            mainJSonObj.put("startTime", mainDb.getStartDateTime());
            mainJSonObj.put("endTime", mainDb.getEndDateTime());
            mainsJsonArray.put(mainJSonObj);
        }
        mainObj.put("mains", mainsJsonArray);
        cursor.close();


        JSONArray detailJsonArray = new JSONArray();
        Cursor detailCursor = database.rawQuery("SELECT * FROM T_TimerDetail ", null);
        while (detailCursor.moveToNext()) {
            TimerDetailModel detailDb = new TimerDetailModel();
            detailDb = getTimerDetailModel(detailCursor);

            JSONObject detailJSonObj = new JSONObject();
            detailJSonObj.put("timerId", detailDb.getTimerId());
            detailJSonObj.put("index", detailDb.getIndex());
            detailJSonObj.put("sceneNum", detailDb.getSceneNum());
            // The unicast address goes out under the key masterUnicastAddress, the same key
            // importByString reads.
            detailJSonObj.put("masterUnicastAddress", detailDb.getUnicastAddress());
            detailJSonObj.put("startTime", detailDb.getStartTime());
            detailJSonObj.put("durationTime", detailDb.getDurationTime());
            detailJSonObj.put("transitionResolution", detailDb.getTransResolution());
            detailJSonObj.put("transitionSteps", detailDb.getTransSteps());
            detailJSonObj.put("transitionTime", detailDb.getTransTime());
            detailJSonObj.put("sceneTime", detailDb.getSceneTime());
            detailJsonArray.put(detailJSonObj);
        }
        mainObj.put("details", detailJsonArray);
        detailCursor.close();


        JSONArray indexJsonArray = new JSONArray();
        Cursor indexCursor = database.rawQuery("SELECT * FROM T_TimerIndex ", null);
        while (indexCursor.moveToNext()) {
            TimerIndexModel indexDb = new TimerIndexModel();
            indexDb = getTimerIndexModel(indexCursor);

            // The stored string is parsed so that the map appears as a nested object rather than
            // quoted text; a malformed string throws and aborts the whole export.
            final JSONObject map = new JSONObject(indexDb.getIndexMap());
            JSONObject indexJSonObj = new JSONObject();
            indexJSonObj.put("unicastAddress", indexDb.getUnicastAddress());
            indexJSonObj.put("map", map);
            indexJsonArray.put(indexJSonObj);
        }
        mainObj.put("indexs", indexJsonArray);
        indexCursor.close();

        return mainObj;
    }

    /**
     * Replaces all timer data with the contents of a string in export's format. Everything runs in
     * one transaction, and setTransactionSuccessful is reached only after every row is inserted.
     * Any exception, such as a missing required key or a non-numeric id, therefore makes
     * endTransaction roll back, and the previous data stays.
     */
    public void importByString(String str) throws Exception {

        GlobalClass.myLoge(TAG, "importByString start");

        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        database.beginTransaction();
        try {
        // Removing these tables' entries from SQLITE_SEQUENCE, SQLite's autoincrement counter
        // table, means ids assigned after the import do not continue from the old data's counters.
        database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerMain' ");
        database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerDetail' ");
        database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_TimerIndex' ");
        database.execSQL("delete from T_TimerMain ");
        database.execSQL("delete from T_TimerDetail ");
        database.execSQL("delete from T_TimerIndex ");

        GlobalClass.myLoge(TAG, "importByString delete ok ");

        // Parsing comes after the deletes but inside the transaction, so invalid JSON still leaves
        // the old rows in place after the rollback.
        final JSONObject jsonObject = new JSONObject(str);
        // All three arrays are required; a document missing any of them throws JSONException here.
        final JSONArray mainsAry = jsonObject.getJSONArray("mains");
        final JSONArray detailAry = jsonObject.getJSONArray("details");
        final JSONArray indexsAry = jsonObject.getJSONArray("indexs");


        for (int i = 0; i < mainsAry.length(); i++) {
            final JSONObject objItem = mainsAry.getJSONObject(i);
            final int id = objItem.getInt("id");
            final String name = objItem.getString("name");
            final String startTime = objItem.getString("startTime");
            final String endTime = objItem.getString("endTime");
            // The photo is optional and defaults to an empty string, while name, startTime and
            // endTime are required.
            String photo = "";
            if (objItem.has("photo")) {
                photo = objItem.getString("photo");
            }

            ContentValues values = new ContentValues();
            // The exported id is written explicitly as _id, so each detail's fldTimerId keeps
            // matching its timer.
            values.put("_id", id);
            values.put("fldTimerName", name);
            values.put("fldDevicePhoto", photo);
            values.put("fldStartDateTime", startTime);
            values.put("fldEndDateTime", endTime);
            database.insert("T_TimerMain", null, values);
        }

        for (int i = 0; i < detailAry.length(); i++) {
            final JSONObject objItem = detailAry.getJSONObject(i);
            final int timerId = objItem.getInt("timerId");
            final int index = objItem.getInt("index");
            final int sceneNum = objItem.getInt("sceneNum");
            final int masterUnicastAddress = objItem.getInt("masterUnicastAddress");
            final String startTime = objItem.getString("startTime");
            final String durationTime = objItem.getString("durationTime");
            final int transitionResolution = objItem.getInt("transitionResolution");
            final int transitionSteps = objItem.getInt("transitionSteps");
            final String transitionTime = objItem.getString("transitionTime");
            final String sceneTime = objItem.getString("sceneTime");


            ContentValues values = new ContentValues();
            values.put("fldTimerId", timerId);
            values.put("fldIndex", index);
            values.put("fldSceneNum", sceneNum);
            values.put("fldUnicastAddress", masterUnicastAddress);
            values.put("fldStartTime", startTime);
            values.put("fldDurationTime", durationTime);
            values.put("fldTransResolution", transitionResolution);
            values.put("fldTransSteps", transitionSteps);
            values.put("fldTransTime", transitionTime);
            values.put("fldSceneTime", sceneTime);
            database.insert("T_TimerDetail", null, values);
        }

        for (int i = 0; i < indexsAry.length(); i++) {
            final JSONObject objItem = indexsAry.getJSONObject(i);
            // The map is stored back as its JSON text, the form that export parses again.
            final JSONObject map = objItem.getJSONObject("map");
            final int unicastAddress = objItem.getInt("unicastAddress");
            final String mapString = map.toString();

            ContentValues values = new ContentValues();
            values.put("fldUnicastAddress", unicastAddress);
            values.put("fldIndexMap", mapString);
            // insert returns the new row id, or -1 when the row was not written; here the value is
            // only logged.
            long id = database.insert("T_TimerIndex", null, values);
            GlobalClass.myLoge("indexsAry", "indexIsOK:" + id);
        }

        // Marking success here is what lets endTransaction in the finally block commit; any throw
        // above skips this line.
        database.setTransactionSuccessful();
        GlobalClass.myLoge(TAG, "importByString all ok ");
        } finally {
            database.endTransaction();
        }
    }
}
