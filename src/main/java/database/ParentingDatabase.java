package database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.britezo.ovia.domain.model.Data;
import com.britezo.parenting.R;
import com.britezo.parenting.application.ParentingApplication;
import com.britezo.parenting.services.network.model.ParentingCategory;
import com.britezo.parenting.services.network.update.ChildProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import dates.DateUtils2;

import model.RelationshipType;

import timber.log.Timber;

/**
 * Shares one SQLiteDatabase handle through a reference count. Each public method pairs
 * openDatabase with closeDatabase, so calls can nest safely.
 */
public class ParentingDatabase {

    static final String TABLE_CHILDREN = "children";
    private static final String COLUMN_CHILD_ID = "child_id";
    private static final String COLUMN_IMAGE_TIMESTAMP = "image_timestamp";
    private static final String COLUMN_CHILD_NAME = "child_name";
    private static final String COLUMN_CHILD_GENDER = "child_gender";
    private static final String COLUMN_CHILD_IMAGE = "child_image";
    private static final String COLUMN_CHILD_BIRTHDATE = "child_birthday";
    private static final String COLUMN_RELATIONSHIP = "relationship";
    private static final String COLUMN_ACCESS_LEVEL = "access_level";

    static final String TABLE_RELATIONSHIPS = "userChildRelationships";
    static final String TABLE_CATEGORY = "category";
    private static final String COLUMN_METATYPE = "metatype";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_VALUE = "text";
    private static final String COLUMN_COLOR = "color";
    private static final String COLUMN_ICON = "icon";

    static final String TABLE_ARTICLE = "article";
    static final String TABLE_MILESTONE_CATEGORY = "milestone_category";

    public static ParentingDatabase getInstance() {
        return ParentingApplication.getInstance2().getDataStorage();
    }

    private SQLiteDatabase database;
    private ParentingDatabaseHelper dbHelper;

    /**
     * Holds the number of open/close pairs still in progress. The handle opens when the count goes
     * from 0 to 1 and closes when it returns to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();
    /**
     * Static, so it is shared by all instances. It is filled once and not refreshed after
     * storeRelationships.
     */
    private static SparseArray relationshipNames = new SparseArray();

    ParentingDatabase(Context context) {
        dbHelper = new ParentingDatabaseHelper(context);
    }

    /**
     * Must follow exactly one openDatabase. An unmatched close pushes the count out of step with
     * the handle.
     */
    private synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    /**
     * Reads only the first row. An empty cursor gives ChildProfile.EMPTY rather than null, so
     * callers can dereference the result.
     */
    private ChildProfile readChildProfile(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int imageTimestampColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_IMAGE_TIMESTAMP);

