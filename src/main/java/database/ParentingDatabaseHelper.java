/*
 * Creates and versions the SQLite file behind ParentingDatabase, defining the children,
 * relationship and category tables. SQLiteOpenHelper calls onCreate for a new file and onUpgrade
 * when the stored version is below DATABASE_VERSION.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ParentingDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "parentingBase.db";
    /**
     * Raising this runs onUpgrade on existing installs; setting it below the stored version
     * reaches SQLiteOpenHelper's default onDowngrade, which throws.
     */
    private static final int DATABASE_VERSION = 4;

    public ParentingDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key; child_id has no unique constraint, so its uniqueness depends on
        // storeChildren clearing the table before inserting.
        db.execSQL("create table children(" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " child_id INTEGER," +
                " child_name TEXT," +
                " child_gender INTEGER," +
                " child_birthday TEXT," +
                " child_image TEXT," +
                " image_timestamp TEXT," +
                " relationship INTEGER," +
                " access_level INTEGER" +
                " )");

        // id is the primary key, so each relationship type can be stored once.
        db.execSQL("create table userChildRelationships(" +
                "id INTEGER PRIMARY KEY, " +
                "value TEXT)");

        db.execSQL("create table category(" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " metatype INTEGER," +
                " type INTEGER," +
                " text TEXT," +
                " color TEXT," +
                " icon TEXT" +
                " )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 3 to 4 keeps user data, dropping just the two tables that onCreate
        // does not build. Any other path, for example 2 to 4, drops every table and rebuilds them
        // through onCreate.
        if (oldVersion == 3 && newVersion == 4) {
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_ARTICLE);
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_MILESTONE_CATEGORY);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_CHILDREN);
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_RELATIONSHIPS);
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_CATEGORY);
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_ARTICLE);
            db.execSQL("DROP TABLE IF EXISTS " + ParentingDatabase.TABLE_MILESTONE_CATEGORY);

            onCreate(db);
        }
    }
}
