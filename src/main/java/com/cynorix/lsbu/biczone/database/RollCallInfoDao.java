/*
 * Keeps roll call records in T_RollCallInfo and reads them joined with T_CourseInfo on
 * fldCourseID, so each RollCallModel also carries its course name, times and teacher. A roll call
 * whose course id has no match in T_CourseInfo is left out of every read. getModel reads eight
 * columns by position, in the order all four queries select them. insert and update write only the
 * course id and roll call time; fldRollCallNo is read but not written by this class.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.RollCallModel;

import java.util.ArrayList;
import java.util.List;

public class RollCallInfoDao {
	private DataBaseManager dataBaseManager;

	public RollCallInfoDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Positions 4 to 7 are course fields from the join, so a query without the join could not be
	 * passed to this method.
	 */
	private RollCallModel getModel(Cursor cursor) {
		RollCallModel model = new RollCallModel();
		model.setId(cursor.getInt(0));
		model.setRollCallNo(cursor.getInt(1));
		model.setCourseID(cursor.getInt(2));
		model.setRollCallTime(cursor.getString(3));
		model.setCourseName(cursor.getString(4));
		model.setFromTime(cursor.getString(5));
		model.setToTime(cursor.getString(6));
		model.setTeacherName(cursor.getString(7));
		return model;
	}

	/**
	 * Returns null both when the id is missing and when the roll call's course is missing from
	 * T_CourseInfo.
	 */
	public RollCallModel find(int id) {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT A._id,A.fldRollCallNo,A.fldCourseID,A.fldRollCallTime,B.fldCourseName,B.fldFromTime,B.fldToTime,B.fldTeacherName FROM T_RollCallInfo A INNER JOIN T_CourseInfo B ON A.fldCourseID = B.fldCourseID  WHERE A._id=?",
						new String[] { id + "" });
		RollCallModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	public RollCallModel findLastRecord() {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// Takes the joined row with the highest _id; a newer roll call whose course is missing is
		// passed over for an older one.
		Cursor cursor = db
				.rawQuery(
						"SELECT A._id,A.fldRollCallNo,A.fldCourseID,A.fldRollCallTime,B.fldCourseName,B.fldFromTime,B.fldToTime,B.fldTeacherName FROM T_RollCallInfo A INNER JOIN T_CourseInfo B ON A.fldCourseID = B.fldCourseID ORDER BY A._id DESC LIMIT 0,1",
						null);
		RollCallModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	/**
	 * Returns an empty list when the course has no roll calls or has no row in T_CourseInfo.
	 */
	public List<RollCallModel> findWithCourseID(int courseID) {
		List<RollCallModel> models = new ArrayList<RollCallModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT A._id,A.fldRollCallNo,A.fldCourseID,A.fldRollCallTime,B.fldCourseName,B.fldFromTime,B.fldToTime,B.fldTeacherName FROM T_RollCallInfo A INNER JOIN T_CourseInfo B ON A.fldCourseID = B.fldCourseID  WHERE A.fldCourseID=?",
						new String[] { courseID + "" });
		while (cursor.moveToNext()) {
			RollCallModel model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	public List<RollCallModel> findAll() {
		List<RollCallModel> models = new ArrayList<RollCallModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"SELECT A._id,A.fldRollCallNo,A.fldCourseID,A.fldRollCallTime,B.fldCourseName,B.fldFromTime,B.fldToTime,B.fldTeacherName FROM T_RollCallInfo A INNER JOIN T_CourseInfo B ON A.fldCourseID = B.fldCourseID",
						null);
		while (cursor.moveToNext()) {
			RollCallModel model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	/**
	 * _id and fldRollCallNo are not set here, and the assigned id is not copied back into the
	 * model.
	 */
	public void insert(RollCallModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldCourseID", model.getCourseID());
		cv.put("fldRollCallTime", model.getRollCallTime());
		db.insert("T_RollCallInfo", null, cv);
	}

	/**
	 * Matches on _id; the course name, times and teacher on the model are ignored, since they
	 * belong to T_CourseInfo.
	 */
	public void update(RollCallModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldCourseID", model.getCourseID());
		cv.put("fldRollCallTime", model.getRollCallTime());
		db.update("T_RollCallInfo", cv, "_id=?",
				new String[] { model.getId() + "" });
	}

	/**
	 * Removes only the T_RollCallInfo row; the matching T_RollCallDetail rows stay until
	 * RollCallDetailDao.deleteWithRollCallId is called for the same id.
	 */
	public void delete(RollCallModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.delete("T_RollCallInfo", "_id=?",
				new String[] { model.getId() + "" });
	}

	public void deleteAll() {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Clears every roll call record but does not touch T_RollCallDetail or T_CourseInfo.
		db.execSQL("DELETE FROM T_RollCallInfo");
	}

}
