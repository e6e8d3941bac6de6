/*
 * Reads and writes device rows in T_DeviceInfo and turns each row into a PositionSensorModel.
 * Every query selects the same ten columns in the same order, so getModel can read them by
 * position. Single-row lookups return the first matching row or null, list lookups return a list
 * that may be empty, and each cursor is closed before the method returns. findForBridge and
 * deleteForBridge act on rows with fldType 0, findAllForNode on rows with fldType 1, and the write
 * methods return nothing to the caller.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.PositionSensorModel;

import java.util.ArrayList;
import java.util.List;

public class PositionSensorDao {
	/**
	 * Obtained once per DAO from DataBaseManager.getInstance(context); every method asks it for a
	 * readable or writable database on each call.
	 */
	private DataBaseManager dataBaseManager ;
	
	public PositionSensorDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}
	
	/**
	 * Reads by column position, so it depends on the select list order: _id at 0 through
	 * fldColorValue at 9. Reordering or adding a column in any query would silently feed values
	 * into the wrong setters. It does not move the cursor, so the caller must have placed it on a
	 * row first.
	 */
	private PositionSensorModel getModel(Cursor cursor){
		PositionSensorModel model = new PositionSensorModel();
		model.setId(cursor.getInt(0));
		model.setName(cursor.getString(1));
		model.setMacAddress(cursor.getString(2));
		model.setType(cursor.getInt(3));
		model.setUnicastAddress(cursor.getInt(4));
		model.setSwitchState(cursor.getInt(5));
		model.setUuid(cursor.getString(6));
		model.setUploadState(cursor.getInt(7));
		model.setDimmingValue(cursor.getInt(8));
		model.setColorValue(cursor.getInt(9));
		return model;
	}
	
	/**
	 * If several rows share the MAC address, only the first one the cursor yields is returned. The
	 * query has no ORDER BY, so it does not fix which row that is.
	 */
	public PositionSensorModel findWithMacAddress(String macAddress){
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id,fldName,fldMacAddress,fldType,fldUnicastAddress,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue FROM T_DeviceInfo WHERE fldMacAddress=? ", new String[]{macAddress});
		PositionSensorModel model = null;
		if(cursor.moveToNext()){
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}
	public PositionSensorModel findWithUnicastAddress(int UnicastAddress){
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		// rawQuery takes only string arguments, so the int is turned into text; for example, 5 is
		// bound as "5".
		Cursor cursor = db.rawQuery("SELECT _id,fldName,fldMacAddress,fldType,fldUnicastAddress,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue  FROM T_DeviceInfo WHERE fldUnicastAddress=? ", new String[]{UnicastAddress+""});
		PositionSensorModel model = null;
		if(cursor.moveToNext()){
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}
	/**
	 * Collects every row whose fldType is 1, in cursor order, and returns an empty list when there
	 * are none.
	 */
	public List<PositionSensorModel> findAllForNode() {
		List<PositionSensorModel> models = new ArrayList<PositionSensorModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id,fldName,fldMacAddress,fldType,fldUnicastAddress,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue FROM T_DeviceInfo WHERE fldType=?", new String[]{1+""});
		while(cursor.moveToNext()){
			PositionSensorModel model = new PositionSensorModel();
			model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}
	/**
	 * Collects every row whose fldUploadState is 1, whatever its type.
	 */
	public List<PositionSensorModel> findNodesWithUpload(){
		List<PositionSensorModel> models = new ArrayList<PositionSensorModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id,fldName,fldMacAddress,fldType,fldUnicastAddress,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue FROM T_DeviceInfo WHERE fldUploadState=?", new String[]{1+""});
		while(cursor.moveToNext()){
			PositionSensorModel model = new PositionSensorModel();
			model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}
	/**
	 * Returns the first row with fldType 0, or null when no such row exists.
	 */
	public PositionSensorModel findForBridge() {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT _id,fldName,fldMacAddress,fldType,fldUnicastAddress,fldSwitchState,fldUuid,fldUploadState,fldDimmingValue,fldColorValue FROM T_DeviceInfo WHERE fldType=?", new String[]{0+""});
		PositionSensorModel model = null;
		if(cursor.moveToNext()){
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}
	
	/**
	 * _id is not written, so the database assigns it. The new id is not copied back into the
	 * model, so this same object cannot be passed to update or delete until it has been reloaded.
	 */
	public void insert(PositionSensorModel device){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldName", device.getName());
		cv.put("fldMacAddress", device.getMacAddress());
		cv.put("fldUnicastAddress", device.getUnicastAddress());
		cv.put("fldType", device.getType());
		cv.put("fldSwitchState", device.getSwitchState());
		cv.put("fldUuid", device.getUuid());
		cv.put("fldUploadState", device.getUploadState());
		cv.put("fldDimmingValue", device.getDimmingValue());
		cv.put("fldColorValue", device.getColorValue());
		db.insert("T_DeviceInfo", null, cv);
	}
	
	/**
	 * Matches on _id and overwrites all nine other columns, so every field on the model must hold
	 * its current value, not only the changed ones. If no row has that id, nothing changes.
	 */
	public void update(PositionSensorModel device){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldName", device.getName());
		cv.put("fldMacAddress", device.getMacAddress());
		cv.put("fldUnicastAddress", device.getUnicastAddress());
		cv.put("fldType", device.getType());
		cv.put("fldSwitchState", device.getSwitchState());
		cv.put("fldUuid", device.getUuid());
		cv.put("fldUploadState", device.getUploadState());
		cv.put("fldDimmingValue", device.getDimmingValue());
		cv.put("fldColorValue", device.getColorValue());
		db.update("T_DeviceInfo", cv, "_id=?", new String[]{device.getId()+""});
	}
	
	public void delete(PositionSensorModel device){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Matches only on _id; the other fields of the model play no part.
		db.delete("T_DeviceInfo", "_id=?", new String[]{device.getId()+""});
	}
	public void deleteForBridge() {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Removes every row with fldType 0, however many there are.
		db.delete("T_DeviceInfo", "fldType=?", new String[]{0+""});
	}
	public void deleteAll(){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		// Removes every row of the table, whatever its type.
		db.execSQL("delete from T_DeviceInfo " );
	}
}
