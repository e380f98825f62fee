/*
 * Backs a RecyclerView with a month header and the timeline entries of one selected day. setItems
 * sorts all entries by day and shows the selected date, or today when the page's month matches.
 * showDate uses a binary search to copy that day's entries into dayItems, and when none match it
 * shows an empty row. Position 0 is always the header; the rows below it hold the day's entries or
 * a footer, error or empty row. Each show and hide method issues the notify calls that match
 * getItemCount. Card actions and removals update allItems and dayItems together.
 */
package com.britezo.parenting.ui.calendar;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateTimeUtils;
import com.dordevan.media.ui.ExoPlayerRecyclerView;
import com.britezo.ovia.data.model.timeline.Datable;
import com.britezo.ovia.data.network.NetworkUtils;
import com.britezo.ovia.model.CardAction;
import com.britezo.ovia.timeline.mvp.TimelineItemListener2;
import com.britezo.ovia.timeline.mvp.TimelinePresenter;
import com.britezo.ovia.timeline.ui.viewholders.BaseTimelineViewHolder;
import com.britezo.ovia.timeline.uimodel.TimelineUiModel;
import com.britezo.ovia.ui.fragment.more.debug.featuretoggle.FeatureToggleStore;
import com.britezo.parenting.R;
import com.britezo.parenting.ui.timeline.ParentingTimelineItemVH;

import app.timeline.remote.ParentingTimelineDataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import calendar.CalendarCallback;
import timeline.CalendarView;
import snackbar.SnackbarUtils;

import timber.log.Timber;

public class CalendarAdapter extends RecyclerView.Adapter {

    // View types of the header and the state rows
    private static final int VIEW_TYPE_HEADER = -100;
    private static final int VIEW_TYPE_FOOTER = -200;
    private static final int VIEW_TYPE_ERROR = -300;
    private static final int VIEW_TYPE_EMPTY = -400;

    /**
     * callback and calendarListener are both the owning fragment, seen through two interfaces.
     */
    private final CalendarCallback callback;
    private final CalendarView calendarListener;
    /**
     * Shared by every timeline item holder created in onCreateViewHolder.
     */
    private TimelineItemListener2 presenter;
    /**
     * The caller's list is kept by reference and sorted in place by setItems; loadItemsForDate's
     * binary search depends on that order.
     */
    private List<TimelineUiModel> allItems;
    /**
     * The selected day's entries, latest first; the entry at index i is shown at adapter position
     * i + 1.
     */
    private List<TimelineUiModel> dayItems = new ArrayList<>();
    private Calendar selectedDate;
    private Calendar defaultDate;
    private boolean footerVisible;
    private boolean emptyVisible;
    private boolean errorVisible;
    private String errorMessage;
    /**
     * Assigned in onAttachedToRecyclerView; showEmptyState and handleCardAction's snackbar read
     * it, so they need the adapter to be attached.
     */
    private ExoPlayerRecyclerView recyclerView;
    private String emptyMessage;
    private CalendarViewHolder headerHolder;
    /**
     * Compares by calendar day only, so two entries on the same date at 09:00 and 18:00 compare as
     * 0; this lets the binary search land on any entry of that day.
     */
    private Comparator<Datable> dateComparator = (o1, o2) -> {
        Calendar date1 = o1.getDateCalendar();
        Calendar date2 = o2.getDateCalendar();

        if (DateTimeUtils.isSameDay(date1, date2)) {
            return 0;
        } else if (date1.before(date2)) {
            return -1;
        }

        return 1;
    };
    /**
     * Orders by full timestamp, descending, so later times on the same day come first.
     */
    private Comparator<Datable> reverseDateComparator =
            (o1, o2) -> o2.getDateCalendar().compareTo(o1.getDateCalendar());

    CalendarAdapter(CalendarFragment fragment,
            Calendar defaultDate,
            FeatureToggleStore featureToggleStore) {

        this.defaultDate = defaultDate;
        this.allItems = new ArrayList<>();

        callback = fragment;
        calendarListener = fragment;

        // The fragment also serves as the presenter's view, and the presenter gets its own
        // ParentingTimelineDataSource.
        presenter = new TimelinePresenter(fragment, new ParentingTimelineDataSource(),
                featureToggleStore);
    }

