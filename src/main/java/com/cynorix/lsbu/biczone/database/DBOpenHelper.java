/*
 * Creates and migrates one SQLite file holding the app's device, group, scene, schedule, timer,
 * scene-list, data-acquisition, publication, beacon, course, roll-call, student and HMI tables.
 * Android calls onCreate when the file is missing, and it builds every table in one pass. For an
 * older file Android calls onUpgrade, which runs the vXToY steps in ascending order inside one
 * transaction. Each step works on the SQLiteDatabase it is handed. v1To2 also uses the Context
 * kept by the constructor and the two row mappers at the end. Callers share one instance through
 * shared(Context).
 */
package com.cynorix.lsbu.biczone.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper does not open the file in the constructor; onCreate, onUpgrade or onDowngrade
 * run on the first getReadableDatabase or getWritableDatabase call on an instance.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Log tag holding the simple class name, passed to GlobalClass.myLoge by onUpgrade and v8To9.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Instance handed out by shared; it stays null until the first call to shared.
     */
    private static DBOpenHelper myDBHelper;

    /**
     * Read only by v1To2, which passes it to TransitionTimeUtil.genTransTimeData.
     */
    private Context mContext;

    public DBOpenHelper(Context context) {
        // Version 11 is the current schema. A schema change needs a higher number here, the same
        // change in onCreate, and a new step in onUpgrade.
        super(context, "lsbu.biczone150.sqlite", null, 11);
        mContext = context;
    }

    public static DBOpenHelper shared(Context context) {
        // The Context of the first call is the one stored. Later calls return that same instance
        // and ignore their argument.
        if (myDBHelper == null) {
            myDBHelper = new DBOpenHelper(context);
        }
        return myDBHelper;
    }

    /**
     * Runs only when the database file does not exist yet. It builds the full version-11 schema
     * directly, so a fresh install never runs the vXToY steps. Every column or table those steps
     * add must also appear here.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {   // 第一次建立或是刪除原有資料 	,則自動執行此段程式碼
        //建立SQL指令碼，建立資料表
        String sCreateDeviceInfo = "CREATE TABLE IF NOT EXISTS T_DeviceInfo("
                + "_id integer primary key autoincrement,"
                + "fldName text, "
                + "fldDefaultName text,"
                + "fldMacAddress text,"
                + "fldType integer,"
                + "fldUnicastAddress integer,"
                + "fldSwitchState integer,"
                + "fldUuid text,"
                + "fldUploadState integer,"
                + "fldDimmingValue integer,"
                + "fldColorValue integer, "
                + "fldPhoto text, "
                + "fldDeviceKey text, "
                + "fldSensorClientGroupAddress integer, "
                + "fldSensorUseType integer, "
                + "fldDescription text)";
        // fldSensorClientGroupAddress and fldSensorUseType are added to an older T_DeviceInfo by
        // onUpgrade when they are missing.
        sqLiteDatabase.execSQL(sCreateDeviceInfo);    // 執行 SQL 指令
        // Other tables reach a group in two ways: T_GroupDetail uses the group's _id, while the
        // scene and scene-list tables use its fldUnicastAddress. v8To9 follows both links.
        String sCreateGroupInfo = "CREATE TABLE IF NOT EXISTS T_GroupInfo("
                + "_id integer primary key autoincrement,"
                + "fldGroupName text,"
                + "fldUnicastAddress integer,"
                + "fldOnOffAddress integer,"
                + "fldLightAddress integer,"
                + "fldLightSceneSetupAddr integer,"
                + "fldLightSceneAddr integer,"
                + "fldColorAddress integer,"
                + "fldColorSceneSetupAddr integer,"
                + "fldColorSceneAddr integer,"
                + "fldPublishAddress integer,"
                + "fldDimmingValue integer,"
                + "fldColorValue integer,"
                + "fldBindSenserDeviceID integer,"
                + "fldBindSensorElementIndex integer,"
                + "fldDescription text,"
                + "fldSwitchState integer,"
                + "fldUsedState integer)";
        sqLiteDatabase.execSQL(sCreateGroupInfo);    // 執行 SQL 指令
        // Each row puts one device address into the group whose T_GroupInfo _id is fldGroupID.
        // v8To9 treats a group with no rows here as empty.
        String sCreateGroupDetail = "CREATE TABLE IF NOT EXISTS T_GroupDetail("
                + "_id integer primary key autoincrement,"
                + "fldUnicastAddress integer,"
                + "fldGroupID integer)";
        sqLiteDatabase.execSQL(sCreateGroupDetail);    // 執行 SQL 指令
        String sCreateSchedule = "CREATE TABLE IF NOT EXISTS T_Schedule("
                + "_id integer primary key autoincrement,"
                + "fldUnicastAddress Integer, "
                + "fldSceneNumber Integer)";
        sqLiteDatabase.execSQL(sCreateSchedule);
        String sCreateSceneMain = "CREATE TABLE IF NOT EXISTS T_SceneMain("
                + "_id integer primary key autoincrement,"
                + "fldSceneNum integer,"
                + "fldSceneName text,"
                + "fldScenePhoto text,"
                + "fldSceneType integer,"
                + "fldDescription text)";
        sqLiteDatabase.execSQL(sCreateSceneMain);
        // Each scene row keeps separate time and step pairs for dimming and for color. v1To2 makes
        // the two pairs equal for rows that existed before version 2.
        String sCreateSceneGroup = "CREATE TABLE IF NOT EXISTS T_SceneGroupDetail("
                + "_id integer primary key autoincrement,"
                + "fldSceneNum Integer, "
                + "fldGroupAddress Integer, "
                + "fldSwitchState Integer, "
                + "fldDimmingValue Integer, "
                + "fldColorValue Integer, "
                + "fldDimmingTransTime Integer, "
                + "fldDimmingTransSteps Integer, "
                + "fldColorTransTime Integer, "
                + "fldColorTransSteps Integer)";
        sqLiteDatabase.execSQL(sCreateSceneGroup);
        // Per-device scene rows carry fldSingleAddress as well as the group address. Apart from
        // that they mirror T_SceneGroupDetail, so v1To2 treats both tables the same way.
        String sCreateSceneSingle = "CREATE TABLE IF NOT EXISTS T_SceneSingleDetail("
                + "_id integer primary key autoincrement,"
                + "fldSceneNum Integer, "
                + "fldGroupAddress Integer, "
                + "fldSingleAddress Integer, "
                + "fldSwitchState Integer, "
                + "fldDimmingValue Integer, "
                + "fldColorValue Integer, "
                + "fldDimmingTransTime Integer, "
                + "fldDimmingTransSteps Integer, "
                + "fldColorTransTime Integer, "
                + "fldColorTransSteps Integer)";
        sqLiteDatabase.execSQL(sCreateSceneSingle);
        // fldAction is part of the fresh definition. An older file gets it from v3To4, which also
        // sets its first values.
        String sCreateSceneSchedule = "CREATE TABLE IF NOT EXISTS T_SceneSchedule("
                + "_id Integer Primary key autoincrement, "
                + "fldSceneNum Integr, "
                + "fldScheduleName Text, "
                + "fldStartTime Text, "
                + "fldRepeatWeeklyDate Text, "
                + "fldAction Integr)";
        sqLiteDatabase.execSQL(sCreateSceneSchedule);
        // The fldGroupAddress DEFAULT 0 matches the ALTER in v3To4. Fresh and upgraded files
        // therefore both store 0 for rows that omit the column.
        String sCreateSceneScheduleDetail = "CREATE TABLE IF NOT EXISTS T_SceneScheduleDetail("
                + "_id Integer Primary key autoincrement, "
                + "fldScheduleId Integr, "
                + "fldSceneNum Integr, "
                + "fldSingleAddress Integr, "
                + "fldScheduleNum Integr, "
                + "fldAction Integr, "
                + "fldGroupAddress Integr DEFAULT 0 )";
        sqLiteDatabase.execSQL(sCreateSceneScheduleDetail);
        // The NOT NULL name and date columns make any insert that leaves one of them null fail
        // with a constraint error.
        String sCreateTimerMain = "CREATE TABLE IF NOT EXISTS T_TimerMain("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldTimerName TEXT NOT NULL, "
                + "fldDevicePhoto TEXT, "
                + "fldStartDateTime TEXT NOT NULL, "
                + "fldEndDateTime TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateTimerMain);
        // No primary key is declared, so SQLite keys this table only by its hidden rowid. Nothing
        // here stops two rows from sharing fldTimerId and fldIndex.
        String sCreateTimerDetail = "CREATE TABLE IF NOT EXISTS T_TimerDetail("
                + "fldTimerId INTEGER NOT NULL, "
                + "fldIndex INTEGER NOT NULL, "
                + "fldSceneNum INTEGER NOT NULL, "
                + "fldUnicastAddress INTEGER NOT NULL, "
                + "fldStartTime TEXT NOT NULL, "
                + "fldDurationTime TEXT, "
                + "fldTransResolution INTEGER, "
                + "fldTransSteps INTEGER, "
                + "fldTransTime TEXT, "
                + "fldSceneTime TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateTimerDetail);
        // The primary key on fldUnicastAddress allows one index map per address. A plain INSERT of
        // an address that is already present fails with a constraint error.
        String sCreateTimerIndex = "CREATE TABLE IF NOT EXISTS T_TimerIndex("
                + "fldUnicastAddress INTEGER NOT NULL, "
                + "fldIndexMap TEXT NOT NULL, "
                + "PRIMARY KEY(fldUnicastAddress))";
        sqLiteDatabase.execSQL(sCreateTimerIndex);
        // As the deletes in v8To9 show, fldGroupNum here and in T_SceneListMain holds a group's
        // unicast address.
        String sCreateSceneListStatus = "CREATE TABLE IF NOT EXISTS T_SceneListStatus (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldSceneNum INTEGER NOT NULL, " +
                "fldGroupNum INTEGER NOT NULL, " +
                "fldEnabled INTEGER, " +
                "fldTimestamp REAL)";
        sqLiteDatabase.execSQL(sCreateSceneListStatus);
        String sCreateSceneListMain = "CREATE TABLE IF NOT EXISTS T_SceneListMain (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldFirstSceneNum INTEGER NOT NULL, " +
                "fldGroupNum INTEGER NOT NULL, " +
                "fldScheduleRegister TEXT, " +
                "fldTimerIndex INTEGER)";
        sqLiteDatabase.execSQL(sCreateSceneListMain);
        // fldSceneListMainId refers to T_SceneListMain._id. v8To9 removes these rows through that
        // link.
        String sCreateSceneListDetail = "CREATE TABLE IF NOT EXISTS T_SceneListDetail (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldSceneListMainId INTEGER NOT NULL, " +
                "fldSceneNum INTEGER NOT NULL, " +
                "fldOnOff INTEGER NOT NULL, " +
                "fldLevelHex TEXT NOT NULL, " +
                "fldCctHex TEXT NOT NULL, " +
                "fldTransTimeHex TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateSceneListDetail);
        // Rows are tied to a device by fldUnicastAddress. v8To9 drops rows whose address is no
        // longer in T_DeviceInfo.
        String sCreateDataAcquisition = "CREATE TABLE IF NOT EXISTS T_DataAcquisition (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldUnicastAddress INTEGER NOT NULL, " +
                "fldReceiver INTEGER NOT NULL, " +
                "fldCadence INTEGER NOT NULL, " +
                "fldUUID TEXT NOT NULL, " +
                "fldMajorMin INTEGER NOT NULL, " +
                "fldMajorMax INTEGER NOT NULL, " +
                "fldMinorMin INTEGER NOT NULL, " +
                "fldMinorMax INTEGER NOT NULL, " +
                "fldBaudRate INTEGER NOT NULL)";
        sqLiteDatabase.execSQL(sCreateDataAcquisition);
        String sCreatePublication = "CREATE TABLE IF NOT EXISTS T_Publication (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldUnicastAddress INTEGER NOT NULL, " +
                "fldSubscriborAddress INTEGER NOT NULL, " +
                "fldType INTEGER NOT NULL, " +
                "fldCadence INTEGER NOT NULL, " +
                "fldPropertyHex TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreatePublication);
        v10To11(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Each check uses <=, so an old file runs every later step in ascending order. For
        // example, a file at version 1 runs all eight steps. The order matters: v8To9 deletes from
        // tables that v4To5 and v5To8 create.
        if (newVersion > oldVersion) {
            // All steps share one transaction. setTransactionSuccessful is reached only if every
            // step finishes, so when any step throws, the endTransaction in finally rolls back the
            // changes made in this transaction.
            sqLiteDatabase.beginTransaction();
            try {
                if (oldVersion <= 1) {
                    v1To2(sqLiteDatabase);
                }
                if (oldVersion <= 2) {
                    v2To3(sqLiteDatabase);
                }
                if (oldVersion <= 3) {
                    v3To4(sqLiteDatabase);
                }
                // v4To5 also runs for versions 4 to 6. Its IF NOT EXISTS statements leave existing
                // tables alone, so a file at 5 or 6 gets only the tables it lacks. For example, a
                // file at 6 runs v4To5, v5To8, v8To9, v9To10 and then the version-10 block.
                if (oldVersion <= 6) {
                    v4To5(sqLiteDatabase);
                }
                // One step covers versions 5 through 7. A file at 7 skips v4To5 and starts here.
                if (oldVersion <= 7) {
                    v5To8(sqLiteDatabase);
                }
                if (oldVersion <= 8) {
                    // v8To9 changes no schema. It only deletes rows, so what it removes depends on
                    // the data present when the upgrade runs.
                    v8To9(sqLiteDatabase);
                }
                if (oldVersion <= 9) {
                    v9To10(sqLiteDatabase);
                }
                if (oldVersion <= 10) {
                    v10To11(sqLiteDatabase);
                    // SQLite rejects ADD COLUMN for a name that is already present. A T_DeviceInfo
                    // that already has these columns would make a plain ALTER throw and roll back
                    // the whole upgrade, so addColumnIfMissing checks first.
                    addColumnIfMissing(sqLiteDatabase, "T_DeviceInfo", "fldSensorClientGroupAddress", "integer");
                    addColumnIfMissing(sqLiteDatabase, "T_DeviceInfo", "fldSensorUseType", "integer");
                }
                sqLiteDatabase.setTransactionSuccessful();
            } catch (SQLException e) {
                GlobalClass.myLoge(TAG, "onUpgrade SQLException:" + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        }
    }

    private void v1To2(SQLiteDatabase sqLiteDatabase) {
        // SQLite fills the new column with NULL for every existing T_SceneMain row.
        sqLiteDatabase.execSQL("ALTER TABLE T_SceneMain ADD COLUMN fldDescription text ");
        TransitionTimeUtil.genTransTimeData(mContext);
        // Rows are read into models and the cursor is closed before any UPDATE runs, so the writes
        // never happen while a cursor over the same table is open.
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " +
                "T_SceneGroupDetail ", null);
        List<SceneGroupDetailModel> models = new ArrayList<>();
        while (cursor.moveToNext()) {
            models.add(getSceneGroupModel(cursor));
        }
        cursor.close();
        for (int i = 0; i < models.size(); i++) {
            SceneGroupDetailModel model = models.get(i);
            // getTransTime turns each side's raw time and steps into one comparable number. The
            // side with the larger result wins, and its raw pair is copied onto the other side.
            // For example, if dimming gives 600 and color gives 300, fldColorTransTime and
            // fldColorTransSteps receive the dimming pair, and both sides end up equal.
            int dimmingTransTime = TransitionTimeUtil.getTransTime(model.getDimmingTransTime(), model.getDimmingTransSteps());
            int colorTransTime = TransitionTimeUtil.getTransTime(model.getColorTransTime(), model.getColorTransSteps());
            String sqlUpdate = "";
            // Equal results build no statement. Otherwise exactly one of the two branches fills
            // sqlUpdate, so execSQL below never gets the empty string.
            if (dimmingTransTime != colorTransTime) {
                if (dimmingTransTime > colorTransTime) {
                    // The values come from getInt and are joined straight into the SQL text. A
                    // NULL column has already been read as 0 by the mapper.
                    sqlUpdate = "UPDATE T_SceneGroupDetail"
                            + " SET fldColorTransTime=" + model.getDimmingTransTime()
                            + ",fldColorTransSteps=" + model.getDimmingTransSteps()
                            + " WHERE _id=" + model.getId();
                }
                if (dimmingTransTime < colorTransTime) {
                    sqlUpdate = "UPDATE T_SceneGroupDetail"
                            + " SET fldDimmingTransTime=" + model.getColorTransTime()
                            + ",fldDimmingTransSteps=" + model.getColorTransSteps()
                            + " WHERE _id=" + model.getId();
                }
                sqLiteDatabase.execSQL(sqlUpdate);
            }
        }
        // The same equalising is applied to the per-device rows in T_SceneSingleDetail, using
        // their own _id values.
        Cursor cursorSingle = sqLiteDatabase.rawQuery("SELECT * FROM " +
                "T_SceneSingleDetail ", null);
        List<SceneSingleDetailModel> modelsSingle = new ArrayList<>();
        while (cursorSingle.moveToNext()) {
            modelsSingle.add(getSceneSingleModel(cursorSingle));
        }
        cursorSingle.close();
        for (int i = 0; i < modelsSingle.size(); i++) {
            SceneSingleDetailModel model = modelsSingle.get(i);
            int dimmingTransTime = TransitionTimeUtil.getTransTime(model.getDimmingTransTime(), model.getDimmingTransSteps());
            int colorTransTime = TransitionTimeUtil.getTransTime(model.getColorTransTime(), model.getColorTransSteps());
            String sqlUpdate = "";
            if (dimmingTransTime != colorTransTime) {
                if (dimmingTransTime > colorTransTime) {
                    sqlUpdate = "UPDATE T_SceneSingleDetail"
                            + " SET fldColorTransTime=" + model.getDimmingTransTime()
                            + ",fldColorTransSteps=" + model.getDimmingTransSteps()
                            + " WHERE _id=" + model.getId();
                }
                if (dimmingTransTime < colorTransTime) {
                    sqlUpdate = "UPDATE T_SceneSingleDetail"
                            + " SET fldDimmingTransTime=" + model.getColorTransTime()
                            + ",fldDimmingTransSteps=" + model.getColorTransSteps()
                            + " WHERE _id=" + model.getId();
                }
                sqLiteDatabase.execSQL(sqlUpdate);
            }
        }
    }

    private void v2To3(SQLiteDatabase sqLiteDatabase) {
        // These are the same definitions as in onCreate. IF NOT EXISTS leaves any table that is
        // already present untouched.
        String sCreateTimerMain = "CREATE TABLE IF NOT EXISTS T_TimerMain("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldTimerName TEXT NOT NULL, "
                + "fldDevicePhoto TEXT, "
                + "fldStartDateTime TEXT NOT NULL, "
                + "fldEndDateTime TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateTimerMain);
        String sCreateTimerDetail = "CREATE TABLE IF NOT EXISTS T_TimerDetail("
                + "fldTimerId INTEGER NOT NULL, "
                + "fldIndex INTEGER NOT NULL, "
                + "fldSceneNum INTEGER NOT NULL, "
                + "fldUnicastAddress INTEGER NOT NULL, "
                + "fldStartTime TEXT NOT NULL, "
                + "fldDurationTime TEXT, "
                + "fldTransResolution INTEGER, "
                + "fldTransSteps INTEGER, "
                + "fldTransTime TEXT, "
                + "fldSceneTime TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateTimerDetail);
        String sCreateTimerIndex = "CREATE TABLE IF NOT EXISTS T_TimerIndex("
                + "fldUnicastAddress INTEGER NOT NULL, "
                + "fldIndexMap TEXT NOT NULL, "
                + "PRIMARY KEY(fldUnicastAddress))";
        sqLiteDatabase.execSQL(sCreateTimerIndex);
    }

    private void v3To4(SQLiteDatabase sqLiteDatabase) {
        // fldAction is filled from fldSceneNum: nonzero rows get 2 and zero rows get 0. Rows whose
        // fldSceneNum is NULL match neither SQL test and keep a NULL fldAction.
        String sql = "ALTER TABLE T_SceneSchedule ADD COLUMN fldAction Integr ";
        sqLiteDatabase.execSQL(sql);
        sql = "UPDATE T_SceneSchedule SET fldAction = 2 WHERE fldSceneNum != 0 ";
        sqLiteDatabase.execSQL(sql);
        sql = "UPDATE T_SceneSchedule SET fldAction = 0 WHERE fldSceneNum == 0 ";
        sqLiteDatabase.execSQL(sql);

        // The detail table gets the same fldAction rule. Adding fldGroupAddress with DEFAULT 0
        // gives every existing row the value 0 in that column.
        sql = "ALTER TABLE T_SceneScheduleDetail ADD COLUMN fldAction Integr ";
        sqLiteDatabase.execSQL(sql);
        sql = "ALTER TABLE T_SceneScheduleDetail ADD COLUMN fldGroupAddress Integr DEFAULT 0 ";
        sqLiteDatabase.execSQL(sql);
        sql = "UPDATE T_SceneScheduleDetail SET fldAction = 2 WHERE fldSceneNum != 0 ";
        sqLiteDatabase.execSQL(sql);
        sql = "UPDATE T_SceneScheduleDetail SET fldAction = 0 WHERE fldSceneNum == 0 ";
        sqLiteDatabase.execSQL(sql);
    }

    private void v4To5(SQLiteDatabase sqLiteDatabase) {
        // The three scene-list tables match onCreate. v8To9 later deletes from them by group
        // address.
        String sCreateSceneListStatus = "CREATE TABLE IF NOT EXISTS T_SceneListStatus (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldSceneNum INTEGER NOT NULL, " +
                "fldGroupNum INTEGER NOT NULL, " +
                "fldEnabled INTEGER, " +
                "fldTimestamp REAL)";
        sqLiteDatabase.execSQL(sCreateSceneListStatus);
        String sCreateSceneListMain = "CREATE TABLE IF NOT EXISTS T_SceneListMain (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldFirstSceneNum INTEGER NOT NULL, " +
                "fldGroupNum INTEGER NOT NULL, " +
                "fldScheduleRegister TEXT, " +
                "fldTimerIndex INTEGER)";
        sqLiteDatabase.execSQL(sCreateSceneListMain);
        String sCreateSceneListDetail = "CREATE TABLE IF NOT EXISTS T_SceneListDetail (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldSceneListMainId INTEGER NOT NULL, " +
                "fldSceneNum INTEGER NOT NULL, " +
                "fldOnOff INTEGER NOT NULL, " +
                "fldLevelHex TEXT NOT NULL, " +
                "fldCctHex TEXT NOT NULL, " +
                "fldTransTimeHex TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreateSceneListDetail);
    }

    private void v5To8(SQLiteDatabase sqLiteDatabase) {
        // This table matches onCreate. v8To9 later prunes rows whose device address is gone.
        String sCreateDataAcquisition = "CREATE TABLE IF NOT EXISTS T_DataAcquisition (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldUnicastAddress INTEGER NOT NULL, " +
                "fldReceiver INTEGER NOT NULL, " +
                "fldCadence INTEGER NOT NULL, " +
                "fldUUID TEXT NOT NULL, " +
                "fldMajorMin INTEGER NOT NULL, " +
                "fldMajorMax INTEGER NOT NULL, " +
                "fldMinorMin INTEGER NOT NULL, " +
                "fldMinorMax INTEGER NOT NULL, " +
                "fldBaudRate INTEGER NOT NULL)";
        sqLiteDatabase.execSQL(sCreateDataAcquisition);
    }

    private void v8To9(SQLiteDatabase sqLiteDatabase) {
        // 4
        List<Integer> groupIdList = new ArrayList<>();
        // Every group _id is collected first, and the cursor is closed before the per-group count
        // queries start.
        Cursor cursorG = sqLiteDatabase.rawQuery("SELECT _id FROM T_GroupInfo ", null);
        while (cursorG.moveToNext()) {
            int idIndex = cursorG.getColumnIndex("_id");
            groupIdList.add(cursorG.getInt(idIndex));
        }
        cursorG.close();
        GlobalClass.myLoge(TAG, "4, delete empty group");
        List<Integer> emptyGroupList = new ArrayList<>();
        for (int i = 0; i < groupIdList.size(); i++) {
            int groupId = groupIdList.get(i);
            // COUNT(*) always returns exactly one row, so moveToNext succeeds. A group counts as
            // empty when no T_GroupDetail row names its _id.
            Cursor cursor2 = sqLiteDatabase.rawQuery("SELECT COUNT(*) AS count FROM T_GroupDetail WHERE fldGroupID=? ", new String[]{groupId + ""});
            if (cursor2.moveToNext()) {
                int count = cursor2.getInt(cursor2.getColumnIndex("count"));
                if (count == 0) {
                    emptyGroupList.add(groupId);
                }
            }
            cursor2.close();
        }
        if (emptyGroupList.size() > 0) {
            List<Integer> groupAddressList = new ArrayList<>();
            for (int j = 0; j < emptyGroupList.size(); j++) {
                // Empty group ids are turned into unicast addresses because the scene tables refer
                // to groups by address. If two empty groups share an address, it appears twice,
                // and the second pass finds nothing left to delete.
                Cursor cursorGA = sqLiteDatabase.rawQuery("SELECT fldUnicastAddress from T_GroupInfo WHERE _id = ? ", new String[]{emptyGroupList.get(j) + ""});
                while (cursorGA.moveToNext()) {
                    int addressIndex = cursorGA.getColumnIndex("fldUnicastAddress");
                    groupAddressList.add(cursorGA.getInt(addressIndex));
                }
                cursorGA.close();
            }
            for (int g = 0; g < groupAddressList.size(); g++) {
                int groupAddress = groupAddressList.get(g);
                // The group's scene numbers are gathered before its detail rows are deleted,
                // because once those rows are gone the numbers can no longer be found.
                List<Integer> sceneNumList = new ArrayList<>();
                Cursor cursorScene = sqLiteDatabase.rawQuery("SELECT fldSceneNum FROM T_SceneGroupDetail Where fldGroupAddress = ? ", new String[]{groupAddress + ""});
                while (cursorScene.moveToNext()) {
                    sceneNumList.add(cursorScene.getInt(cursorScene.getColumnIndex("fldSceneNum")));
                }
                cursorScene.close();
                GlobalClass.myLoge(TAG, "4.1, delete scene group detail");
                sqLiteDatabase.delete("T_SceneGroupDetail", "fldGroupAddress=? ", new String[]{groupAddress + ""});

                GlobalClass.myLoge(TAG, "4.2, delete scene by group");
                List<Integer> emptySceneList = new ArrayList<>();
                for (int sceneIndex = 0; sceneIndex < sceneNumList.size(); sceneIndex++) {
                    int oriSceneNum = sceneNumList.get(sceneIndex);
                    // The recount after the delete shows whether a scene still has rows for
                    // another group. Example: a scene with rows for the empty group and one other
                    // group counts 1 and stays. A scene whose only rows were for the empty group
                    // counts 0, and its T_SceneMain and T_SceneSchedule rows are deleted. A scene
                    // number listed twice is handled twice, and the second delete matches nothing.
                    Cursor cursor1 = sqLiteDatabase.rawQuery("SELECT COUNT(*) AS count FROM T_SceneGroupDetail Where fldSceneNum = ? ", new String[]{oriSceneNum + ""});
                    if (cursor1.moveToNext()) {
                        int count = cursor1.getInt(cursor1.getColumnIndex("count"));
                        if (count == 0) {
                            emptySceneList.add(oriSceneNum);
                        }
                    }
                    cursor1.close();
                }
                for (int i = 0; i < emptySceneList.size(); i++) {
                    int sceneNum = emptySceneList.get(i);
                    GlobalClass.myLoge(TAG, "4.2.1, delete scene");
                    sqLiteDatabase.delete("T_SceneMain", "fldSceneNum=? ", new String[]{sceneNum + ""});

                    GlobalClass.myLoge(TAG, "4.2.2, delete schedule by scene");
                    sqLiteDatabase.delete("T_SceneSchedule", "fldSceneNum=? ", new String[]{sceneNum + ""});
                }

                GlobalClass.myLoge(TAG, "4.3, delete scene list status");
                // Status rows are matched on fldGroupNum against the group address, whether or not
                // any scene was deleted above.
                sqLiteDatabase.delete("T_SceneListStatus", "fldGroupNum=? ", new String[]{groupAddress + ""});

                GlobalClass.myLoge(TAG, "4.4, delete scene list");
                // The detail rows must go first, because the subquery finds them through their
                // T_SceneListMain parents. Deleting the main rows first would leave details that
                // this query can no longer reach.
                String sql = "DELETE FROM T_SceneListDetail"
                        + " WHERE fldSceneListMainId"
                        + " IN" + " (SELECT _id FROM T_SceneListMain"
                        + " WHERE fldGroupNum = ?)";
                sqLiteDatabase.execSQL(sql, new String[]{groupAddress + ""});
                GlobalClass.myLoge(TAG, "4.4.2, delete scene list detail");
                sqLiteDatabase.delete("T_SceneListMain", "fldGroupNum=? ", new String[]{groupAddress + ""});

                GlobalClass.myLoge(TAG, "4.5, delete group info");
                // The delete matches on address, so every T_GroupInfo row with this address is
                // removed, not only the empty _id found above.
                sqLiteDatabase.delete("T_GroupInfo", "fldUnicastAddress=? ", new String[]{groupAddress + ""});
            }
        }
        // 5
        GlobalClass.myLoge(TAG, "5, delete data acquisition");
        // This runs whether or not any group was empty. It removes data-acquisition rows whose
        // address matches no row in T_DeviceInfo.
        String sql = "DELETE FROM T_DataAcquisition"
                + " WHERE fldUnicastAddress"
                + " NOT IN " + "(SELECT fldUnicastAddress FROM T_DeviceInfo)";
        sqLiteDatabase.execSQL(sql);
    }

    private void v9To10(SQLiteDatabase sqLiteDatabase) {
        // This is the same definition as in onCreate, and it runs for any file at version 9 or
        // lower.
        String sCreatePublication = "CREATE TABLE IF NOT EXISTS T_Publication (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fldUnicastAddress INTEGER NOT NULL, " +
                "fldSubscriborAddress INTEGER NOT NULL, " +
                "fldType INTEGER NOT NULL, " +
                "fldCadence INTEGER NOT NULL, " +
                "fldPropertyHex TEXT NOT NULL)";
        sqLiteDatabase.execSQL(sCreatePublication);
    }

    /**
     * The tables of the beacon, roll-call and HMI DAOs. onCreate runs this step too, so they are
     * defined once.
     */
    private void v10To11(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_BeaconInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldName TEXT, fldMacAddress TEXT, fldUuid TEXT, fldMajor INTEGER, fldMinor INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_CourseInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldCourseID INTEGER, fldWeekday INTEGER, fldCourseName TEXT, fldFromTime TEXT, fldToTime TEXT, fldTeacherName TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_RollCallInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldRollCallNo INTEGER, fldCourseID INTEGER, fldRollCallTime TEXT)");
        // fldStudentNum is neither written nor read: RollCallDetailDao's joins use fldStudentID.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_RollCallDetail(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldRollCallID INTEGER, fldStudentID INTEGER, fldStudentNum TEXT, fldAttendanState INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_StudentInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldCourseID INTEGER, fldStudentID INTEGER, fldStudentNum TEXT, fldStudentName TEXT, fldMajor INTEGER, "
                + "fldMinor INTEGER, fldAttendanState INTEGER, fldMacAddress TEXT, fldBattry INTEGER, fldTemp INTEGER, fldRssi INTEGER)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS T_HMIInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "fldHMICode TEXT, fldClassroomId INTEGER, fldClassroomName TEXT, fldHmiId INTEGER, fldIp TEXT, fldPort INTEGER)");
    }

    private void addColumnIfMissing(SQLiteDatabase db, String table, String column, String type) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        boolean found = false;
        while (cursor.moveToNext()) {
            // The comparison ignores case because SQLite treats column names case-insensitively.
            // For example, fldsensorusetype counts as a match for fldSensorUseType.
            if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                found = true;
            }
        }
        cursor.close();
        if (!found) {
            // The new column is added with NULL in every existing row, since no DEFAULT is given.
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        }
    }

    /**
     * The SQLiteOpenHelper default throws, so opening a file whose version is above 11 fails
     * instead of being altered.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first. Columns
     * are looked up by name, so their order in the table does not matter. A NULL integer column
     * reads as 0 through the Android cursor.
     */
    private SceneGroupDetailModel getSceneGroupModel(Cursor cursor) {
        SceneGroupDetailModel model = new SceneGroupDetailModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        model.setGroupAddress(cursor.getInt(cursor.getColumnIndex("fldGroupAddress")));
        model.setSwitchState(cursor.getInt(cursor.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cursor.getInt(cursor.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cursor.getInt(cursor.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cursor.getInt(cursor.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cursor.getInt(cursor.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cursor.getInt(cursor.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cursor.getInt(cursor.getColumnIndex("fldColorTransSteps")));
        return model;
    }

    /**
     * Maps columns the same way as getSceneGroupModel and also reads fldSingleAddress. v1To2 uses
     * only the _id and the four transition fields.
     */
    private SceneSingleDetailModel getSceneSingleModel(Cursor cursor) {
        SceneSingleDetailModel model = new SceneSingleDetailModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setSceneNum(cursor.getInt(cursor.getColumnIndex("fldSceneNum")));
        model.setGroupAddress(cursor.getInt(cursor.getColumnIndex("fldGroupAddress")));
        model.setSingleAddress(cursor.getInt(cursor.getColumnIndex("fldSingleAddress")));
        model.setSwitchState(cursor.getInt(cursor.getColumnIndex("fldSwitchState")));
        model.setDimmingValue(cursor.getInt(cursor.getColumnIndex("fldDimmingValue")));
        model.setColorValue(cursor.getInt(cursor.getColumnIndex("fldColorValue")));
        model.setDimmingTransTime(cursor.getInt(cursor.getColumnIndex("fldDimmingTransTime")));
        model.setDimmingTransSteps(cursor.getInt(cursor.getColumnIndex("fldDimmingTransSteps")));
        model.setColorTransTime(cursor.getInt(cursor.getColumnIndex("fldColorTransTime")));
        model.setColorTransSteps(cursor.getInt(cursor.getColumnIndex("fldColorTransSteps")));
        return model;
    }
}
