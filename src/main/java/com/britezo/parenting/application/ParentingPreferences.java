/*
 * Parenting-app settings stored in userPrefs, inherited from AppPreferences: app mode, onboarding
 * and hint flags, breastfeeding timer state, selected child ids and filter reset flags. Most
 * methods get or set one key each. The ParentingDatabase passed to the constructor is used only to
 * resolve the log-page child, which setLogPageChildId and getPrefKeyForIndex both go through. A
 * stored app mode of 2 picks the planning paths for the base URL and client id.
 */
package com.britezo.parenting.application;

import android.content.Context;

import app.AppPreferences;
import com.britezo.ovia.model.enums.AppMode;
import com.britezo.parenting.services.network.update.ChildProfile;
import database.ParentingDatabase;

import java.util.Locale;

public class ParentingPreferences extends AppPreferences {

    /**
     * Read only by getLogPageChildId, to check that the stored child exists and to find a
     * fallback.
     */
    private ParentingDatabase childRepository;

    public ParentingPreferences(Context context, ParentingDatabase childRepository) {
        super(context);
        this.childRepository = childRepository;
    }

    public int getParentingAppMode() {
        // Returns -1 when no mode was saved; isPlanningAppMode treats only 2 as planning.
        return userPrefs.getInt("parenting_app_mode", -1);
    }

    public void setParentingAppMode(int appMode) {
        userPrefs.edit().putInt("parenting_app_mode", appMode).apply();
    }

    /**
     * Whether a new user may skip the add-children step of onboarding; false until set.
     */
    public boolean isSkipAllowed() {
        return userPrefs.getBoolean("add_children_skip_allowed", false);
    }

    public void setSkipAllowed(boolean skipAllowed) {
        userPrefs.edit().putBoolean("add_children_skip_allowed", skipAllowed).apply();
    }

    public boolean isPlanningAppMode() {
        return getParentingAppMode() == 2;
    }

    //articles pager

    public boolean shouldShowArticlesSwipeHint() {
        // Shown until the user dismisses the hint once.
        return userPrefs.getBoolean("show_articles_swipe_hint", true);
    }

    public void setShowArticlesSwipeHint(boolean show) {
        userPrefs.edit().putBoolean("show_articles_swipe_hint", show).apply();
    }

    //breastfeeding timer

    public void setBreastfeedingLastUsed(int breastfeedingLastUsed, long timestamp) {
        // Drops older writes: stored 1000 and a call with 900 returns early, while 1000 or later
        // overwrites. With nothing stored the comparison is against 0.
        if (timestamp < userPrefs.getLong("breastfeedingLastUsedTimestamp", 0)) {
            return;
        }

        // Value and timestamp go in one edit, so they stay paired.
        userPrefs.edit().putInt("breastfeedingLastUsed", breastfeedingLastUsed).putLong("breastfeedingLastUsedTimestamp", timestamp).apply();
    }

    public int getBreastfeedingLastUsed() {
        // Returns 3 when nothing has been saved.
        return userPrefs.getInt("breastfeedingLastUsed", 3);
    }

    public int getBreastfeedingChildId() {
        // Returns -1 when no child is set, including after clearBreastfeedingChildId removes the
        // key.
        return userPrefs.getInt("breastfeedingChildId", -1);
    }

    public void setBreastfeedingChildId(int breastfeedingChildId) {
        userPrefs.edit().putInt("breastfeedingChildId", breastfeedingChildId).apply();
    }

    public void clearBreastfeedingChildId() {
        userPrefs.edit().remove("breastfeedingChildId").apply();
    }

    public void setBreastfeedingChildMatch(boolean breastfeedingChildMatch) {
        userPrefs.edit().putBoolean("breastfeedingChildMatch", breastfeedingChildMatch).apply();
    }

    public boolean isBreastfeedingChildMatch() {
        // False until a match is saved.
        return userPrefs.getBoolean("breastfeedingChildMatch", false);
    }

    public void setBreastfeedingStartTime(long breastfeedingStartTime) {
        userPrefs.edit().putLong("breastfeedingStartTime", breastfeedingStartTime).apply();
    }

    public long getBreastfeedingStartTime() {
        // Returns 0 when unset, the same value the getters give after clearBreastfeedingTimers.
        return userPrefs.getLong("breastfeedingStartTime", 0);
    }

    public void setBreastfeedingPausedElapsedTimeLeft(long elapsedTime) {
        userPrefs.edit().putLong("breastfeedingPausedElapsedTimeLeft", elapsedTime).apply();
    }

    public void setBreastfeedingPausedElapsedTimeRight(long elapsedTime) {
        userPrefs.edit().putLong("breastfeedingPausedElapsedTimeRight", elapsedTime).apply();
    }

    public void setBreastfeedingRunningBaseTimeLeft(long leftSide) {
        userPrefs.edit().putLong("breastfeedingRunningBaseTimeLeft", leftSide).apply();
    }

    public void setBreastfeedingRunningBaseTimeRight(long rightSide) {
        userPrefs.edit().putLong("breastfeedingRunningBaseTimeRight", rightSide).apply();
    }

    public long getBreastfeedingPausedElapsedTimeLeft() {
        return userPrefs.getLong("breastfeedingPausedElapsedTimeLeft", 0);
    }

