/*
 * Stores one best result per sublevel in a single SQLite table keyed by sublevel index. Each row
 * holds trops, final score, time, accuracy and score. updateResult reads the stored trops through
 * getTropusCount and writes a row only when the new result beats the old one. Lookups return -1
 * when a sublevel has no row. removeOldResults, reset and a version change delete rows or the
 * whole table.
 */
package com.torrofen.rcg.levels;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseBooleanArray;

import com.torrofen.rcg.util.GameResult;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "adventure";
	
    private static final int DATABASE_VERSION = 1;
	 
    /**
     * Each row's id is the sublevel index, and id is the primary key, so there is at most one row
     * per sublevel.
     */
    private static final String TABLE_RESULTS = "sublevels";

    private static final String KEY_ID = "id";
    private static final String KEY_TROPUS = "tropus";
    private static final String KEY_FSCORE = "fscore";
    private static final String KEY_TIME = "time";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_SCORE = "score";
    
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        String CREATE_RESULTS_TABLE = "CREATE TABLE " + TABLE_RESULTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," 
                + KEY_TROPUS  + " INTEGER,"
                + KEY_FSCORE  + " INTEGER,"
                + KEY_TIME + " INTEGER,"
                + KEY_ACCURACY  + " INTEGER,"
                + KEY_SCORE + " INTEGER"
                + ")";
        db.execSQL(CREATE_RESULTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards every stored result rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        onCreate(db);
    }
    
    public void closeDb() {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.close();
    }
    
    /**
     * Drops and recreates the table on the open writable database, leaving it empty but usable.
     */
    public void reset() {
    	SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RESULTS);
        onCreate(db);
    }

    /**
     * Keeps only rows whose id maps to true in newResults; any id that is absent or false is
     * deleted.
     */
    public void removeOldResults(SparseBooleanArray newResults) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT " + KEY_ID + " FROM " + TABLE_RESULTS;
        Cursor cursor = db.rawQuery(selectQuery, null);
        
        if (cursor != null) {
    	    if (cursor.moveToFirst()) {
    	        do {
    	        	final int id = cursor.getInt(0);
    	        	// SparseBooleanArray.get returns the false default for ids it does not
    	        	// contain, so those rows are removed too.
    	        	if (!newResults.get(id, false)) {
    	        		db.delete(TABLE_RESULTS, KEY_ID + "=?", new String[] {String.valueOf(id)});
    	        	}
    	        } while (cursor.moveToNext());
    	    }
        	cursor.close();
    	}    	
    }
    
    /**
     * Returns true only when a row was written and gameResult.oldFinalScore was at least 0. A
     * first result reported with a negative oldFinalScore is stored, but the method returns false.
     */
    public boolean updateResult(int index, GameResult gameResult) {
    	boolean isNewResult = false;		
        SQLiteDatabase db = this.getWritableDatabase();

    	int oldFinalScore = gameResult.oldFinalScore;
    	int oldTropus = getTropusCount(index);
    	
        // Trops win first; a tie is broken by finalScore against gameResult.oldFinalScore, not
        // against the stored fscore. For example, stored trops 2 with result trops 2,
        // oldFinalScore 500 and finalScore 650 writes the row. With no row, oldTropus is -1, so
        // any trops value of 0 or more is written.
        if (oldTropus < gameResult.trops || (oldTropus == gameResult.trops && gameResult.oldFinalScore < gameResult.finalScore)) {
	        ContentValues values = new ContentValues();
	        values.put(KEY_ID, index); // Id
	        values.put(KEY_TROPUS, gameResult.trops); // trops
	        values.put(KEY_FSCORE, gameResult.finalScore); // finalScore
	        values.put(KEY_TIME, gameResult.time); // time
	        values.put(KEY_ACCURACY, gameResult.accuracy); // accuracy
	        values.put(KEY_SCORE, gameResult.score); // score
	 
	        // replace inserts or overwrites the row that has the same id.
	        db.replace(TABLE_RESULTS, null, values);
	        
	        // Read from the local copy taken before the update.
	        isNewResult = (oldFinalScore >= 0);
        }
        
        return isNewResult;
    }

    public int getFinalScore(int sublevel) {
    	// -1 marks a sublevel with no stored row.
    	int finalScore = -1;
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_RESULTS, new String[] { KEY_ID, KEY_FSCORE }, KEY_ID + "=?", new String[] { String.valueOf(sublevel) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
        		finalScore = cursor.getInt(1);
            }
            cursor.close();
        }
    		
    	return finalScore;
    }
    
    public int getTropusCount(int sublevel) {
    	int tropus = -1;
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_RESULTS, new String[] { KEY_ID, KEY_TROPUS }, KEY_ID + "=?", new String[] { String.valueOf(sublevel) }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
            	tropus = cursor.getInt(1);
            }
            cursor.close();
        }
    		
    	return tropus;
    }
    
    /**
     * Sums trops over every stored row, and gives 0 for an empty table.
     */
    public int getTotalTropus() {
    	int totalTropus = 0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String selectQuery = "SELECT " + KEY_TROPUS + " FROM " + TABLE_RESULTS;
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	if (cursor != null) {
		    if (cursor.moveToFirst()) {
		        do {
		            totalTropus += cursor.getInt(0);
		        } while (cursor.moveToNext());
		    }
    		cursor.close();
		}    	
    	
    	return totalTropus;
    }
}