    private void showEmptyState(@StringRes int messageRes) {
        // Existing rows are cleared first, so the empty row becomes the only row under the header.
        resetState();
        emptyMessage = recyclerView.getContext().getResources().getString(messageRes);
        emptyVisible = true;
        notifyItemInserted(1);
    }

    private void updateAction(@NonNull CardAction cardAction,
            List<TimelineUiModel> items,
            int index) {

        // A negative index, meaning the model is not in this list, changes nothing.
        if (index >= 0) {
            TimelineUiModel model = items.get(index);
            Iterator<CardAction> iterator = model.getFooterActions().iterator();
            while (iterator.hasNext()) {
                CardAction existingAction = iterator.next();

                // Matching uses CardAction.equals, and only the first matching action is updated.
                if (existingAction.equals(cardAction)) {
                    // "favorite" is checked before "comment", so a deeplink that contains both
                    // updates only the favorite timestamp.
                    if (cardAction.getDeeplink().contains("favorite")) {
                        existingAction.setFavoriteTimestamp(cardAction.getFavoriteTimestamp());
                    } else if (cardAction.getDeeplink().contains("comment")) {
                        existingAction.setHasComments(cardAction.getHasComments());
                    }
                    return;
                }
            }
        }
    }

    private void resetState() {
        // Each hide call sends a removal at position 1 only if its row was visible, so the
        // notifications match what is actually on screen.
        clearDayItems();
        hideFooterState();
        hideEmptyState();
        hideErrorState();
    }

    private void clearDayItems() {
        if (!dayItems.isEmpty()) {
            int count = dayItems.size();
            dayItems.clear();
            // Day rows start below the header, so the removed range starts at 1.
            notifyItemRangeRemoved(1, count);
        }
    }

    private void loadItemsForDate(Calendar date) {

        // The stub carries only the date, so it can act as a Datable search key. Any index whose
        // day matches is returned, and a negative result means that day has no entries.
        int position = Collections.binarySearch(allItems, new TimelineStub(date), dateComparator);
        if (position > -1) {
            dayItems.add(allItems.get(position));
        } else {
            return;
        }

        // Walks outward from the hit until the day changes. Example: for entry days [1,3,3,3,5]
        // with a hit at index 2, the left walk adds index 1 and stops at 0, and the right walk
        // adds 3 and stops at 4.
        for (int i = position - 1; i >= 0; i--) {
            TimelineUiModel item = allItems.get(i);
            if (!DateTimeUtils.isSameDay(item.getDateCalendar(), date)) {
                break;
            }

            dayItems.add(item);
        }

        for (int i = position + 1; i < allItems.size(); i++) {
            TimelineUiModel item = allItems.get(i);
            if (!DateTimeUtils.isSameDay(item.getDateCalendar(), date)) {
                break;
            }

            dayItems.add(item);
        }

        // Entries are appended without clearing, so callers clear dayItems first through
        // resetState.
        Collections.sort(dayItems, reverseDateComparator);
    }

    private void hideEmptyState() {
        if (emptyVisible) {
            notifyItemRemoved(1);
            emptyVisible = false;
        }
    }

    private void hideErrorState() {
        if (errorVisible) {
            notifyItemRemoved(1);
            errorVisible = false;
        }
    }

    private void hideFooterState() {
        if (footerVisible) {
            footerVisible = false;
            notifyItemRemoved(1);
        }
    }

    /**
     * Does not change selectedDate; callers set it before calling.
     */
    void showDate(Calendar date) {
        resetState();

        loadItemsForDate(date);

        if (dayItems.isEmpty()) {
            showEmptyState(R.string.message_calendar_no_entries);
        }

        // Called after every date change, including one that yields the empty row.
        callback.onDataChanged();
    }

