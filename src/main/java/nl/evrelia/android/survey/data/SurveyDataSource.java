/*
 * Stores and reads the survey data in SQLite through a SurveyDbHelper: question groups (cfg_group)
 * and their questions (cfg_item), a subject's answer sessions (entry_group) and answers
 * (entry_item), subjects, and named constants. Callers must call open() before any query, because
 * every method uses the database handle that open() sets. Each lookup runs a query, turns the rows
 * into model objects with a cursorTo* converter and closes the cursor. Removing an entry group or
 * setting a constant also calls the handlers registered through addEventListener, synchronously
 * and in the order they were added.
 */
package nl.evrelia.android.survey.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SurveyDataSource {

	/**
	 * Null until open() runs; every query and write goes through this handle.
	 */
	private SQLiteDatabase database;
	private SurveyDbHelper dbHelper;
	/**
	 * Handlers per event type; a list is created the first time a type gets a handler.
	 */
	private Map<DataSourceEventType, List<DataSourceEventHandler> > eventHandlers
		= new HashMap<DataSourceEventType, List<DataSourceEventHandler>>();
	/**
	 * Cached enum values, indexed by the ordinal stored in the cfg_item type column, so reordering
	 * or inserting constants in MeasurementType would change what already stored rows mean (e.g. a
	 * stored 2 reads back as SCALE).
	 */
	private final MeasurementType[] measurementType = MeasurementType.values();

	private boolean isOpen = false;

	public enum MeasurementType {
		NOTE, YESNO, SCALE, OPTIONS, ROLLER, DATE_ROLLER, ROLLER_WEIGHT, ROLLER_LENGTH, ROLLER_TIME
	}

	public enum DataSourceEventType {
		ENTRY_GROUP_CHANGED, CONSTANT_CHANGED
	}

	public enum Order {
		ASC, DESC
	}

	public SurveyDataSource(Context context) {
		dbHelper = new SurveyDbHelper(context);
		Log.i(getClass().getName(), "Created");
	}

	// Adding database handling methods

	public void open() throws SQLException {
		// Opening the writable database makes the helper create or upgrade the tables first if
		// needed.
		database = dbHelper.getWritableDatabase();
		isOpen = true;
		Log.i(this.getClass().toString(), "Database open");
	}

	/**
	 * Only the helper is closed; the database field keeps its old reference, so callers should
	 * check isOpen() rather than the handle.
	 */
	public void close() {
		isOpen = false;
		dbHelper.close();
		Log.i(getClass().getName(), "Database closed");
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	/**
	 * Registering the same handler twice means it is called twice per event.
	 */
	public void addEventListener(DataSourceEventType eventType, DataSourceEventHandler eventHandler) {
		if (eventHandlers.get(eventType) == null)
			eventHandlers.put(eventType, new ArrayList<DataSourceEventHandler>());
		eventHandlers.get(eventType).add(eventHandler);
	}

	/**
	 * Handlers run on the caller's thread, one after another; with none registered for the type,
	 * nothing happens.
	 */
	public void triggerEvent(DataSourceEventType eventType, Object payload) {
		List<DataSourceEventHandler> handlers = eventHandlers.get(eventType);
		if (handlers != null)
			for (DataSourceEventHandler eventHandler : handlers)
				eventHandler.trigger(eventType, payload);
	}
	
	/**
	 * Returns the group's questions ordered by their sort column; an unknown group id gives an
	 * empty list.
	 */
	public List<CfgItem> getCfgItemsInCfgGroup(long cfgGroupId) {
		List<CfgItem> items = new ArrayList<CfgItem>();
		final String orderBy = SurveyDbHelper.COLUMN_SORT;
		String selection = SurveyDbHelper.COLUMN_ID_CFG_GROUP + " = " + cfgGroupId;
		Cursor cursor = database.query(
				SurveyDbHelper.TABLE_CFG_ITEM, null, selection, null, null, null, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			CfgItem item = cursorToCfgItem(cursor);
			items.add(item);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return items;
	}

	/**
	 * Deletes each question of the group and then the group itself, returning the group's id, or
	 * -1 when no group has the key; entry groups and entry items are not touched.
	 */
	public long removeCfgGroupByKey(String key) {
		long id = -1;
		CfgGroup cfgGroup = this.getCfgGroup(key);
		if (cfgGroup == null)
			return id;
		List<CfgItem> items = this.getCfgItemsInCfgGroup(cfgGroup.getId());
		Iterator<CfgItem> item = items.iterator();
		while (item.hasNext()) {
			this.removeById(SurveyDbHelper.TABLE_CFG_ITEM, item.next().getId());
		}
		this.removeById(SurveyDbHelper.TABLE_CFG_GROUP, cfgGroup.getId());
		return cfgGroup.getId();
	}

	/**
	 * Remove all existing entries belonging to the CfgGroup with the
	 * given key of the given subject
	 * @param subjectId
	 * @param cfgGroupKey
	 */
	public void removeAllEntriesByKey(int subjectId, String cfgGroupKey) {
		CfgGroup cfgGroup = this.getCfgGroup(cfgGroupKey);
		if (cfgGroup == null)
			return;
        List<EntryGroup> entryGroups = this.getEntryGroups(subjectId, cfgGroup.getId());
		for (EntryGroup entryGroup : entryGroups) {
			this.removeEntryGroupById(entryGroup.getId());	
		}
	}

	/**
	 * The group row is deleted first, but its items are still found afterwards because
	 * getEntryItems selects on the entry_item column id_entry_group, not on the group row. The
	 * event fires once, with the removed id as payload.
	 */
	public void removeEntryGroupById(long id) {
		this.removeById(SurveyDbHelper.TABLE_ENTRY_GROUP, id);
		for (EntryItem entryItem : this.getEntryItems(id).values()) {
			this.removeById(SurveyDbHelper.TABLE_ENTRY_ITEM, entryItem.getId());
		}
		this.triggerEvent(DataSourceEventType.ENTRY_GROUP_CHANGED, id);
	}
	
	public void removeEntryItemById(long id) {
		this.removeById(SurveyDbHelper.TABLE_ENTRY_ITEM, id);
	}
	
	private void removeById(String table, long id) {
		database.delete(table, SurveyDbHelper.COLUMN_ID + " = " + id, null);
	}
	
	/**
	 * Drops and recreates all tables, losing every row, whereas emptyDatabase keeps the tables and
	 * deletes only their rows.
	 */
	public void resetDatabase() {
		dbHelper.resetToLatest(database);
	}

	/**
	 * Neither this method nor resetDatabase fires any event.
	 */
	public void emptyDatabase() {
		for (String table : SurveyDbHelper.ALL_TABLES_ARRAY) {
			database.execSQL("DELETE FROM `" + table + "`");
		}
	}

	/**
	 * Returns a cursor already on the matching row, which the caller must close, or null when no
	 * row has the id, in which case the cursor has already been closed here.
	 */
	private Cursor getCursorAndMoveToFirst(String tableName, long id) {
		String whereClause = SurveyDbHelper.COLUMN_ID + " = " + id;
		Cursor cursor = database.query(tableName, null, whereClause, null, null, null, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			cursor = null;
		}
		return cursor;
	}

	/**
	 * Joins entries as key=value separated by ';', in the map's iteration order, e.g. {min=1,
	 * max=5} may become "min=1;max=5". Keys or values that contain ';' or '=' will not read back
	 * the same.
	 */
	private String map2string(Map<String, String> map) {
		String query = "";
		for (String key : map.keySet()) {
			query += (query.length() > 0 ? ";" : "") + key + "=" + map.get(key);
		}
		return query;
	}

	/**
	 * Keeps only pieces that split into exactly two parts around '=': "a=1;b;c=2=3" gives {a=1},
	 * and "" gives an empty map.
	 */
	private Map<String, String> string2map(String query) {
		Map<String, String> map = new HashMap<String, String>();
		String[] pairs = query.split(";");
		for (String pair : pairs) {
			String[] keyVal = pair.split("\\=");
			if (keyVal.length == 2) {
				map.put(keyVal[0], keyVal[1]);
			}
		}
		return map;
	}

	// Methods dealing with cfg_group and cfg_item

	public CfgGroup createCfgGroup(String name, String key) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_NAME, name);
		values.put(SurveyDbHelper.COLUMN_KEY, key);
		// insert returns the new row id, which is read back so the caller gets the stored object.
		long insertId = database.insert(SurveyDbHelper.TABLE_CFG_GROUP, null, values);
		return this.getCfgGroup(insertId);
	}

	public CfgGroup getCfgGroup(long id) {
		Cursor cursor = getCursorAndMoveToFirst(SurveyDbHelper.TABLE_CFG_GROUP, id);
		// A missing row yields null, as for a key.
		if (cursor == null)
			return null;
		CfgGroup cfgGroup = cursorToCfgGroup(cursor);
		cursor.close();
		return cfgGroup;
	}

	// Hmm, this does not work well when there's more than one result...
	public CfgGroup getCfgGroup(String key) {
		// Matches the key as a bound argument; when several groups share the key, the first row
		// returned wins.
		CfgGroup cfgGroup = null;
		String sql = "select * from " + SurveyDbHelper.TABLE_CFG_GROUP
				+ " where " + SurveyDbHelper.COLUMN_KEY + " = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{key});
		if (cursor.moveToFirst()) {
			cfgGroup = cursorToCfgGroup(cursor);
		} else 
			Log.i(getClass().getName(), "No CfgGroup found with key '" + key + "'");
		cursor.close();
		return cfgGroup;
	}

	private CfgGroup cursorToCfgGroup(Cursor c) {
		String name = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_NAME));
		String key = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_KEY));
		// The id is read with getInt, so ids beyond the int range would not survive here.
		Integer id = c.getInt(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID));
		return new CfgGroup(id, name, key);
	}

	public CfgItem createCfgItem(
			String key, int cfgGroupId, int sort, 
			String name, MeasurementType type, String question, Map<String, String> config) {
		// The config map is flattened to text with map2string before it is stored.
		return this.createCfgItem(key, cfgGroupId, sort, name, type, question, map2string(config));
	}

	public CfgItem createCfgItem(
			String key, int cfgGroupId, int sort,
			String name, MeasurementType type, String question, String config) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_KEY, key);
		values.put(SurveyDbHelper.COLUMN_ID_CFG_GROUP, cfgGroupId);
		values.put(SurveyDbHelper.COLUMN_SORT, sort);
		values.put(SurveyDbHelper.COLUMN_QUESTION, question);
		values.put(SurveyDbHelper.COLUMN_NAME, name);
		// The type is stored as its ordinal; cursorToCfgItem maps it back through the
		// measurementType array.
		values.put(SurveyDbHelper.COLUMN_TYPE, type.ordinal());
		values.put(SurveyDbHelper.COLUMN_CONFIG, config);
		long insertId = database.insert(SurveyDbHelper.TABLE_CFG_ITEM, null, values);
		return this.getCfgItem(insertId);
	}

	public void updateCfgItem(
			long cfgItemId,
			String key, int cfgGroupId, int sort, 
			String name, MeasurementType type, String question, String config) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_KEY, key);
		values.put(SurveyDbHelper.COLUMN_ID_CFG_GROUP, cfgGroupId);
		values.put(SurveyDbHelper.COLUMN_SORT, sort);
		values.put(SurveyDbHelper.COLUMN_QUESTION, question);
		values.put(SurveyDbHelper.COLUMN_NAME, name);
		values.put(SurveyDbHelper.COLUMN_TYPE, type.ordinal());
		values.put(SurveyDbHelper.COLUMN_CONFIG, config);
		// Overwrites every column of the row with the given id; an id that matches no row changes
		// nothing.
		database.update(SurveyDbHelper.TABLE_CFG_ITEM, values, SurveyDbHelper.COLUMN_ID + " = ?", 
				new String[] { Long.toString(cfgItemId) });
	}

	public CfgItem getCfgItem(long id) {
		Cursor cursor = getCursorAndMoveToFirst(SurveyDbHelper.TABLE_CFG_ITEM, id);
		// A missing row yields null, as for a CfgGroup.
		if (cursor == null)
			return null;
		CfgItem cfgItem = this.cursorToCfgItem(cursor);
		cursor.close();
		return cfgItem;
	}

	private CfgItem cursorToCfgItem(Cursor c) {
		String name = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_NAME));
		MeasurementType t = measurementType[c.getInt(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_TYPE))];
		String config = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_CONFIG));
		// The stored config text is parsed back into a map with string2map.
		Map<String, String> m = string2map(config);
		String question = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_QUESTION));		
		String key = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_KEY));
		int id = c.getInt(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID));
		int cfgGroupId = c.getInt(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID_CFG_GROUP));
		return new CfgItem(id, key, cfgGroupId, name, t, question, m);
	}

	// Methods dealing with entries

	public EntryGroup createEntryGroup(long cfgGroupId, long subjectId) {
		// Uses the current time as the session time.
		return this.createEntryGroup(cfgGroupId, subjectId, new Date());
	}

	public EntryGroup createEntryGroup(long cfgGroupId, long subjectId, Date date) {	
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_ID_CFG_GROUP, cfgGroupId);
		values.put(SurveyDbHelper.COLUMN_ID_SUBJECT, subjectId);
		// Stored as milliseconds since the epoch; cursorToEntryGroup rebuilds the Date from the
		// same number.
		values.put(SurveyDbHelper.COLUMN_TIME, date.getTime());
		long insertId = database.insert(SurveyDbHelper.TABLE_ENTRY_GROUP, null, values);
		return this.getEntryGroup(insertId);
	}

	public EntryGroup getEntryGroup(long id) {
		Cursor cursor = getCursorAndMoveToFirst(SurveyDbHelper.TABLE_ENTRY_GROUP, id);
		// A missing row yields null and only a warning; the cursor is closed only when a row was
		// found, since getCursorAndMoveToFirst has already closed it otherwise.
		EntryGroup entry = (cursor == null ? null : cursorToEntryGroup(cursor));
		if (entry != null)
			cursor.close();
		else
			Log.w(getClass().getName(), "No EntryGroup found with id " + Long.toString(id));
		return entry;
	}

	public void updateEntryGroup(long entryGroupId, long cfgGroupId, long subjectId, Date date) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_ID_CFG_GROUP, cfgGroupId);
		values.put(SurveyDbHelper.COLUMN_ID_SUBJECT, subjectId);
		values.put(SurveyDbHelper.COLUMN_TIME, date.getTime());
		database.update(SurveyDbHelper.TABLE_ENTRY_GROUP, values, SurveyDbHelper.COLUMN_ID + " = ?", 
				new String[] { Long.toString(entryGroupId) });
	}

	private EntryGroup cursorToEntryGroup(Cursor c) {
		long cfgGroupId = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID_CFG_GROUP));
		Date date = new Date(c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_TIME)));
		long id = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID));
		long subjectId = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID_SUBJECT));
		return new EntryGroup(id, cfgGroupId, date, subjectId);
	}

	/**
	 * Returns the stored item read back by its new row id, or null if that read finds no row.
	 */
	public EntryItem createEntryItem(long cfgItemId, long entryGroupId, String value) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_ID_CFG_ITEM, cfgItemId);
		values.put(SurveyDbHelper.COLUMN_ID_ENTRY_GROUP, entryGroupId);
		values.put(SurveyDbHelper.COLUMN_VALUE, value);
		long insertId = database.insert(SurveyDbHelper.TABLE_ENTRY_ITEM, null, values);
		return this.getEntryItem(insertId);
	}

	private EntryItem getEntryItem(long id) {
		Cursor cursor = getCursorAndMoveToFirst(SurveyDbHelper.TABLE_ENTRY_ITEM, id);
		if (cursor == null)
			return null;
		EntryItem entryItem = cursorToEntryItem(cursor);
		cursor.close();
		return entryItem;
	}

	public void updateEntryItem(long entryItemId, long cfgItemId, long entryGroupId, String value) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_ID_CFG_ITEM, cfgItemId);
		values.put(SurveyDbHelper.COLUMN_ID_ENTRY_GROUP, entryGroupId);
		values.put(SurveyDbHelper.COLUMN_VALUE, value);
		database.update(SurveyDbHelper.TABLE_ENTRY_ITEM, values, SurveyDbHelper.COLUMN_ID + " = ?", 
				new String[] { Long.toString(entryItemId) });
	}

	private EntryItem cursorToEntryItem(Cursor c) {
		long cfgItemId = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID_CFG_ITEM));
		long entryGroupId = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID_ENTRY_GROUP));
		long id = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID));		
		String value = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_VALUE));
		return new EntryItem(id, entryGroupId, cfgItemId, value);
	}

	// Methods dealing with subjects

	public Subject createSubject(String name) {
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_NAME, name);
		long insertId = database.insert(SurveyDbHelper.TABLE_SUBJECT, null, values);
		return this.getSubject(insertId);
	}

	private Subject getSubject(long id) {
		Cursor cursor = getCursorAndMoveToFirst(SurveyDbHelper.TABLE_SUBJECT, id);
		if (cursor == null)
			return null;
		Subject subject = cursorToSubject(cursor);
		cursor.close();
		return subject;
	}

	private Subject cursorToSubject(Cursor c) {
		long id = c.getLong(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_ID));
		String name = c.getString(c.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_NAME));
		return new Subject(id, name);
	}

	public List<EntryGroup> getEntryGroups(long subjectId) {
		// Passing -1 as the group id drops the group filter, so every session of the subject is
		// returned, unordered.
		return this.getEntryGroups(subjectId, -1, null);
	}

	public List<EntryGroup> getEntryGroups(long subjectId, long cfgGroupId) {
		return this.getEntryGroups(subjectId, cfgGroupId, null);
	}
	
	public List<EntryGroup> getEntryGroupsByDate(long subjectId, long cfgGroupId, Order order) {
		// ASC yields "timestamp", which SQL sorts ascending by default, and so does a null order;
		// only DESC adds " DESC".
		String orderBy = SurveyDbHelper.COLUMN_TIME + (order == Order.DESC ? " DESC" : "");
		return this.getEntryGroups(subjectId, cfgGroupId, orderBy);
	}

	/**
	 * Any cfgGroupId of zero or below means no group filter; a null orderBy leaves the row order
	 * to SQLite.
	 */
	private List<EntryGroup> getEntryGroups(long subjectId, long cfgGroupId, String orderBy) {
		List<EntryGroup> entries = new ArrayList<EntryGroup>();
		String selection = SurveyDbHelper.COLUMN_ID_SUBJECT + " = " + subjectId;
		if (cfgGroupId > 0)
			selection += " AND " + SurveyDbHelper.COLUMN_ID_CFG_GROUP + " = " + cfgGroupId;
		Cursor cursor = database.query(SurveyDbHelper.TABLE_ENTRY_GROUP, null, selection, null, null, null, orderBy);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			EntryGroup entry = cursorToEntryGroup(cursor);
			entries.add(entry);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return entries;
	}

	public Map<String, EntryItem> getEntryItems(long entryGroupId) {
		Map<String, EntryItem> entries = new HashMap<String, EntryItem>();
		// Joins each answer to its question so the result can be keyed by the question's key
		// column.
		String table = SurveyDbHelper.TABLE_ENTRY_ITEM
				+ " LEFT JOIN " + SurveyDbHelper.TABLE_CFG_ITEM
				+ " ON " + SurveyDbHelper.TABLE_CFG_ITEM + "." + SurveyDbHelper.COLUMN_ID
				+ " = " + SurveyDbHelper.TABLE_ENTRY_ITEM + "." + SurveyDbHelper.COLUMN_ID_CFG_ITEM;
		String[] columns = {
				SurveyDbHelper.TABLE_ENTRY_ITEM + ".*", 
				SurveyDbHelper.TABLE_CFG_ITEM + "." + SurveyDbHelper.COLUMN_KEY 
		};
		// The selection column is unqualified; only entry_item has id_entry_group, so it does not
		// clash with the join.
		String selection = SurveyDbHelper.COLUMN_ID_ENTRY_GROUP + " = " + entryGroupId;
		Cursor cursor = database.query(table, columns, selection, null, null, null, null);
		cursor.moveToFirst();
		while (false == cursor.isAfterLast()) {
			String key = cursor.getString(
				cursor.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_KEY));
			// Items whose question no longer exists get a null key through the left join, and when
			// two items share a key the later row replaces the earlier one in the map.
			entries.put(key, cursorToEntryItem(cursor));
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return entries;
	}

	// Methods dealing with constants

	public String getConstantAsString(String key, String defaultVal) {
		String val = null;
		String selection = SurveyDbHelper.COLUMN_NAME + " = ?";
		Cursor cursor = database.query(SurveyDbHelper.TABLE_CONSTANT, null, selection, new String[] { key }, null, null, null);
		// A missing name returns the default; a stored value is returned as it is, even when it is
		// null.
		if (!cursor.moveToFirst()) {
			val = defaultVal;
		}
		else
			val = cursor.getString(cursor.getColumnIndexOrThrow(SurveyDbHelper.COLUMN_VALUE));
		cursor.close();
		return val;
	}

	public int getConstantAsInteger(String key, int defaultVal) {
		int val = defaultVal;
		// The default is passed on as text so a missing key parses back to it; a stored value that
		// is not a valid integer, e.g. "abc", also yields the default.
		String strVal = this.getConstantAsString(key, Integer.toString(val));
		try {
			val = Integer.parseInt(strVal);
		}
		catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	public long getConstantAsLong(String key, long defaultVal) {
		long val = defaultVal;
		// Same fallback as the integer getter: a missing key or an unparsable value gives the
		// default.
		String strVal = this.getConstantAsString(key, Long.toString(val));
		try {
			val = Long.parseLong(strVal);
		}
		catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	public double getConstantAsDouble(String key, double defaultVal) {
		double val = defaultVal;
		// Same fallback, parsing with Double.parseDouble.
		String strVal = this.getConstantAsString(key, Double.toString(val));
		try {
			val = Double.parseDouble(strVal);
		}
		catch (NumberFormatException e) {
			val = defaultVal;
		}
		return val;
	}

	public void setConstant(String key, String val) {
		// Deleting before inserting keeps at most one row per name when values are written through
		// this method.
		database.delete(SurveyDbHelper.TABLE_CONSTANT, SurveyDbHelper.COLUMN_NAME + " = ?",  new String[] { key });
		ContentValues values = new ContentValues();
		values.put(SurveyDbHelper.COLUMN_NAME, key);
		values.put(SurveyDbHelper.COLUMN_VALUE, val);
		database.insert(SurveyDbHelper.TABLE_CONSTANT, null, values);
		// Handlers receive the constant's name as payload, not its value.
		this.triggerEvent(DataSourceEventType.CONSTANT_CHANGED, key);
	}

	public void setConstant(String key, int val) {
		this.setConstant(key, Integer.toString(val));
	}

	public void setConstant(String key, long val) {
		this.setConstant(key, Long.toString(val));
	}

	public void setConstant(String key, double val) {
		this.setConstant(key, Double.toString(val));
	}

}
