package database;

import android.content.Context;

import di.AdLoadListener;

public abstract class ParentingDatabaseFactory implements AdLoadListener {

    /**
     * Each call builds a separate instance with its own helper and open count.
     */
    public static ParentingDatabase create(Context context) {
        return new ParentingDatabase(context);
    }
}
