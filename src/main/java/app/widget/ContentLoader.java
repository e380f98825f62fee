/*
 * Contract for loading content from preferences, a settings list and a target file name, taking a
 * Continuation and returning an Object.
 */
package app.widget;

import android.content.Context;

import app.AppPreferences;

import coroutines.Continuation;

import java.util.List;

public interface ContentLoader {

    Object load(Context context, AppPreferences appPreferences, List settingsList, String targetFileName, Continuation continuation);
}
