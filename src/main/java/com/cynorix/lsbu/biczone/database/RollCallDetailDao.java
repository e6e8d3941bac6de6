/*
 * Manages attendance detail rows in T_RollCallDetail, each linking a roll call to a student with
 * an attendance state. Every read joins T_StudentInfo on fldStudentID to add the student number
 * and name. getModel reads the six selected columns by position: _id, roll call id, student
 * number, student id, student name, then attendance state. Writes store only the roll call id, the
 * student id and the attendance state; the student fields exist only in the joined result.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.RollCallDetailModel;
import com.cynorix.lsbu.biczone.database.Model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class RollCallDetailDao {
	private DataBaseManager dataBaseManager ;
	
	public RollCallDetailDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}
	
	/**
	 * The positions follow the select list that all four queries share, so a column added to or
	 * reordered in one query must be changed in all of them.
	 */
	private RollCallDetailModel getModel(Cursor cursor){
		RollCallDetailModel model = new RollCallDetailModel();
		model.setId(cursor.getInt(0));
		model.setRollCallID(cursor.getInt(1));
		model.setStudentNum(cursor.getString(2));
		model.setStudentID(cursor.getInt(3));
		model.setStudentName(cursor.getString(4));
		model.setAttendanceState(cursor.getInt(5));
		return model;
	}
	
	/**
	 * The INNER JOIN means a detail row with no matching student id returns null, just like a
	 * missing id.
	 */
	public RollCallDetailModel findWithId(int id){
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// If more than one student row has the same student id, the join yields several rows and
		// only the first is used.
		Cursor cursor = db.rawQuery("SELECT A._id,A.fldRollCallID,B.fldStudentNum,B.fldStudentID,B.fldStudentName,A.fldAttendanState FROM T_RollCallDetail A INNER JOIN T_StudentInfo B ON A.fldStudentID=B.fldStudentID  WHERE A._id=?", new String[]{id+""});
		RollCallDetailModel model = null;
		if(cursor.moveToNext()){
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	public List<RollCallDetailModel> findLastRecord(){
		List<RollCallDetailModel> models = new ArrayList<RollCallDetailModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// "LIMIT 0,1" means offset 0 and count 1, so the list holds at most the single joined row
		// with the highest _id. A newer detail row without a matching student is skipped in favour
		// of an older one.
		Cursor cursor = db.rawQuery("SELECT A._id,A.fldRollCallID,B.fldStudentNum,B.fldStudentID,B.fldStudentName,A.fldAttendanState FROM T_RollCallDetail A INNER JOIN T_StudentInfo B ON A.fldStudentID=B.fldStudentID ORDER BY A._id DESC LIMIT 0,1", null);
		while(cursor.moveToNext()){
			RollCallDetailModel model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	public List<RollCallDetailModel> findWithRollCallId(int roolCallId,int courseId){
		List<RollCallDetailModel> models = new ArrayList<RollCallDetailModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// The arguments follow the order of the placeholders in the SQL text: courseId fills the
		// subquery first, then roolCallId fills the outer WHERE. For course 3 and roll call 7 the
		// array is {"3","7"}; swapping them would filter by the wrong values.
		Cursor cursor = db.rawQuery("SELECT A._id,A.fldRollCallID,B.fldStudentNum,B.fldStudentID,B.fldStudentName,A.fldAttendanState FROM T_RollCallDetail A INNER JOIN (SELECT * FROM T_StudentInfo WHERE fldCourseID = ?) B ON A.fldStudentID=B.fldStudentID  WHERE A.fldRollCallID=?", new String[]{courseId+"",roolCallId+""});
		while(cursor.moveToNext()){
			RollCallDetailModel model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	
	/**
	 * Only detail rows whose student id matches a student are returned.
	 */
	public List<RollCallDetailModel> findAll(){
		List<RollCallDetailModel> models = new ArrayList<RollCallDetailModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT A._id,A.fldRollCallID,B.fldStudentNum,B.fldStudentID,B.fldStudentName,A.fldAttendanState FROM T_RollCallDetail A INNER JOIN T_StudentInfo B ON A.fldStudentID=B.fldStudentID", null);
		while(cursor.moveToNext()){
			RollCallDetailModel model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}
	
	public void insert(RollCallDetailModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldRollCallID", model.getRollCallID());
		// SQLite matches column names without regard to case, so "fldStudentId" writes the same
		// column the queries read as fldStudentID.
		cv.put("fldStudentId", model.getStudentID());
		cv.put("fldAttendanState", model.getAttendanceState());
		db.insert("T_RollCallDetail", null, cv);
	}
	
	public void update(RollCallDetailModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldRollCallID", model.getRollCallID());
		cv.put("fldStudentId", model.getStudentID());
		cv.put("fldAttendanState", model.getAttendanceState());
		// Matches on _id; the student number and name on the model are not stored, since they come
		// from T_StudentInfo.
		db.update("T_RollCallDetail", cv, "_id=?", new String[]{model.getId()+""});
	}
	
	/**
	 * Takes a StudentModel and removes that student's detail rows from every roll call, not from
	 * just one.
	 */
	public void delete(StudentModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.delete("T_RollCallDetail", "fldStudentID=?", new String[]{model.getStudentID()+""});
	}

	public void deleteWithRollCallId(int rollCallId){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Removes all detail rows of one roll call and leaves the students and the roll call
		// record itself in place.
		db.delete("T_RollCallDetail", "fldRollCallID=?", new String[]{rollCallId+""});
	}

	public void deleteAll(){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Clears only the detail table; the student and roll call tables keep their rows.
		db.execSQL("DELETE FROM T_RollCallDetail");
	}
	
}
