/*
 * Stores HMI connection details (code, classroom, HMI id, IP and port) in T_HMIInfo through the
 * shared DataBaseManager. findHmi reads only the first row it gets, so the class yields one HMI
 * record even when more were inserted. Update and delete match on _id.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.HMIInfoModel;

public class HmiInfoDao {
	private DataBaseManager dataBaseManager;

	public HmiInfoDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Reads by position, so it depends on the exact column order in findHmi's SELECT; adding or
	 * reordering a column there must be matched here.
	 */
	private HMIInfoModel getModel(Cursor cursor) {
		HMIInfoModel model = new HMIInfoModel();
		model.setId(cursor.getInt(0));
		model.setHmiCode(cursor.getString(1));
		model.setClassroomID(cursor.getInt(2));
		model.setClassroomName(cursor.getString(3));
		model.setHmiId(cursor.getInt(4));
		model.setIp(cursor.getString(5));
		model.setPort(cursor.getInt(6));
		return model;
	}

	public HMIInfoModel findHmi() {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// With no ORDER BY, the row returned when several exist is not fixed; null when the table
		// is empty.
		Cursor cursor = db.rawQuery("SELECT _id,fldHMICode,fldClassroomId,fldClassroomName,fldHmiId,fldIp,fldPort FROM T_HMIInfo  ", null);
		HMIInfoModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	/**
	 * _id is left for the database to assign.
	 */
	public void insert(HMIInfoModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldHMICode", model.getHmiCode());
		cv.put("fldClassroomId", model.getClassroomID());
		cv.put("fldClassroomName", model.getClassroomName());
		cv.put("fldHmiId", model.getHmiId());
		cv.put("fldIp", model.getIp());
		cv.put("fldPort", model.getPort());
		db.insert("T_HMIInfo", null, cv);
	}

	public void update(HMIInfoModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldHMICode", model.getHmiCode());
		cv.put("fldClassroomId", model.getClassroomID());
		cv.put("fldClassroomName", model.getClassroomName());
		cv.put("fldHmiId", model.getHmiId());
		cv.put("fldIp", model.getIp());
		cv.put("fldPort", model.getPort());
		// No row changes when the model's id matches none.
		db.update("T_HMIInfo", cv, "_id=?", new String[] { model.getId() + "" });

	}

	public void delete(HMIInfoModel model) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.delete("T_HMIInfo", "_id=?", new String[] { model.getId() + "" });

	}

	public void deleteAll() {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.execSQL("delete from T_HMIInfo ");
	}

}
