/*
 * Stores publication settings in T_Publication, converts rows to and from PublicationModel, and
 * can export every row as a JSON array. getModel looks up each column by name, so it works with
 * the "SELECT *" queries whatever order the columns have. update and delete find rows by
 * fldUnicastAddress, not by _id, so they act together on all rows that share one unicast address.
 * The type column holds an integer that PublicationType.get maps to a type on read and getTypeId
 * maps back on write.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.PublicationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicationDao {
	private String TAG = this.getClass().getSimpleName();
	private DataBaseManager dataBaseManager ;
	
	public PublicationDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}
	
	/**
	 * Because columns are found by name, adding columns to the table does not shift the values
	 * read here. Renaming one of these six columns would break it.
	 */
	private PublicationModel getModel(Cursor cursor){
		PublicationModel model = new PublicationModel();
		model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		model.setUnicastAddress(cursor.getInt(cursor.getColumnIndex("fldUnicastAddress")));
		model.setSubscriborAddress(cursor.getInt(cursor.getColumnIndex("fldSubscriborAddress")));
		model.setType(PublicationType.get(cursor.getInt(cursor.getColumnIndex("fldType"))));
		model.setCadence(cursor.getInt(cursor.getColumnIndex("fldCadence")));
		model.setPropertyHex(cursor.getString(cursor.getColumnIndex("fldPropertyHex")));
		return model;
	}
	
	/**
	 * Returns every publication row, or an empty list when the table is empty.
	 */
	public List<PublicationModel> find(){
		List<PublicationModel> models = new ArrayList<PublicationModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_Publication ", null);
		while(cursor.moveToNext()){
			PublicationModel model = new PublicationModel();
			model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}

	/**
	 * Several rows can share one unicast address, so this returns a list rather than a single
	 * model.
	 */
	public List<PublicationModel> find(int unicastAddress){
		List<PublicationModel> models = new ArrayList<PublicationModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_Publication WHERE fldUnicastAddress=? ", new String[]{unicastAddress+""});
		while(cursor.moveToNext()){
			PublicationModel model = new PublicationModel();
			model = getModel(cursor);
			models.add(model);
		}
		cursor.close();
		return models;
	}
	
	/**
	 * _id is not written, so the database assigns it. The model's id is neither read nor updated
	 * here.
	 */
	public void insert(PublicationModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldUnicastAddress",model.getUnicastAddress());
		cv.put("fldSubscriborAddress",model.getSubscriborAddress());
		cv.put("fldType",model.getType().getTypeId());
		cv.put("fldCadence",model.getCadence());
		cv.put("fldPropertyHex",model.getPropertyHex());
		db.insert("T_Publication", null, cv);
	}
	
	/**
	 * Every row with the model's unicast address gets the same subscriber, type, cadence and
	 * property values. The unicast address and _id themselves are left unchanged.
	 */
	public void update(PublicationModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldSubscriborAddress",model.getSubscriborAddress());
		cv.put("fldType",model.getType().getTypeId());
		cv.put("fldCadence",model.getCadence());
		cv.put("fldPropertyHex",model.getPropertyHex());
		db.update("T_Publication", cv, "fldUnicastAddress=?", new String[]{model.getUnicastAddress()+""});
	}
	
	/**
	 * Deletes all rows with the model's unicast address, not only the row matching the model's id.
	 */
	public void delete(PublicationModel model){
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.delete("T_Publication", "fldUnicastAddress=?", new String[]{model.getUnicastAddress()+""});
	}

	/**
	 * Writes one JSON object per row, using the keys unicastAddress, subscriborAddress, type,
	 * cadence and propertyHex. The type is stored as its numeric id, the same form the column
	 * holds, so the export omits only _id. The throws clause comes from the JSON put calls.
	 */
	public JSONArray export() throws Exception{
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		JSONArray jsonArray = new JSONArray();
		Cursor cursor = db.rawQuery("SELECT * FROM T_Publication ", null);
		while(cursor.moveToNext()){
			PublicationModel model = new PublicationModel();
			model = getModel(cursor);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("unicastAddress",model.getUnicastAddress());
			jsonObject.put("subscriborAddress",model.getSubscriborAddress());
			jsonObject.put("type",model.getType().getTypeId());
			jsonObject.put("cadence",model.getCadence());
			jsonObject.put("propertyHex",model.getPropertyHex());
			jsonArray.put(jsonObject);
		}
		cursor.close();
		return jsonArray;
	}
}
