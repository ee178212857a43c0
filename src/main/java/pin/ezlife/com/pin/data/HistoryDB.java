/*
 * Stores battery test results in one SQLite table and reads them back as History objects. Each
 * public method opens the database, does its work and closes it again, so no connection is held
 * between calls. Reads map columns by position rather than by name, so they depend on the column
 * order fixed in onCreate, and getLastHistory returns a placeholder instead of null when the table
 * is empty.
 */
package pin.ezlife.com.pin.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import pin.ezlife.com.pin.entity.History;

public class HistoryDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "battery_testing";
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "history_test";
    /**
     * The id column is declared in the table, but addHistory writes no value for it and both read
     * methods start at cursor position 1, past it.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_DAY = "day";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_SCORE = "score";
    private static final String COLUMN_BATTERY_STATE = "battery_state";

    public HistoryDB(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order sets the cursor positions 1 to 5 read in getAllHistory and
        // getLastHistory, so adding or reordering columns here shifts those indexes.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " INT PRIMARY KEY,"
                + COLUMN_TIME + " TEXT,"
                + COLUMN_DAY + " TEXT,"
                + COLUMN_DATE + " TEXT,"
                + COLUMN_SCORE + " INT,"
                + COLUMN_BATTERY_STATE + " TEXT)";
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so all stored history is
        // discarded rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void addHistory(History history) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIME, history.getTime());
        values.put(COLUMN_DAY, history.getDay());
        values.put(COLUMN_DATE, history.getDate());
        values.put(COLUMN_SCORE, history.getScore());
        values.put(COLUMN_BATTERY_STATE, history.getState());
        // The row id or -1 that insert returns is not checked, so callers get no signal when a row
        // is not stored.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public List<History> getAllHistory() {
        List<History> historyList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // On an empty table moveToFirst returns false, the loop is skipped, and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                History history = new History();
                history.setTime(cursor.getString(1));
                history.setDay(cursor.getString(2));
                history.setDate(cursor.getString(3));
                history.setScore(cursor.getInt(4));
                history.setState(cursor.getString(5));
                historyList.add(history);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return historyList;
    }

    public History getLastHistory() {
        // Comes back unchanged when the table has no rows; callers detect that case by its empty
        // date.
        History history = new History("", "", "", 0, "");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        // Only the row the cursor reaches last is copied into the result.
        if (cursor.moveToLast()) {
            history.setTime(cursor.getString(1));
            history.setDay(cursor.getString(2));
            history.setDate(cursor.getString(3));
            history.setScore(cursor.getInt(4));
            history.setState(cursor.getString(5));
        }
        cursor.close();
        db.close();
        return history;
    }
}
