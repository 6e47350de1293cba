/*
 * Defines the SQLite schema of the survey database and the table and column names that
 * SurveyDataSource builds its queries from. onCreate builds all six tables through createTable,
 * each with an autoincrement id column followed by integer and then text columns. Any version
 * change, and resetToLatest, goes through onUpgrade, which drops every table and calls onCreate
 * again, so all stored data is lost.
 */
package nl.evrelia.android.survey.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SurveyDbHelper extends SQLiteOpenHelper {

    public static final String TABLE_CFG_GROUP = "cfg_group";

    public static final String TABLE_CFG_ITEM = "cfg_item";

    public static final String TABLE_ENTRY_GROUP = "entry_group";

    public static final String TABLE_ENTRY_ITEM = "entry_item";

    public static final String TABLE_SUBJECT = "subject";

    public static final String TABLE_CONSTANT = "constants";
    
    public static final String COLUMN_ID = "id";

    public static final String COLUMN_ID_CFG_GROUP = "id_cfg_group";
    
    public static final String COLUMN_ID_CFG_ITEM = "id_cfg_item";
    
    public static final String COLUMN_ID_ENTRY_GROUP = "id_entry_group";
    
    public static final String COLUMN_ID_SUBJECT = "id_subject";
    
    /**
     * Used both for names and, in the constants table, for the constant's name.
     */
    public static final String COLUMN_NAME = "namestr";
    
    public static final String COLUMN_KEY = "key";
    
    public static final String COLUMN_TIME = "timestamp";
    
    public static final String COLUMN_SORT = "sort";
    
    public static final String COLUMN_TYPE = "type";
    
    public static final String COLUMN_QUESTION = "question";
    
    public static final String COLUMN_CONFIG = "config";
    
    public static final String COLUMN_VALUE = "value";
    
    public static final String COLUMN_ISOPEN = "isopen";

    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade on the next open, which wipes all tables.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Both the drop loop in onUpgrade and emptyDatabase walk this list, so a new table must be
     * added here as well.
     */
    public static final String[] ALL_TABLES_ARRAY = {
    		TABLE_CFG_GROUP, TABLE_CFG_ITEM, TABLE_ENTRY_GROUP, TABLE_ENTRY_ITEM, TABLE_SUBJECT, TABLE_CONSTANT
    };

    SurveyDbHelper(Context context) {
    	// The database file is named "SurveyData"; no cursor factory is given.
    	super(context, "SurveyData", null, DATABASE_VERSION);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
    	this.createTable(database, TABLE_CFG_GROUP, null, new String[] { COLUMN_NAME, COLUMN_KEY, COLUMN_SORT });
    	this.createTable(database, TABLE_CFG_ITEM, 
    			new String[] { COLUMN_ID_CFG_GROUP, COLUMN_TYPE, COLUMN_SORT },
    			new String[] { COLUMN_NAME, COLUMN_QUESTION, COLUMN_CONFIG, COLUMN_KEY });
    	this.createTable(database, TABLE_ENTRY_GROUP, 
    			new String[] { COLUMN_ID_CFG_GROUP, COLUMN_ID_SUBJECT, COLUMN_TIME, COLUMN_ISOPEN }, 
    			null);
    	this.createTable(database, TABLE_ENTRY_ITEM, 
    			new String[] { COLUMN_ID_ENTRY_GROUP, COLUMN_ID_CFG_ITEM }, 
    			new String[] { COLUMN_VALUE });
    	this.createTable(database, TABLE_SUBJECT, 
    			new String[] { COLUMN_ID_SUBJECT }, 
    			new String[] { COLUMN_NAME });
    	this.createTable(database, TABLE_CONSTANT, 
    			null, 
    			new String[] { COLUMN_NAME, COLUMN_VALUE });
   }

	private void createTable(SQLiteDatabase database, String tableName,
			String[] intFields, String[] textFields) {

		// E.g. a call for constants with no integer fields and {namestr, value} as text fields
		// builds "CREATE TABLE constants (id integer primary key autoincrement , namestr text,
		// value text )".
		String sql = "CREATE TABLE " 
				+ tableName + " ("
				+ COLUMN_ID + " integer primary key autoincrement ";

		if (intFields != null)
			for (String field : intFields)
				sql += ", " + field + " integer";
		
		if (textFields != null)
			for (String field : textFields)
				sql += ", " + field + " text";
		
		sql += " )";
		
		database.execSQL(sql);
		
	}

    @Override
    public void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
    }

    // Drops and recreates all tables at the current version
    public void resetToLatest(SQLiteDatabase database) {
    	// -1 stands for an old version; any oldVersion is accepted, since onUpgrade only checks
    	// the new one.
    	this.onUpgrade(database, -1, DATABASE_VERSION);
    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    	Log.i("TEMP", oldVersion + " to " + newVersion);
    	// Only a target above DATABASE_VERSION is refused; an equal or lower one proceeds to the
    	// drop and recreate.
    	if (newVersion > DATABASE_VERSION) {
    		throw new RuntimeException("Woops, going from version " + oldVersion + " to version " + newVersion + " is not supported.");
    	}
    	// We're going to drop all tables and just create new ones...
    	for (String tableName : ALL_TABLES_ARRAY) {
    		try {
    			// A table that does not exist makes DROP TABLE throw; the exception is ignored so
    			// the remaining tables are still dropped.
    			database.execSQL("DROP TABLE " + tableName);
    		} catch (SQLiteException e) {
    			// just carry on...
    		}
    	}
    	// Recreates all tables empty at the current layout.
    	this.onCreate(database);
    }

}