    public long getBreastfeedingPausedElapsedTimeRight() {
        return userPrefs.getLong("breastfeedingPausedElapsedTimeRight", 0);
    }

    public long getBreastfeedingRunningBaseTimeLeft() {
        return userPrefs.getLong("breastfeedingRunningBaseTimeLeft", 0);
    }

    public long getBreastfeedingRunningBaseTimeRight() {
        return userPrefs.getLong("breastfeedingRunningBaseTimeRight", 0);
    }

    public void clearBreastfeedingTimers() {
        // Removes the start time and both sides' base and paused values in one edit. The last-used
        // side, child id and child-match flag are kept.
        userPrefs.edit()
                .remove("breastfeedingRunningBaseTimeLeft")
                .remove("breastfeedingRunningBaseTimeRight")
                .remove("breastfeedingPausedElapsedTimeLeft")
                .remove("breastfeedingPausedElapsedTimeRight")
                .remove("breastfeedingStartTime")
                .apply();
    }

    //health tab child id
    public int getHealthChildId() {
        // Returns -1 when no health child is set.
        return userPrefs.getInt("health_child_id", -1);
    }

    public void setHealthChildId(int childId) {
        userPrefs.edit().putInt("health_child_id", childId).apply();
    }

    // Falls back to the first child when the stored child is not known
    public int getLogPageChildId() {
        // Defaults to -1 when unset. If the repository gives ChildProfile.EMPTY for the stored id,
        // the first child's id is returned but never written back. For example, with 7 stored and
        // no child 7, the first child's id comes back while 7 stays stored.
        int childId = userPrefs.getInt("log_page_child_id", -1);
        ChildProfile child = childRepository.getChildById(childId);
        if (child.equals(ChildProfile.EMPTY)) {
            child = childRepository.getFirstChild(true);
            return child.getChildId();
        }
        return childId;
    }

    /** The date (yyyy-MM-dd) of the last entry saved, as the visit date. */
    public void setVisitDate(String visitDate) {
        userPrefs.edit().putString("visit_date", visitDate).apply();
    }

    public void setLogPageChildId(int childId) {
        // Compares against the resolved id, so if the stored id is unknown and the new id equals
        // the fallback first child, nothing is written and the unknown id stays stored.
        if (childId != getLogPageChildId()) {
            userPrefs.edit().putInt("log_page_child_id", childId).apply();
        }
    }

    @Override
    public String getBaseUrl() {
        // Both URLs share one host and differ only in the path suffix picked by the planning mode
        // check.
        return "https://www.parentapp.example" + (isPlanningAppMode() ? "/parenting-planning-ca" : "/parenting-ca");
    }

    @Override
    public String getClientId() {
        return "https://www.parentapp.example" + (isPlanningAppMode() ? "/parenting-planning-hc" : "/parenting-hc");
    }

    public boolean hasNotifications() {
        return userPrefs.getBoolean("hasNotifications", false);
    }

    /**
     * Whether the main screen has a More tab, so deep links to videos and articles open under it.
     * MainActivity's tab list always ends with the More tab.
     */
    public boolean isMoreTabEnabled() {
        return true;
    }

    public void setChildValue(int childId, String value) {
        // Keys by the child id's decimal string, so child 12 is stored under "12" in the same key
        // space as every other setting here.
        userPrefs.edit().putString(Integer.toString(childId), value).apply();
    }

    public void setHasNotifications(boolean hasNotifications) {
        userPrefs.edit().putBoolean("hasNotifications", hasNotifications).apply();
    }

    public void setHasUserToChildRelationships(boolean hasUserToChildRelationships) {
        userPrefs.edit().putBoolean("hasUserToChildRelationships", hasUserToChildRelationships).apply();

    }

    public void setArticlesSnackbarPermission(boolean isPermitted) {
        userPrefs.edit().putBoolean("articles_snackbar_permission", isPermitted).apply();
    }

    public boolean hasArticlesSnackbarPermission() {
        // Defaults to true, so the snackbar is allowed until it is set to false.
        return userPrefs.getBoolean("articles_snackbar_permission", true);
    }

    @Override
    protected String getPrefKeyForIndex(int startIndex) {
        // Keeps timer section start times per child: index 2 with log-page child 5 gives
        // timer_section_start_2_5. Each call resolves the child through the database.
        return String.format(Locale.getDefault(), "timer_section_start_%d_%d", startIndex, getLogPageChildId());
    }

    //reset filters
    public boolean isResetCalendarFilter() {
        // Both reset flags default to false and use keys beginning with set.
        return userPrefs.getBoolean("setResetCalendarFilter", false);
    }

    public void setResetCalendarFilter(boolean isTimelineFilterApplied) {
        userPrefs.edit().putBoolean("setResetCalendarFilter", isTimelineFilterApplied).apply();
    }

    public boolean isResetTimelineFilter() {
        return userPrefs.getBoolean("setResetTimelineFilter", false);
    }

    public void setResetTimelineFilter(boolean isTimelineFilterApplied) {
        userPrefs.edit().putBoolean("setResetTimelineFilter", isTimelineFilterApplied).apply();
    }

    @Override
    public AppMode getAppMode() {
        // Always PARENTING, whatever parenting app mode is stored.
        return AppMode.PARENTING;
    }
}
