/*
 * Builds a new ParentingDatabase from a Context through its package-private constructor.
 */
package database;

import android.content.Context;

import dagger.internal.Factory;

public abstract class ParentingDatabaseFactory implements Factory {

    public static ParentingDatabase create(Context context) {
        return new ParentingDatabase(context);
    }
}
