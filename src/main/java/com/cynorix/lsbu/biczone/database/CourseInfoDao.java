/*
 * Stores and reads course rows in T_CourseInfo through the shared DataBaseManager instance. Every
 * query selects the same seven columns in the same order and maps each row with getModel by
 * position. Single-row finders return the first match or null, and list finders return a list that
 * is empty when nothing matches. insert and update write the same six fields from the model's
 * getters, while update and delete find the row by the model's _id.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoDao {
    private DataBaseManager dataBaseManager;

    public CourseInfoDao(Context context){
        dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Maps by index, matching the SELECT order _id, fldWeekday, fldCourseID, fldCourseName,
     * fldFromTime, fldToTime, fldTeacherName; the from and to times are read as plain strings with
     * no parsing or check.
     */
    private CourseModel getModel(Cursor cursor) {
        CourseModel courseModel = new CourseModel();
        courseModel.setId(cursor.getInt(0));
        courseModel.setWeekday(cursor.getInt(1));
        courseModel.setCourseID(cursor.getInt(2));
        courseModel.setCourseName(cursor.getString(3));
        courseModel.setFromTime(cursor.getString(4));
        courseModel.setToTime(cursor.getString(5));
        courseModel.setTeacherName(cursor.getString(6));

        return courseModel;
    }

    /**
     * Matches on the table's _id, the same key update and delete use, unlike findWithCourseID,
     * which matches fldCourseID.
     */
    public CourseModel findWithId(int id) {
        CourseModel courseModel = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldWeekday,fldCourseID,fldCourseName,fldFromTime,fldToTime,fldTeacherName FROM T_CourseInfo WHERE _id=?";
        Cursor cursor = db.rawQuery(sql, new String[]{id+""});

        if (cursor.moveToNext()) {
            courseModel = getModel(cursor);
        }
        cursor.close();

        return courseModel;
    }

    /**
     * If several rows share a fldCourseID, only the first one SQLite returns is mapped, and with
     * no ORDER BY that row is not fixed.
     */
    public CourseModel findWithCourseID(int courseID) {
        CourseModel courseModel = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldWeekday,fldCourseID,fldCourseName,fldFromTime,fldToTime,fldTeacherName FROM T_CourseInfo WHERE fldCourseID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{courseID+""});

        if (cursor.moveToNext()) {
            courseModel = getModel(cursor);
        }
        cursor.close();

        return courseModel;
    }

    public CourseModel findLastRecord() {
        CourseModel courseModel = null;
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        // ORDER BY _id DESC LIMIT 0,1 skips zero rows and takes one, so this returns the
        // highest-_id row, or null for an empty table.
        String sql = "SELECT _id,fldWeekday,fldCourseID,fldCourseName,fldFromTime,fldToTime,fldTeacherName FROM T_CourseInfo ORDER BY _id DESC LIMIT 0,1";
        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToNext()) {
            courseModel = getModel(cursor);
        }
        cursor.close();

        return courseModel;
    }

    /**
     * The condition is fldWeekday != ?, so the list holds every course whose weekday differs from
     * the argument: for 3, a row with fldWeekday 3 is left out while rows with 1 or 5 are
     * included.
     */
    public List<CourseModel> findCourseWithWeekday(int weekday) {
        List<CourseModel> data = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldWeekday,fldCourseID,fldCourseName,fldFromTime,fldToTime,fldTeacherName FROM T_CourseInfo WHERE fldWeekday != ?";
        Cursor cursor = db.rawQuery(sql, new String[]{weekday+""});

        while (cursor.moveToNext()) {
            CourseModel courseModel = getModel(cursor);
            data.add(courseModel);
        }
        cursor.close();

        return data;
    }

    /**
     * Row order is whatever SQLite yields, since there is no ORDER BY; an empty table gives an
     * empty list.
     */
    public List<CourseModel> findAll() {
        List<CourseModel> data = new ArrayList<>();
        SQLiteDatabase db = dataBaseManager.getReadableDatabase();
        String sql = "SELECT _id,fldWeekday,fldCourseID,fldCourseName,fldFromTime,fldToTime,fldTeacherName FROM T_CourseInfo";
        Cursor cursor = db.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            CourseModel courseModel = getModel(cursor);
            data.add(courseModel);
        }
        cursor.close();

        return data;
    }

    /**
     * _id is left out, so the id stored for the new row is not taken from courseModel; getId() is
     * ignored here.
     */
    public void insert(CourseModel courseModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fldCourseID", courseModel.getCourseID());
        contentValues.put("fldWeekday", courseModel.getWeekday());
        contentValues.put("fldCourseName", courseModel.getCourseName());
        contentValues.put("fldFromTime", courseModel.getFromTime());
        contentValues.put("fldToTime", courseModel.getToTime());
        contentValues.put("fldTeacherName", courseModel.getTeacherName());
        db.insert("T_CourseInfo", null, contentValues);
    }

    public void update(CourseModel courseModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fldCourseID", courseModel.getCourseID());
        contentValues.put("fldWeekday", courseModel.getWeekday());
        contentValues.put("fldCourseName", courseModel.getCourseName());
        contentValues.put("fldFromTime", courseModel.getFromTime());
        contentValues.put("fldToTime", courseModel.getToTime());
        contentValues.put("fldTeacherName", courseModel.getTeacherName());
        // The id is bound as a string, e.g. 12 becomes "12"; all six fields are overwritten, so a
        // null field in the model stores NULL in that column.
        db.update("T_CourseInfo", contentValues, "_id=?", new String[]{courseModel.getId()+""});
    }

    public void delete(CourseModel courseModel) {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        db.delete("T_CourseInfo", "_id=?", new String[]{courseModel.getId()+""});
    }

    /**
     * Clears the whole table, so findAll returns an empty list and findLastRecord returns null
     * until new rows are inserted.
     */
    public void deleteAll() {
        SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
        String sql = "DELETE FROM T_CourseInfo";
        db.execSQL(sql);
    }
}
