/*
 * String resource ids for the inbox and message-compose screens, copied from R.string under
 * camelCase names. Each field is an int id resolved to text by the caller. The class holds only
 * static fields and is never instantiated.
 */
package app.resources3;

import com.britezo.parenting.R;

public abstract class InboxStrings {
    public static final int charactersLeftFormat = R.string.characters_left_format;
    public static final int coachContentDescription = R.string.coach_content_description;
    public static final int coachStatusActive = R.string.coach_status_active;
    public static final int coachStatusInactive = R.string.coach_status_inactive;
    public static final int emptyInboxMessage = R.string.empty_inbox_message;
    public static final int emptyInboxTitle = R.string.empty_inbox_title;
    /**
     * Same id as AppStrings.errorSummaryTitle, so text changed in that resource appears under both
     * names.
     */
    public static final int errorSummaryTitle = R.string.error_summary_title;
    public static final int inboxTitle = R.string.inbox_title;
    public static final int messageBoxLabel = R.string.message_box_label;
    public static final int messageHint = R.string.message_hint;
    public static final int noSendersAvailable = R.string.no_senders_available;
    public static final int senderLabel = R.string.sender_label;
    public static final int sendMessage = R.string.send_message;
    public static final int subjectHint = R.string.subject_hint;
}
