/*
 * Reads and writes rows of the T_GroupInfo table as GroupsModel objects through the shared
 * DataBaseManager, and keeps an in-memory list of group unicast addresses not yet taken. Every
 * query maps rows with getModel, and single-row lookups return the first match or null. The
 * address list starts null and is built on first use by genAvailableGroupId from the Utils address
 * range minus the addresses already stored. After that, insert and delete adjust it only if it
 * exists, while deleteAll, importByString and groupImportOK rebuild it. export and importByString
 * share one JSON shape, so an export loads back with the same _id values.
 */
package com.cynorix.lsbu.biczone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoDao {
	/**
	 * Obtained once per DAO from DataBaseManager.getInstance; every method opens its database
	 * through it.
	 */
	private DataBaseManager dataBaseManager;
	/**
	 * Log tag passed to GlobalClass.myLoge.
	 */
	private String TAG = this.getClass().getSimpleName();

	public GroupInfoDao(Context context) {
		dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Looks columns up by name, so it works with SELECT * whatever the table's column order; a
	 * column missing from the cursor makes getColumnIndex return -1 and the getter call fails.
	 */
	private GroupsModel getModel(Cursor cursor) {
		GroupsModel model = new GroupsModel();
		model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		model.setName(cursor.getString(cursor.getColumnIndex("fldGroupName")));
		model.setUnicastAddress(cursor.getInt(cursor.getColumnIndex("fldUnicastAddress")));
		model.setOnOffAddress(cursor.getInt(cursor.getColumnIndex("fldOnOffAddress")));
		model.setLightAddress(cursor.getInt(cursor.getColumnIndex("fldLightAddress")));
		model.setLightSceneSetupAddr(cursor.getInt(cursor.getColumnIndex("fldLightSceneSetupAddr")));
		model.setLightSceneAddr(cursor.getInt(cursor.getColumnIndex("fldLightSceneAddr")));
		model.setColorAddress(cursor.getInt(cursor.getColumnIndex("fldColorAddress")));
		model.setColorSceneSetupAddr(cursor.getInt(cursor.getColumnIndex("fldColorSceneSetupAddr")));
		model.setColorSceneAddr(cursor.getInt(cursor.getColumnIndex("fldColorSceneAddr")));
		model.setPublishAddress(cursor.getInt(cursor.getColumnIndex("fldPublishAddress")));
		model.setDimmingValue(cursor.getInt(cursor.getColumnIndex("fldDimmingValue")));
		model.setColorValue(cursor.getInt(cursor.getColumnIndex("fldColorValue")));
		model.setBindSenserDeviceID(cursor.getInt(cursor.getColumnIndex("fldBindSenserDeviceID")));
		model.setBindSensorElementIndex(cursor.getInt(cursor.getColumnIndex("fldBindSensorElementIndex")));
		model.setGroupDescription(cursor.getString(cursor.getColumnIndex("fldDescription")));
		model.setSwitchState(cursor.getInt(cursor.getColumnIndex("fldSwitchState")));
		model.setUsedState(cursor.getInt(cursor.getColumnIndex("fldUsedState")));
		return model;
	}

	/**
	 * Returns the row with this _id, or null when none matches; the id is bound as a string
	 * argument.
	 */
	public GroupsModel findWithId(int id) {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE _id=? ", new String[] { id + "" });
		GroupsModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	/**
	 * Returns a row whose fldUnicastAddress equals address, or null; with no ORDER BY, which of
	 * several matching rows comes back is not fixed.
	 */
	public GroupsModel findWithUnicastAddress(int address) {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE fldUnicastAddress=? ", new String[] { address + "" });
		GroupsModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	/**
	 * 获取最后一条记录
	 */
	public GroupsModel findLastRecord() {
		// Sorting by _id descending with LIMIT 0,1 (offset 0, one row) yields the row with the
		// highest _id, or null on an empty table.
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo ORDER BY _id DESC LIMIT 0,1 ", null);
		GroupsModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	/**
	 * Returns the first row with fldUsedState 0 (no ORDER BY, so which one is unspecified), or
	 * null.
	 */
	public GroupsModel findUnusedGroup() {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE fldUsedState = 0 ", null);
		GroupsModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}

	public List<GroupsModel> findAllForUsedGroup() {
		List<GroupsModel> modes = new ArrayList<GroupsModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		GroupsModel model = null;
		// Only rows marked 1 are returned; an empty list when there are none.
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE fldUsedState = 1 ", null);
		while (cursor.moveToNext()) {
			model = new GroupsModel();
			model = getModel(cursor);
			modes.add(model);
		}
		cursor.close();
		return modes;
	}

	/**
	 * 列出所有群組
	 */
	public List<GroupsModel> findAll() {
		List<GroupsModel> modes = new ArrayList<GroupsModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		GroupsModel model = null;
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo ", null);
		while (cursor.moveToNext()) {
			model = new GroupsModel();
			model = getModel(cursor);
			modes.add(model);
		}
		cursor.close();
		return modes;
	}

	/**
	 * 列出所有轻松组群
	 */
	public List<GroupsModel> findAllEzGroup() {
		List<GroupsModel> modes = new ArrayList<GroupsModel>();
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		GroupsModel model = null;
		// Keeps rows whose unicast address lies between 49168 and 49407 inclusive, compared in the
		// query; an empty list when none match.
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE fldUnicastAddress >= ? AND fldUnicastAddress <= ? ",
				new String[] { "49168", "49407" });
		while (cursor.moveToNext()) {
			model = new GroupsModel();
			model = getModel(cursor);
			modes.add(model);
		}
		cursor.close();
		return modes;
	}

	/**
	 * Inserts a new row and lets the database assign _id, since the model's id is not written. If
	 * the free-address list has been built, the group's unicast address is taken out of it.
	 */
	public void insert(GroupsModel modes) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldGroupName", modes.getName());
		cv.put("fldUnicastAddress", modes.getUnicastAddress());
		cv.put("fldOnOffAddress", modes.getOnOffAddress());
		cv.put("fldLightAddress", modes.getLightAddress());
		cv.put("fldLightSceneSetupAddr", modes.getLightSceneSetupAddr());
		cv.put("fldLightSceneAddr", modes.getLightSceneAddr());
		cv.put("fldColorAddress", modes.getColorAddress());
		cv.put("fldColorSceneSetupAddr", modes.getColorSceneSetupAddr());
		cv.put("fldColorSceneAddr", modes.getColorSceneAddr());
		cv.put("fldPublishAddress", modes.getPublishAddress());
		cv.put("fldDimmingValue", modes.getDimmingValue());
		cv.put("fldColorValue", modes.getColorValue());
		cv.put("fldBindSenserDeviceID", modes.getBindSenserDeviceID());
		cv.put("fldBindSensorElementIndex", modes.getBindSensorElementIndex());
		cv.put("fldDescription", modes.getGroupDescription());
		cv.put("fldSwitchState", modes.getSwitchState());
		cv.put("fldUsedState", modes.getUsedState());
		db.insert("T_GroupInfo", null, cv);
		if (null != available_group_id) {
			// new Integer makes this call remove(Object), which drops that value; a plain int
			// would call remove(int) and drop the element at that index instead. An address not in
			// the list leaves it unchanged.
			available_group_id.remove(new Integer(modes.getUnicastAddress()));
		}
	}

	/**
	 * Overwrites every column of the row whose _id matches modes.getId(); no row changes if the id
	 * is absent. The free-address list is not touched, so changing fldUnicastAddress here neither
	 * releases the old address nor reserves the new one.
	 */
	public void update(GroupsModel modes) {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("fldGroupName", modes.getName());
		cv.put("fldUnicastAddress", modes.getUnicastAddress());
		cv.put("fldOnOffAddress", modes.getOnOffAddress());
		cv.put("fldLightAddress", modes.getLightAddress());
		cv.put("fldLightSceneSetupAddr", modes.getLightSceneSetupAddr());
		cv.put("fldLightSceneAddr", modes.getLightSceneAddr());
		cv.put("fldColorAddress", modes.getColorAddress());
		cv.put("fldColorSceneSetupAddr", modes.getColorSceneSetupAddr());
		cv.put("fldColorSceneAddr", modes.getColorSceneAddr());
		cv.put("fldPublishAddress", modes.getPublishAddress());

		cv.put("fldDimmingValue", modes.getDimmingValue());
		cv.put("fldColorValue", modes.getColorValue());
		cv.put("fldBindSenserDeviceID", modes.getBindSenserDeviceID());
		cv.put("fldBindSensorElementIndex", modes.getBindSensorElementIndex());
		cv.put("fldDescription", modes.getGroupDescription());
		cv.put("fldSwitchState", modes.getSwitchState());
		cv.put("fldUsedState", modes.getUsedState());
		db.update("T_GroupInfo", cv, "_id=?", new String[] { modes.getId() + "" });
	}

	/**
	 * Null input is ignored. The row is deleted by _id, and its unicast address goes back to the
	 * free list only if the list exists and the address passes the pool check below. Returned
	 * addresses are appended at the end, so they are handed out after the ones left from the
	 * initial fill.
	 */
	public void delete(GroupsModel modes) {
		if (null != modes) {
			SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
			db.delete("T_GroupInfo", "_id=?", new String[] { modes.getId() + "" });
			if (null != available_group_id) {
				int id = modes.getUnicastAddress();
				// only addresses from the generated pool (49168 + 10 * n) are given back
				if ((id >= Utils.GROUP_ADDRESS_INIT) && (id <= Utils.GROUP_ADDRESS_STD_MAX) && ((id - Utils.GROUP_ADDRESS_INIT) % Utils.GROUP_ADDRESS_STEP == 0)) {
					available_group_id.add(modes.getUnicastAddress());
				}
			}
		}
	}

	/**
	 * Empties the table, then resets the free list to the full range, which matches because no row
	 * holds an address any more; the autoincrement counter is left as it is.
	 */
	public void deleteAll() {
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.execSQL("delete from T_GroupInfo ");
		this.reSetAvailableGroupId();
	}

	/**
	 * Fills a new list with every address from GROUP_ADDRESS_INIT to GROUP_ADDRESS_STD_MAX in
	 * steps of GROUP_ADDRESS_STEP, without looking at stored rows, so it only matches the table
	 * when no row holds a pool address.
	 */
	public void reSetAvailableGroupId() {
		available_group_id = new ArrayList<Integer>();
		for (int id = Utils.GROUP_ADDRESS_INIT; id <= Utils.GROUP_ADDRESS_STD_MAX; id += Utils.GROUP_ADDRESS_STEP) {
			available_group_id.add(new Integer(id));
		}
	}

	/**
	 * Builds one JSON object per row, holding "id" (the row's _id) and "data" (the GroupsModel
	 * serialized by Gson and reparsed into a JSONObject). An empty table gives an empty array.
	 */
	public JSONArray export() throws Exception {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		JSONArray pJsonArr = new JSONArray();
		String json = "";
		GroupsModel model = null;
		Gson gson = new Gson();
		int _id = 0;
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo ", null);
		while (cursor.moveToNext()) {
			model = new GroupsModel();
			model = getModel(cursor);
			_id = model.getId();
			JSONObject pJson = new JSONObject();
			pJson.put("id", _id);
			json = gson.toJson(model);
			JSONObject jobj = new JSONObject(json);
			pJson.put("data", jobj);
			pJsonArr.put(pJson);
		}
		cursor.close();
		return pJsonArr;
	}

	/**
	 * Expects the array shape written by export and replaces the whole table with it, keeping each
	 * entry's _id. Only "data" is read; the outer "id" is ignored in favour of the id inside the
	 * serialized model.
	 */
	public void importByString(String jsonStr) throws Exception {
		GlobalClass.myLoge(TAG, "importByString start");
		SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
		db.beginTransaction();
		try {
		// Drops the table's autoincrement counter so that numbering continues from the imported
		// ids rather than from the old ones.
		db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'T_GroupInfo' ");
		db.execSQL("delete from T_GroupInfo ");
		GlobalClass.myLoge(TAG, "importByString delete ok ");
		JSONArray array = new JSONArray(jsonStr);
		for (int i = 0; i < array.length(); i++) {
			JSONObject pJson = array.getJSONObject(i);
			// getString on a nested object returns its JSON text, which Gson then parses back into
			// a GroupsModel.
			String jsonData = pJson.getString("data");
			Gson gson = new Gson();
			GroupsModel models = gson.fromJson(jsonData, GroupsModel.class);
			ContentValues cv = new ContentValues();
			cv.put("_id", models.getId());
			cv.put("fldGroupName", models.getName());
			cv.put("fldUnicastAddress", models.getUnicastAddress());
			cv.put("fldOnOffAddress", models.getOnOffAddress());
			cv.put("fldLightAddress", models.getLightAddress());
			cv.put("fldLightSceneSetupAddr", models.getLightSceneSetupAddr());
			cv.put("fldLightSceneAddr", models.getLightSceneAddr());
			cv.put("fldColorAddress", models.getColorAddress());
			cv.put("fldColorSceneSetupAddr", models.getColorSceneSetupAddr());
			cv.put("fldColorSceneAddr", models.getColorSceneAddr());
			cv.put("fldPublishAddress", models.getPublishAddress());
			cv.put("fldDimmingValue", models.getDimmingValue());
			cv.put("fldColorValue", models.getColorValue());
			cv.put("fldBindSenserDeviceID", models.getBindSenserDeviceID());
			cv.put("fldBindSensorElementIndex", models.getBindSensorElementIndex());
			cv.put("fldDescription", models.getGroupDescription());
			cv.put("fldSwitchState", models.getSwitchState());
			cv.put("fldUsedState", models.getUsedState());
			// The delete and the inserts run in one transaction; a parse error partway rolls them
			// back and keeps the old rows.
			db.insert("T_GroupInfo", null, cv);
		}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		GlobalClass.myLoge(TAG, "importByString all ok ");
		// Clearing the list before genAvailableGroupId forces a rebuild from the imported rows,
		// because genAvailableGroupId does nothing while a list exists. This is reached only after
		// the transaction commits, since an exception leaves the method first.
		available_group_id = null;
		genAvailableGroupId();
	}

	/**
	 * Discards the free list and rebuilds it from the rows now stored.
	 */
	public void groupImportOK() {
		available_group_id = null;
		genAvailableGroupId();
	}

	/**
	 * Empties the table and sets the stored counter to 1, so the next autoincrement _id is 2; any
	 * failure is only logged. The free list is not reset here, so a list built earlier still
	 * reflects the deleted rows.
	 */
	public void initGroupInfoData() {
		try {
			SQLiteDatabase db = dataBaseManager.getWriteableDatabase();
			db.execSQL("delete from T_GroupInfo ");
			db.execSQL("UPDATE SQLITE_SEQUENCE SET seq = 1 WHERE name = 'T_GroupInfo' ");
			GlobalClass.myLoge(TAG, "initGroupInfoData delete ok ");
		} catch (Exception e) {
			GlobalClass.myLoge(TAG, "initGroupInfoData Exception:" + e.getMessage());
		}
	}

	/**
	 * Null means not built yet; insert and delete change it only when it is not null. Values are
	 * Integer objects, so removals must pass an Integer.
	 */
	private ArrayList<Integer> available_group_id = null;

	/**
	 * Runs only when the list is null. It adds every address of the range, then removes each
	 * stored row's unicast address, so one findAll runs per rebuild. Stored addresses outside the
	 * range leave the list as it is.
	 */
	private void genAvailableGroupId() {
		if (null == available_group_id) {
			available_group_id = new ArrayList<Integer>();
			for (int id = Utils.GROUP_ADDRESS_INIT; id <= Utils.GROUP_ADDRESS_STD_MAX; id += Utils.GROUP_ADDRESS_STEP) {
				available_group_id.add(new Integer(id));
			}
			List<GroupsModel> models = findAll();
			if (null != models) {
				int len = models.size();
				GroupsModel model;
				int unicastAddress;
				for (int i = 0; i < len; i++) {
					model = models.get(i);
					if (null != model) {
						unicastAddress = model.getUnicastAddress();
						available_group_id.remove(new Integer(unicastAddress));
					}
				}
			}
		}
	}

	/**
	 * Builds the list if needed and returns its first entry only when that entry lies within
	 * GROUP_ADDRESS_INIT..GROUP_ADDRESS_MAX, otherwise -1. An out-of-range first entry gives -1
	 * even if later entries would pass.
	 */
	public int getAvailableIdEz() {
		genAvailableGroupId();
		if (available_group_id.size() > 0) {
			GlobalClass.myLoge(TAG, "available_group_id.get(0):" + available_group_id.get(0));
			if (available_group_id.get(0) >= Utils.GROUP_ADDRESS_INIT && available_group_id.get(0) <= Utils.GROUP_ADDRESS_MAX) {
				return available_group_id.get(0);
			}
		}
		return -1;
	}

	/**
	 * Same as getAvailableIdEz without the GROUP_ADDRESS_MAX check: the first free address, or -1
	 * when the list is empty.
	 */
	public int getAvailableIdStd() {
		genAvailableGroupId();
		if (available_group_id.size() > 0) {
			return available_group_id.get(0);
		}
		return -1;
	}

	/**
	 * Returns a row whose fldLightSceneAddr equals the value, or null when none matches.
	 */
	public GroupsModel findWithLightSceneAddr(int lightSceneAddr) {
		SQLiteDatabase db = dataBaseManager.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM T_GroupInfo WHERE fldLightSceneAddr=? ", new String[] { lightSceneAddr + "" });
		GroupsModel model = null;
		if (cursor.moveToNext()) {
			model = getModel(cursor);
		}
		cursor.close();
		return model;
	}
}