    @Override
    public int getItemCount() {

        // The leading 1 is the header row, which is always present.
        return 1
                + (footerVisible ? 1 : 0)
                + (errorVisible ? 1 : 0)
                + (emptyVisible ? 1 : 0)
                + (dayItems != null ? dayItems.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions rather than entries, so they shift whenever rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0) {
            return VIEW_TYPE_HEADER;
        } else if (footerVisible) {
            return VIEW_TYPE_FOOTER;
        } else if (errorVisible) {
            return VIEW_TYPE_ERROR;
        } else if (emptyVisible) {
            return VIEW_TYPE_EMPTY;
        } else {
            return dayItems.get(position - 1).getViewType();
        }
    }


    public CalendarView getCalendarListener() {
        return calendarListener;
    }

    public CalendarCallback getCallback() {
        return callback;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public Calendar getDefaultDate() {
        return defaultDate;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Throws ClassCastException unless the RecyclerView is an ExoPlayerRecyclerView.
        this.recyclerView = (ExoPlayerRecyclerView) recyclerView;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseTimelineViewHolder) holder, position);
    }

    void handleCardAction(CardAction action, TimelineUiModel model, String actionError) {
        // Both lookups use equals; relativePosition is -1 when the model is not on the selected
        // day.
        int absolutePosition = allItems.indexOf(model);
        int relativePosition = dayItems.indexOf(model);
        Uri uri = Uri.parse(action.getDeeplink());

        if (!TextUtils.isEmpty(actionError)) {
            SnackbarUtils.make(recyclerView, actionError, -1).show();

            // On a failed favorite the row is rebound from its unchanged model; with
            // relativePosition -1 this rebinds the header at 0. Other failed actions only show the
            // snackbar.
            if ("favorite".equals(uri.getLastPathSegment())) {
                notifyItemChanged(relativePosition + 1);
                return;
            }
        } else if (absolutePosition >= 0 && uri.getLastPathSegment() != null) {
            switch (uri.getLastPathSegment()) {
                case "delete":
                case "hide":

                    // The entry is removed from allItems even when it is not on the selected day.
                    allItems.remove(absolutePosition);

                    if (relativePosition >= 0) {
                        dayItems.remove(relativePosition);
                        notifyItemRemoved(relativePosition + 1);

                        if (dayItems.isEmpty()) {
                            showEmptyState(R.string.message_calendar_no_entries);
                        }
                    }

                    // The header is bound with allItems, so it is rebound to reflect the removal.
                    notifyItemChanged(0);

                    break;
                case "favorite":
                case "comment":

                    // Both lists can refer to the same model, so an entry on the selected day sees
                    // the same update twice.
                    updateAction(action, allItems, absolutePosition);
                    updateAction(action, dayItems, relativePosition);
                    notifyItemChanged(relativePosition + 1);

                    break;
                default:
                    Timber.w("Action " + uri.getLastPathSegment() + " not supported");
                    break;
            }
        }
    }

    void updateHeaderDate(Calendar date) {
        // Does nothing until a header holder has been created or bound.
        if (headerHolder != null) {
            headerHolder.setCalendarDate(date);
        }
    }

    void setItems(List<TimelineUiModel> items, Calendar dateForCurrentPage) {
        allItems = items;
        // Sorts the caller's list in place by day, which loadItemsForDate relies on.
        Collections.sort(items, dateComparator);

        if (selectedDate == null) {

            // On the first load, with no date selected, today is chosen when
            // DateTimeUtils.isSameMonth accepts the page date; otherwise the user is prompted to
            // pick a day.
            if (DateTimeUtils.isSameMonth(dateForCurrentPage)) {
                setSelectedDate(Calendar.getInstance());
                showDate(selectedDate);
            } else {
                showEmptyState(R.string.message_calendar_select_day);
            }
        } else {
            showDate(selectedDate);
        }

        // The header is refreshed after every load so it shows the new entries.
        notifyItemChanged(0);
    }

    void setSelectedDate(Calendar selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void bindItem(BaseTimelineViewHolder holder, int position) {

        // Footer holders are only marked complete and are never bound to data.
        if (holder instanceof CalendarFooterViewHolder) {
            holder.bindComplete();
            return;
        }

        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                // Kept so that updateHeaderDate reaches the holder that was bound most recently.
                headerHolder = (CalendarViewHolder) holder;
                holder.bind(allItems);
                break;
            case VIEW_TYPE_EMPTY:
                holder.bind(emptyMessage);
                break;
            case VIEW_TYPE_ERROR:
                holder.bind(errorMessage);
            break;
            default:
                // Subtracts the header row to get the index into dayItems.
                holder.bind(dayItems.get(position - 1));
                break;
        }

        holder.bindComplete();
    }

    @Override
    public BaseTimelineViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
            int viewType) {
        // Any viewType other than the four negative constants is taken to be an entry's own view
        // type.
        switch (viewType) {
            case VIEW_TYPE_FOOTER: {
                View view;
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.timeline_footer, viewGroup, false);
                return new CalendarFooterViewHolder(view);
            }
            case VIEW_TYPE_EMPTY: {
                View view;
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.calendar_empty, viewGroup, false);
                return new CalendarEmptyViewHolder(view);
            }
            case VIEW_TYPE_ERROR: {
                View view;
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.calendar_error, viewGroup, false);
                return new CalendarErrorViewHolder(view, callback);
            }
            case VIEW_TYPE_HEADER: {

                // Every request gets a new holder; updateHeaderDate uses the most recently
                // created or bound one.
                View view;
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.calendar_header, viewGroup, false);
                headerHolder = new CalendarViewHolder(view, CalendarAdapter.this);
                return headerHolder;
            }
            default:
                // The recyclerView field is set by now, because holders are only created after the
                // adapter is attached.
                return ParentingTimelineItemVH.create(viewGroup, presenter, presenter::showVideo,
                        recyclerView);
        }
    }

    void showErrorState(Context context) {
        // Only the footer is hidden, so any entries or empty row stay in dayItems and keep their
        // flags.
        hideFooterState();
        errorMessage = NetworkUtils.getGeneralizedErrorMessage(context);
        errorVisible = true;
        notifyItemInserted(1);
    }

    void showFooterState() {
        // Clears entries and any other state row so the footer is the only row under the header.
        resetState();
        this.footerVisible = true;
        notifyItemInserted(1);
    }

    void removeItemAt(int position) {
        // The position is an adapter position, so the entry sits at position - 1 in dayItems and
        // is removed from allItems by equals.
        TimelineUiModel item = dayItems.get(position - 1);
        allItems.remove(item);
        dayItems.remove(position - 1);

        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, since their positions have shifted.
        notifyItemRangeChanged(position, dayItems.size());

        if (dayItems.isEmpty()) {
            showEmptyState(R.string.message_calendar_no_entries);
        }
    }

    /**
     * A Datable carrying only a date, used as the binary-search key. Its Parcel form writes the ui
     * model and then the date, and the Parcel constructor reads them back in that order.
     */
    public static class TimelineStub implements Parcelable, Datable {

        public static final Creator<TimelineStub> CREATOR = new Creator<TimelineStub>() {
            @Override
            public TimelineStub createFromParcel(Parcel in) {
                return new TimelineStub(in);
            }

            @Override
            public TimelineStub[] newArray(int size) {
                return new TimelineStub[size];
            }
        };
        private TimelineUiModel uiModel;
        private Calendar date;

        private TimelineStub(Calendar date) {
            this.date = date;
        }

        private TimelineStub(Parcel parcel) {
            uiModel = new TimelineUiModel(parcel);
            date = (Calendar) parcel.readSerializable();
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public Calendar getDateCalendar() {
            return date;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            uiModel.writeToParcel(dest, flags);
            dest.writeSerializable(date);
        }
    }

    /**
     * bind does nothing; bindItem returns early for this holder after calling bindComplete.
     */
    public static class CalendarFooterViewHolder extends BaseTimelineViewHolder {

        public CalendarFooterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object item) {
            // empty
        }
    }
}
