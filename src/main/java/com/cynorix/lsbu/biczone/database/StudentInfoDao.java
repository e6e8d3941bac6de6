/*
 * Stores and reads student rows of the T_StudentInfo SQLite table as StudentModel objects. Every
 * read runs a raw SELECT with the same twelve-column list and passes each cursor row to getModel,
 * which reads the columns by position. Writes build ContentValues from a model and go through the
 * writable database. That database comes from DataBaseManager.getInstance, using the Context given
 * to the constructor.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class StudentInfoDao {
    private DataBaseManager dataBaseManager;

    public StudentInfoDao(Context context) {
        this.dataBaseManager = DataBaseManager.getInstance(context);
    }

    /**
     * Reads columns by position, 0 to 11, so it is only correct for cursors whose SELECT lists the
     * columns in exactly this order, as the three queries below do. Adding or reordering a column
     * in one query means changing the other queries and this mapping as well.
     */
    private StudentModel getModel(Cursor cursor) {
        StudentModel model = new StudentModel();
        model.setId(cursor.getInt(0));
        model.setCourseID(cursor.getInt(1));
        model.setStudentID(cursor.getInt(2));
        model.setStudentNum(cursor.getString(3));
        model.setStudentName(cursor.getString(4));
        model.setMajor(cursor.getInt(5));
        model.setMinor(cursor.getInt(6));
        model.setAttendanceState(cursor.getInt(7));
        model.setMacAddress(cursor.getString(8));
        model.setBattry(cursor.getInt(9));
        model.setTemp(cursor.getInt(10));
        model.setRssi(cursor.getInt(11));
        return model;
    }

    /**
     * Returns the row whose _id matches, or null when none does; the id is passed as a bound
     * string argument and only the first row is read.
     */
    public StudentModel find(int id) {
        StudentModel model = null;
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT _id,fldCourseID,fldStudentID,fldStudentNum,fldStudentName,fldMajor,fldMinor,fldAttendanState,fldMacAddress,fldBattry,fldTemp,fldRssi FROM T_StudentInfo WHERE _id=?", new String[]{id + ""});
        if (cursor.moveToNext()) {
            model = getModel(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * Returns every row in whatever order SQLite yields them, since there is no ORDER BY; an empty
     * table gives an empty list, never null.
     */
    public List<StudentModel> findAll() {
        ArrayList<StudentModel> list = new ArrayList<>();
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT _id,fldCourseID,fldStudentID,fldStudentNum,fldStudentName,fldMajor,fldMinor,fldAttendanState,fldMacAddress,fldBattry,fldTemp,fldRssi FROM T_StudentInfo", null);
        while (cursor.moveToNext())
            list.add(getModel(cursor));
        cursor.close();
        return list;
    }

    public StudentModel findLastRecord() {
        StudentModel model = null;
        // ORDER BY _id DESC with LIMIT 0,1 (offset 0, one row) picks the row with the largest _id;
        // an empty table leaves the model null.
        Cursor cursor = this.dataBaseManager.getReadableDatabase().rawQuery("SELECT _id,fldCourseID,fldStudentID,fldStudentNum,fldStudentName,fldMajor,fldMinor,fldAttendanState,fldMacAddress,fldBattry,fldTemp,fldRssi FROM T_StudentInfo ORDER BY _id DESC LIMIT 0,1", null);
        if (cursor.moveToNext()) {
            model = getModel(cursor);
        }
        cursor.close();
        return model;
    }

    /**
     * _id is left out of the values, so SQLite assigns it when the row is written.
     */
    public void insert(StudentModel student) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldCourseID", Integer.valueOf(student.getCourseID()));
        values.put("fldStudentID", Integer.valueOf(student.getStudentID()));
        values.put("fldStudentNum", student.getStudentNum());
        values.put("fldStudentName", student.getStudentName());
        values.put("fldMajor", Integer.valueOf(student.getMajor()));
        values.put("fldMinor", Integer.valueOf(student.getMinor()));
        values.put("fldAttendanState", Integer.valueOf(student.getAttendanceState()));
        values.put("fldMacAddress", student.getMacAddress());
        values.put("fldBattry", Integer.valueOf(student.getBattry()));
        values.put("fldTemp", Integer.valueOf(student.getTemp()));
        values.put("fldRssi", Integer.valueOf(student.getRssi()));
        database.insert("T_StudentInfo", null, values);
    }

    /**
     * Overwrites all eleven data columns of the row whose _id equals student.getId(); when no row
     * has that id, nothing changes and no error is raised.
     */
    public void update(StudentModel student) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        ContentValues values = new ContentValues();
        values.put("fldCourseID", Integer.valueOf(student.getCourseID()));
        values.put("fldStudentID", Integer.valueOf(student.getStudentID()));
        values.put("fldStudentNum", student.getStudentNum());
        values.put("fldStudentName", student.getStudentName());
        values.put("fldMajor", Integer.valueOf(student.getMajor()));
        values.put("fldMinor", Integer.valueOf(student.getMinor()));
        values.put("fldAttendanState", Integer.valueOf(student.getAttendanceState()));
        values.put("fldMacAddress", student.getMacAddress());
        values.put("fldBattry", Integer.valueOf(student.getBattry()));
        values.put("fldTemp", Integer.valueOf(student.getTemp()));
        values.put("fldRssi", Integer.valueOf(student.getRssi()));
        database.update("T_StudentInfo", values, "_id=?", new String[]{student.getId() + ""});
    }

    /**
     * Only the model's id is used to choose the row.
     */
    public void delete(StudentModel student) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        database.delete("T_StudentInfo", "_id=?", new String[]{student.getId() + ""});
    }

    /**
     * Removes every student row tied to the given course in one statement; for example, courseID 7
     * removes all rows with fldCourseID 7.
     */
    public void deleteWithCourseID(int courseID) {
        SQLiteDatabase database = this.dataBaseManager.getWriteableDatabase();
        database.delete("T_StudentInfo", "fldCourseID=?", new String[]{courseID + ""});
    }

    /**
     * Empties the whole table, since the statement has no WHERE clause.
     */
    public void deleteAll() {
        this.dataBaseManager.getWriteableDatabase().execSQL("DELETE FROM T_StudentInfo");
    }
}