            int idColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_ID);
            int nameColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_NAME);
            int imageColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_IMAGE);
            int genderColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_GENDER);
            int relationshipColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_RELATIONSHIP);
            int accessLevelColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_ACCESS_LEVEL);
            int birthdayColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_BIRTHDATE);

            ChildProfile result = new ChildProfile(cursor.getInt(idColumnIndex),
                    cursor.getString(nameColumnIndex),
                    cursor.getString(imageColumnIndex),
                    cursor.getInt(genderColumnIndex),
                    cursor.getInt(relationshipColumnIndex),
                    cursor.getString(birthdayColumnIndex));
            result.setAccessLevel(cursor.getInt(accessLevelColumnIndex));
            result.setImageTimestamp(cursor.getString(imageTimestampColumnIndex));

            return result;
        } else {
            return ChildProfile.EMPTY;
        }
    }

    /**
     * Relies on a fresh cursor positioned before the first row, because the loop starts with
     * moveToNext.
     */
    private List readChildProfiles(Cursor cursor) {
        if (cursor.getCount() == 0) {
            // This shared list is immutable, so callers must not add to the result.
            return Collections.EMPTY_LIST;
        } else {
            int imageTimestampColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_IMAGE_TIMESTAMP);

            int idColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_ID);
            int nameColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_NAME);
            int imageColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_IMAGE);
            int genderColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_GENDER);
            int relationshipColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_RELATIONSHIP);
            int accessLevelColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_ACCESS_LEVEL);
            int birthdayColumnIndex = cursor.getColumnIndexOrThrow(COLUMN_CHILD_BIRTHDATE);

            List result = new ArrayList();
            while (cursor.moveToNext()) {
                ChildProfile entry = new ChildProfile(cursor.getInt(idColumnIndex),
                        cursor.getString(nameColumnIndex),
                        cursor.getString(imageColumnIndex),
                        cursor.getInt(genderColumnIndex),
                        cursor.getInt(relationshipColumnIndex),
                        cursor.getString(birthdayColumnIndex));
                entry.setAccessLevel(cursor.getInt(accessLevelColumnIndex));
                entry.setImageTimestamp(cursor.getString(imageTimestampColumnIndex));
                result.add(entry);
            }
            return result;
        }
    }

    /**
     * Pairs the two resource arrays by index. The values array must be at least as long as the
     * types array.
     */
    private List defaultRelationships(Resources resources) {
        int[] relationshipTypes = resources.getIntArray(R.array.user_to_child_relationship_types);
        String[] relationshipValues = resources.getStringArray(R.array.user_to_child_relationship_values);

        List result = new ArrayList();
        for (int i = 0; i < relationshipTypes.length; i++) {
            Data data = new Data();
            data.type = relationshipTypes[i];
            data.value = relationshipValues[i];
            result.add(data);
        }

        return result;
    }

    /**
     * Subtypes not listed return null, and storeChildren skips them.
     */
    private String columnForType(int type) {
        switch (type) {
            case 230:
                return COLUMN_CHILD_BIRTHDATE;
            case 229:
                return COLUMN_CHILD_NAME;
            case 231:
                return COLUMN_CHILD_GENDER;
            case 232:
                return COLUMN_CHILD_IMAGE;
            case 2014:
                return COLUMN_ACCESS_LEVEL;
            case 2016:
                return COLUMN_RELATIONSHIP;
            default:
                return null;
        }
    }

    public static String getRelationshipName(int id, Resources resources) {
        // The cache loads only while it is empty. An id that is not cached returns null.
        if (relationshipNames.size() == 0) {
            loadRelationshipNames(resources);
        }
        return (String) relationshipNames.get(id);
    }

    private static void loadRelationshipNames(Resources resources) {
        // Goes through the application's instance, not necessarily this one. If the table is
        // empty, this may seed the default relationships.
        List relationshipTypes = getInstance().getRelationshipTypes(resources);
        for (int i = 0; i < relationshipTypes.size(); i++) {
            relationshipNames.put(((RelationshipType) relationshipTypes.get(i)).getId(), ((RelationshipType) relationshipTypes.get(i)).getName());
        }
    }

    private boolean isIntegerField(int subtype) {
        return subtype == 2014 ||
                subtype == 231 ||
                subtype == 2016 ||
                subtype == 211;
    }

    /**
     * Synchronized together with closeDatabase, so opening and closing the shared handle cannot
     * interleave with the count.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    private void storeCategory(SQLiteDatabase database, ParentingCategory parentingCategory) {
        if (parentingCategory == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMN_METATYPE, parentingCategory.getMetatype());
        values.put(COLUMN_TYPE, parentingCategory.getType());
        values.put(COLUMN_VALUE, parentingCategory.getValue());
        values.put(COLUMN_COLOR, parentingCategory.getColorOrigin());
        values.put(COLUMN_ICON, parentingCategory.getIconOrigin());
        // insert only appends rows, so storeCategories clears the table first.
        database.insert(TABLE_CATEGORY, null, values);

        Timber.d("storeCategory: %s", values.toString());
    }

    private void storeChildIfValid(SQLiteDatabase database, ContentValues values) {
        if (values == null) {
            return;
        }

        // storeChildren always puts child_id before calling this method, so the unboxing cannot
        // meet a missing key.
        final int childId = values.getAsInteger(COLUMN_CHILD_ID);
        final String birthDate = values.getAsString(COLUMN_CHILD_BIRTHDATE);

        // A row is rejected when the id is -1 or the birthday is empty or not in yyyy-MM-dd form.
        // Rejected rows are logged and dropped.
        if (childId == -1) {
            Timber.d("storeChildIfValid: invalid child. Undefined child_id.");
        } else if (TextUtils.isEmpty(birthDate) || !DateUtils2.isValidDate(birthDate, "yyyy-MM-dd")) {
            Timber.d("storeChildIfValid: invalid child detected. Invalid birthday.");
        } else {
            database.insert(TABLE_CHILDREN, null, values);
            Timber.d("storeChildIfValid: %s", values.toString());
        }
    }

    public synchronized void storeRelationships(List relationships) {
        // An empty list keeps the existing rows. A non-empty list replaces them all.
        if (relationships.isEmpty()) {
            return;
        }

        // Opens and closes its own handle before this method opens one.
        clearRelationships();
        SQLiteDatabase database = openDatabase();

        for (Object relationship : relationships) {
            Data entry = (Data) relationship;
            ContentValues contentValues = new ContentValues();
            contentValues.put("id", entry.type);
            contentValues.put("value", (String) entry.value);
            database.insert(TABLE_RELATIONSHIPS, null, contentValues);

            Timber.d("DBINSERT: %s: %s", entry.type, entry.value);
        }

        closeDatabase();
    }

    public void clearChildren() {
        SQLiteDatabase database = openDatabase();
        database.delete(TABLE_CHILDREN, null, null);
        closeDatabase();
    }

    public void clearRelationships() {
        SQLiteDatabase database = openDatabase();
        try {
            database.delete(TABLE_RELATIONSHIPS, null, null);
        } catch (SQLiteException e) {
            Timber.e(e);
        } finally {
            closeDatabase();
        }
    }

    public List getAllChildren() {
        SQLiteDatabase database = openDatabase();
        // Birthdays are yyyy-MM-dd text, so the descending text order is also the newest-first
        // date order. For example, "2021-03-01" comes before "2019-12-31".
        Cursor cursor = database.query(TABLE_CHILDREN, null, null, null, null, null, "child_birthday DESC");
        List result = readChildProfiles(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public String getCategoryText(int metatype, int type) {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CATEGORY, new String[]{COLUMN_VALUE},
                COLUMN_METATYPE + "=? AND " + COLUMN_TYPE + "=?",
                new String[]{String.valueOf(metatype), String.valueOf(type)}, null, null, null);
        // Returns "" when no row matches the pair. When several rows match, the first row returned
        // is used.
        String result = "";
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(COLUMN_VALUE);
            if (index >= 0) {
                result = cursor.getString(index);
            }
        }
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Returns EMPTY when the id is absent.
     */
    public ChildProfile getChildById(int id) {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CHILDREN, null,
                COLUMN_CHILD_ID + "=?", new String[]{String.valueOf(id)},
                null, null, null);
        ChildProfile result = readChildProfile(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Never null-checks the profile, because getChildById falls back to EMPTY.
     */
    public String getChildName(int id) {
        return getChildById(id).getName();
    }

    /**
     * Returns the children whose access_level is 2, newest birthday first.
     */
    public List getChildrenAtLevel2() {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CHILDREN, null, COLUMN_ACCESS_LEVEL + "=?", new String[]{String.valueOf(2)},
                null, null, COLUMN_CHILD_BIRTHDATE + " DESC");
        List result = readChildProfiles(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public int countChildren() {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CHILDREN, null, null, null, null, null, null);
        int result = cursor.getCount();
        cursor.close();
        closeDatabase();
        return result;
    }

    /**
     * Returns the children whose access_level is 1, newest birthday first.
     */
    public List getChildrenAtLevel1() {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CHILDREN, null, COLUMN_ACCESS_LEVEL + "=?", new String[]{String.valueOf(1)}, null, null, COLUMN_CHILD_BIRTHDATE + " DESC");
        List result = readChildProfiles(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public List getRelationshipTypes(Resources resources) {
        SQLiteDatabase database = openDatabase();
        List result = new ArrayList();

        Cursor cursor = database.query(TABLE_RELATIONSHIPS, null, null, null, null, null, null);
        // An empty table is seeded from resources, and the query is then run again. The first
        // cursor and handle are released before storeRelationships opens its own.
        if (cursor.getCount() == 0) {
            cursor.close();
            closeDatabase();
            storeRelationships(defaultRelationships(resources));
            database = openDatabase();
            cursor = database.query(TABLE_RELATIONSHIPS, null, null, null, null, null, null);
        }

        while (cursor.moveToNext()) {
            int idColumnIndex = cursor.getColumnIndex("id");
            int valueColumnIndex = cursor.getColumnIndex("value");

            // Rows missing either column are skipped instead of throwing.
            if (idColumnIndex >= 0 && valueColumnIndex >= 0) {
                RelationshipType entry = new RelationshipType(cursor.getInt(idColumnIndex),
                        cursor.getString(valueColumnIndex));
                result.add(entry);
            }
        }
        cursor.close();

        closeDatabase();
        return result;
    }

    /**
     * With primary set, only access_level 1 rows are considered. LIMIT "1" returns the newest
     * birthday, or EMPTY if no row matches.
     */
    public ChildProfile getFirstChild(boolean primary) {
        SQLiteDatabase database = openDatabase();
        Cursor cursor = database.query(TABLE_CHILDREN, null, primary ? COLUMN_ACCESS_LEVEL + "=?" : null,
                primary ? new String[]{String.valueOf(1)} : null, null, null,
                COLUMN_CHILD_BIRTHDATE + " DESC", "1");
        ChildProfile result = readChildProfile(cursor);
        cursor.close();
        closeDatabase();
        return result;
    }

    public boolean hasPrimaryChild(int selectedId) {
        List primary = getChildrenAtLevel1();
        ChildProfile selected = getChildById(selectedId);

        // The match uses ChildProfile.equals between objects read separately.
        return primary.contains(selected);
    }

    public synchronized void storeChildren(List children) {
        SQLiteDatabase db = openDatabase();

        // Deletes before the empty check, so an empty list clears the table.
        db.delete(TABLE_CHILDREN, null, null);
        if (children.isEmpty()) {
            closeDatabase();
            return;
        }

        // Groups Data entries by child id and drops entries with id -1. For example, entries (7,
        // name), (7, birthday) and (9, name) give two rows. Row 9 is then rejected because it has
        // no birthday.
        Map childParts = new HashMap();
        for (Object child1 : children) {
            Data entry = (Data) child1;
            Integer key = entry.getChildId();
            if (key == -1) {
                continue;
            }

            List childData;
            if (!childParts.containsKey(key)) {
                childData = new ArrayList();
                childParts.put(key, childData);
            } else {
                childData = (List)childParts.get(key);
            }
            childData.add(entry);
        }

        for (Object childParts1 : childParts.entrySet()) {
            Map.Entry entry = (Map.Entry) childParts1;
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CHILD_ID, (Integer) entry.getKey());
            // A later entry with the same subtype overwrites the earlier value in the row.
            for (Object entry1 : (List) entry.getValue()) {
                Data data = (Data) entry1;
                String column = columnForType(data.getSubtype());
                if (column == null) {
                    continue;
                }
                if (isIntegerField(data.getSubtype())) {
                    contentValues.put(column, data.getIntValue());
                } else {
                    contentValues.put(column, data.getStringValue());
                    // An image entry also stores its timestamp, which keeps image and timestamp in
                    // step.
                    if (COLUMN_CHILD_IMAGE.equals(column)) {
                        contentValues.put(COLUMN_IMAGE_TIMESTAMP, data.timestamp);
                    }
                }
            }
            storeChildIfValid(db, contentValues);
        }

        closeDatabase();
    }

    public void storeCategories(List parentingCategories) {
        // A null or empty list leaves the stored categories untouched. Otherwise all existing rows
        // are replaced.
        if (parentingCategories == null || parentingCategories.isEmpty()) {
            return;
        }
        SQLiteDatabase database = openDatabase();
        database.delete(TABLE_CATEGORY, null, null);
        for (Object parentingCategorie : parentingCategories) {
            storeCategory(database, (ParentingCategory) parentingCategorie);
        }
        closeDatabase();
    }
}
