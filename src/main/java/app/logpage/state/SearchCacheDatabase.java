/*
 * Caches search results in SQLite, keyed by searchPid. searchCreateTable records when each
 * searchPid was last saved, and SearchDataCacheTable holds one row per result. saveResults
 * replaces both the rows and the date. loadResults returns the rows only while the saved date is
 * younger than CACHE_MAX_AGE_MILLIS and at least one row exists. The caller closes the cursor it
 * gets back. When the schema version changes, both tables are dropped and recreated, so cached
 * results are lost.
 */
package app.logpage.state;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britezo.ovia.data.model.logpage.search.LogDataSearchResult;

import java.util.List;

import timber.log.Timber;
import app.util.DateTimeUtils;

public class SearchCacheDatabase
        extends SQLiteOpenHelper {
    public SearchCacheDatabase(Context context) {
        super(context, "searchLogData.db", null, 1);
    }

    /**
     * Maps a result's id to data_pid2 and its value to data_value, and tags the row with its
     * searchPid so it can be deleted or queried later.
     */
    private ContentValues buildDataValues(int dataPid2, String name, int value, int searchPid) {
        ContentValues data = new ContentValues(3);
        data.put("data_pid2", dataPid2);
        data.put("name", name);
        data.put("data_value", value);
        data.put("search_pid", searchPid);
        return data;
    }

    private ContentValues buildSearchValues(int searchPid, long date) {
        ContentValues values = new ContentValues(2);
        values.put("searchPid", searchPid);
        values.put("searchDate", date);
        return values;
    }

    /**
     * An unreadable date of -1 makes the difference larger than the age limit, so that entry
     * counts as stale. A date in the future makes the difference negative, so it counts as fresh.
     */
    private boolean isCacheFresh(long refreshDate) {
        return System.currentTimeMillis() - refreshDate < DateTimeUtils.CACHE_MAX_AGE_MILLIS;
    }

    public void saveResults(int searchPid, List results) {
        SQLiteDatabase db;
        try {
            // If the database cannot be opened, the method logs and returns without saving
            // anything.
            db = getWritableDatabase();
        } catch (SQLException e) {
            Timber.e("Couldn't get a database?!?");
            return;
        }
        // Earlier rows for the same searchPid are removed first.
        db.delete("SearchDataCacheTable", "search_pid=?", new String[]{"" + searchPid});
        // Each element is cast to LogDataSearchResult, so the list must hold only that type.
        for (LogDataSearchResult searchResult : (List<LogDataSearchResult>) results) {

            ContentValues data = buildDataValues(
                    searchResult.getId(),
                    searchResult.getName(),
                    searchResult.getValue(),
                    searchPid);
            db.insert("SearchDataCacheTable", null, data);
        }
        ContentValues values = buildSearchValues(searchPid, System.currentTimeMillis());
        // searchPid is the primary key, so for a repeated searchPid replace overwrites the old
        // date.
        db.replace("searchCreateTable", null, values);
    }

    /**
     * Returns a cursor that has already been moved to its first row, or null when there is no
     * database, no saved date, a stale date or no rows.
     */
    public Cursor loadResults(int searchPid) {
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLException e) {
            Timber.e("Couldn't get a database?!?");
            return null;
        }
        // searchPid is an int, so concatenating it into the selection needs no quoting.
        Cursor result = db.query("searchCreateTable",
                new String[]{"searchDate"}, "searchPid = " + searchPid,
                null, null, null, null);
        if (result.moveToFirst()) {
            long refreshDate = -1L;
            try {
                refreshDate = result.getLong(0);
            } catch (Exception e) {
            }

            // The date cursor is closed before the second query, whatever the outcome.
            result.close();
            if (isCacheFresh(refreshDate)) {
                Cursor data = db.query("SearchDataCacheTable",
                        null, "search_pid=?", new String[]{"" + searchPid},
                        null, null, null);
                if (data.moveToFirst()) {
                    return data;
                }
                // An empty result cursor is closed here, so a non-null return always has at least
                // one row.
                data.close();
            }
        } else {
            result.close();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // searchPid is the primary key, which is what lets replace in saveResults keep a single
        // date per search.
        db.execSQL("CREATE TABLE " + "searchCreateTable" + " (\n" + "searchPid" + " INT PRIMARY KEY,\n" + "searchDate" + " INT\n" + ");");
        db.execSQL("CREATE TABLE " + "SearchDataCacheTable" + " (\n" + "data_pid2" + " INT,\n" + "name" + " TEXT,\n" + "data_value" + " INT,\n" + "search_pid" + " INT\n" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS searchCreateTable");
        db.execSQL("DROP TABLE IF EXISTS SearchDataCacheTable");
        this.onCreate(db);
    }
}
