/*
 * Holds the editable state of one entry form: date, child, entry type, title, note and media, next
 * to the date, child and type it started with, so later checks can tell what the user changed. The
 * companion factories build it from a milestone, a date, a media URI, a timeline item or a check
 * mark, and each factory fills a different subset of fields. Accessor properties wrap the raw
 * constructor fields. writeToParcel and ParcelCreator must write and read the fields in the same
 * order so the model survives a Parcel round trip.
 */
package com.britezo.parenting.ui.fragments.addentry.uimodel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.ovia.utils.FileStorageUtils
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.services.network.model.milestone.Milestone
import dates.DateUtils2
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Defaults are evaluated left to right, so originalDate, originalChildId and originalDataType copy
 * whatever was passed for inputDate, inputChildId and dataType; for example,
 * AddEntryUiModel(inputChildId = 4) starts with originalChildId 4.
 */
open class AddEntryUiModel(
    var inputDate: LocalDateTime = LocalDateTime.now(),
    val originalDate: LocalDateTime = inputDate,
    var inputChildId: Int = -1,
    val originalChildId: Int = inputChildId,
    var dataType: Int = 531,
    var originalDataType: Int = dataType,
    var milestoneId: Int = -1,
    val isEditMode: Boolean = false,
    var titleText: String = "",
    var noteText: String = "",
    var imageUrl: String? = null,
    val videoUrl: String? = null,
    var mediaUri: String? = null,
    var shouldDeleteExistingMedia: Boolean = false,
    val timelineItem: TimelineUiModel? = null,
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddEntryUiModel> = ParcelCreator()

        /**
         * Goes through create with a non-null date, so isEditMode ends up true whenever childId is
         * not -1; a null milestone text becomes an empty note.
         */
        fun fromMilestone(milestone: Milestone, childId: Int): AddEntryUiModel {
            return create(
                inputDate = LocalDateTime.now(),
                title = milestone.title,
                milestoneId = milestone.id,
                childId = childId,
            ).also {
                it.noteText = milestone.text ?: ""
                it.imageUrl = milestone.image
            }
        }

        /**
         * Same result as ofDateTime.
         */
        fun fromDate(inputDate: LocalDateTime?): AddEntryUiModel = ofDateTime(inputDate)

        /**
         * Every other field keeps its default, so the child is -1 and dataType is 531.
         */
        fun ofDateTime(inputDate: LocalDateTime?): AddEntryUiModel {
            return AddEntryUiModel(
                inputDate = inputDate ?: LocalDateTime.now(),
            )
        }

        fun ofDateAndChildId(inputDate: LocalDateTime?, childId: Int): AddEntryUiModel {
            return AddEntryUiModel(
                inputDate = inputDate ?: LocalDateTime.now(),
                inputChildId = childId,
            )
        }

        /**
         * Only the media URI is set; the date is now, the child is -1 and dataType is 531.
         */
        fun fromMediaUri(mediaUri: Uri): AddEntryUiModel {
            return AddEntryUiModel().apply {
                this.mediaUri = mediaUri.toString()
            }
        }

        /**
         * Reads the timeline's bodyHeading as the image URL and bodySecondLine as the video URL,
         * always opens in edit mode with dataType 531, and keeps the timeline item itself.
         */
        fun fromTimeline(timelineViewModel: TimelineUiModel): AddEntryUiModel {
            val inputDate = DateUtils2.toLocalDateTime(timelineViewModel.dateCalendar)
            val childId: Int = timelineViewModel.childId
            val titleText = timelineViewModel.headerTitle ?: ""
            val noteText = timelineViewModel.bodyText ?: ""
            val imageUrl: String? = timelineViewModel.bodyHeading
            val videoUrl: String? = timelineViewModel.bodySecondLine

            return AddEntryUiModel(
                inputDate = inputDate,
                inputChildId = childId,
                dataType = 531,
                isEditMode = true,
                titleText = titleText,
                noteText = noteText,
                imageUrl = imageUrl,
                videoUrl = videoUrl,
                timelineItem = timelineViewModel,
            )
        }

        /**
         * milestoneId is replaced by the timeline id and dataType is recomputed from it.
         * originalDataType has to be reset as well, because the constructor default already
         * captured 531; for example, id 12 gives 549 and id -1 gives 546.
         */
        fun fromTimelineForEdit(timelineViewModel: TimelineUiModel): AddEntryUiModel {
            return fromTimeline(timelineViewModel).apply {
                milestoneId = timelineViewModel.id
                dataType = if (milestoneId > -1) 549 else 546
                originalDataType = dataType
            }
        }

        /**
         * The timestamp must match this exact pattern, including seconds; otherwise
         * LocalDateTime.parse throws a DateTimeParseException.
         */
        fun fromCheckMark(checkMark: CheckMark): AddEntryUiModel {
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val date = LocalDateTime.parse(checkMark.timestamp, formatter)
            val inputDate = date ?: LocalDateTime.now()
            val childId = checkMark.childId
            // A check mark id above -1 gives 549 and any other id gives 546; originalDataType then
            // defaults to the same value.
            val dataType = if (checkMark.id > -1) 549 else 546
            val milestoneId = checkMark.id
            val titleText = checkMark.milestoneTitle ?: ""
            val noteText = checkMark.text
            val imageUrl = checkMark.image

            return AddEntryUiModel(
                inputDate = inputDate,
                inputChildId = childId,
                milestoneId = milestoneId,
                dataType = dataType,
                isEditMode = true,
                titleText = titleText,
                noteText = noteText,
                imageUrl = imageUrl,
            )
        }

        /**
         * Only the date and dataType 546 are set; the child stays -1.
         */
        fun ofDateOnly(inputDate: LocalDateTime?): AddEntryUiModel {
            return AddEntryUiModel(
                inputDate = inputDate ?: LocalDateTime.now(),
                dataType = 546,
            )
        }

        /**
         * Shared by the milestone factory. Edit mode needs both a given date and a child other
         * than -1; for example, create(null, "Walk", 3, 2) gives now, dataType 549 and isEditMode
         * false.
         */
        fun create(
            inputDate: LocalDateTime?,
            title: String?,
            milestoneId: Int,
            childId: Int,
        ): AddEntryUiModel {
            val originalDate = inputDate ?: LocalDateTime.now()
            val dataType = if (milestoneId > -1) 549 else 546
            val titleText = title ?: ""
            val isEditMode = inputDate != null && childId != -1

            return AddEntryUiModel(
                inputDate = originalDate,
                inputChildId = childId,
                dataType = dataType,
                milestoneId = milestoneId,
                isEditMode = isEditMode,
                titleText = titleText,
            )
        }
    }

    /** The local photo or video picked for the entry. */
    var mediaPath: String?
        get() = mediaUri
        set(value) {
            mediaUri = value
        }

    /** The date the entry is saved under. */
    val date: LocalDateTime
        get() = inputDate

    /** The entry's existing media was removed in the form. */
    var isMediaDeleted: Boolean
        get() = shouldDeleteExistingMedia
        set(value) {
            shouldDeleteExistingMedia = value
        }

    /** A checklist milestone (549) keeps the milestone's own picture: it can't be viewed apart or deleted. */
    val isMediaLocked: Boolean
        get() = dataType == 549

    /** The chosen child: the one the entry is saved to. */
    var childId: Int
        get() = inputChildId
        set(value) {
            inputChildId = value
        }

    // When unset, the media type is derived from the media URI
    private var mediaTypeOverride: FileStorageUtils.MediaType? = null

    /**
     * Unless the override is set, the type is recomputed from mediaUri by FileStorageUtils on
     * every read, so it follows later changes to mediaPath.
     */
    val mediaType: FileStorageUtils.MediaType
        get() = mediaTypeOverride ?: FileStorageUtils.getMediaType(mediaUri)

    /**
     * A change only counts when there was an original child; an original of -1 with an input of 5
     * returns false.
     */
    fun isChildChanged() = originalChildId > -1 && inputChildId != originalChildId
    /**
     * isEqual compares the two local date-time values, so any difference down to nanoseconds
     * counts as a change.
     */
    fun isDateChanged() = !inputDate.isEqual(originalDate)
    /**
     * An empty URL counts as no image, the same as null.
     */
    fun hasImage() = !imageUrl.isNullOrEmpty()
    fun hasVideo() = !videoUrl.isNullOrEmpty()

    /**
     * Looks only at the existing imageUrl and videoUrl; newly picked media in mediaUri is not
     * counted.
     */
    fun hasAnyMedia() = hasImage() || hasVideo()

    override fun describeContents() = 0

    /**
     * The write order is the contract with createFromParcel. Booleans are written as 1 or 0 ints,
     * and the LocalDateTime values go through Java serialization.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(inputDate)
        dest.writeSerializable(originalDate)
        dest.writeInt(inputChildId)
        dest.writeInt(originalChildId)
        dest.writeInt(dataType)
        dest.writeInt(originalDataType)
        dest.writeInt(milestoneId)
        dest.writeInt(if (isEditMode) 1 else 0)
        dest.writeString(titleText)
        dest.writeString(noteText)
        dest.writeString(imageUrl)
        dest.writeString(videoUrl)
        dest.writeString(mediaUri)
        dest.writeInt(if (shouldDeleteExistingMedia) 1 else 0)
        dest.writeParcelable(timelineItem, flags)
    }

    /**
     * Rebuilds the model by calling the constructor directly, so the stored original values come
     * back instead of the defaults.
     */
    class ParcelCreator: Parcelable.Creator<AddEntryUiModel> {
        /**
         * Reads in exactly the write order. The title and note are asserted non-null because they
         * are written from non-null Strings. The timeline item uses this class's loader so its
         * class can be found.
         */
        override fun createFromParcel(parcel: Parcel): AddEntryUiModel {
            return AddEntryUiModel(
                inputDate = parcel.readSerializable() as LocalDateTime,
                originalDate = parcel.readSerializable() as LocalDateTime,
                inputChildId = parcel.readInt(),
                originalChildId = parcel.readInt(),
                dataType = parcel.readInt(),
                originalDataType = parcel.readInt(),
                milestoneId = parcel.readInt(),
                isEditMode = parcel.readInt() != 0,
                titleText = parcel.readString()!!,
                noteText = parcel.readString()!!,
                imageUrl = parcel.readString(),
                videoUrl = parcel.readString(),
                mediaUri = parcel.readString(),
                shouldDeleteExistingMedia = parcel.readInt() != 0,
                timelineItem = parcel.readParcelable<TimelineUiModel>(AddEntryUiModel::class.java.classLoader)
            )
        }

        /**
         * Required by Parcelable.Creator; the returned array holds only nulls.
         */
        override fun newArray(size: Int) = arrayOfNulls<AddEntryUiModel>(size)

    }
}
