/*
 * Holds the display data for one timeline card, made of optional header, body and footer parts
 * plus the backend fields that carry its date and pId. Convenience getters read through to those
 * parts and return null, false or empty when a part is absent. Identity rests only on internalId,
 * while sorting uses the backend date and then pId. The model travels through a Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.britezo.ovia.timeline.uimodel

import android.os.Parcel
import android.os.Parcelable

import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.data.model.timeline.Datable
import com.britezo.ovia.data.model.video.VideoPlayMilestones
import com.britezo.ovia.model.CardAction
import com.britezo.ovia.timeline.ui.TimelineColorCategory
import com.britezo.ovia.timeline.ui.TimelineColorCategory.GENERAL
import com.britezo.ovia.timeline.uimodel.parts.BodyUiModel
import com.britezo.ovia.timeline.uimodel.parts.FooterUiModel
import com.britezo.ovia.timeline.uimodel.parts.HeaderUiModel
import com.britezo.ovia.utils.AppUtils

import java.io.Serializable
import java.util.Calendar

/**
 * viewType defaults to 2104 and the user data fields default to -1, which hasUserDataType treats
 * as unset. debugMetadata is never parcelled, so it comes back null after a Parcel round trip.
 */
class TimelineUiModel(
    private val internalId: Int,
    val backendFields: BackendFields,
    val id: Int = 0,
    val childId: Int = 0,
    val viewType: Int = 2104,
    val userDataType: Int = -1,
    private val userDataSubType: Int = -1,
    private val color: Int = 0,
    private val font: String? = null,
    val subtitle: String? = null,
    val url: String? = null,
    var shareMessage: String? = null,
    var shareImage: String? = null,
    private val valueObject: Any? = null,
    private val alternativeValueObject: Any? = null,
    val videoPlayMilestones: VideoPlayMilestones? = null,
    val visibilityTracking: List<String> = mutableListOf(),
    val isItemClickable: Boolean = false,
    val isImageClickable: Boolean = false,
    val isVideoAutoPlay: Boolean = false,
    val headerUiModel: HeaderUiModel? = null,
    val bodyUiModel: BodyUiModel? = null,
    val footerUiModel: FooterUiModel? = null,
    val dateShortLabel: String = "",
    var colorCategory: TimelineColorCategory = GENERAL,
    // Debug-only metadata. Not serialized/parcelled.
    val debugMetadata: Map<String, String>? = null
) : Comparable<TimelineUiModel>, Parcelable, Datable {
    /**
     * Each lazy value is computed on first read and then cached. The constructor fields they read
     * are never reassigned, so the cached result stays valid.
     */
    val valueAsInt: Int by lazy { AppUtils.toIntegerValue(valueObject) }
    val alternativeValueAsInt: Int by lazy { AppUtils.toIntegerValue(alternativeValueObject) }
    val valueText by lazy { formatValue(valueObject) }
    /**
     * Because hashCode returns internalId, this is internalId as a string, for example "42".
     */
    val hashText: String by lazy { hashCode().toString() }

    /**
     * A non-empty header title wins. Otherwise the body text is used, and with no body it is "". A
     * header title of "" falls through to the body text.
     */
    val headline: String by lazy {
        headerUiModel?.title?.takeIf { it.isNotEmpty() }
            ?: bodyUiModel?.text.orEmpty()
    }

    val bodyText: String?
        get() = bodyUiModel?.text

    val headerTitle: String?
        get() = headerUiModel?.title

    val bodyFirstLine: String?
        get() = bodyUiModel?.firstLine

    val bodySecondLine: String?
        get() = bodyUiModel?.secondLine

    val isBodyHighlighted: Boolean
        get() = bodyUiModel?.isHighlighted ?: false

    val isBodyLocked: Boolean
        get() = bodyUiModel?.isLocked ?: false

    val hasUserDataType: Boolean
        get() = userDataType != -1

    val footerActions: List<CardAction>
        get() = footerUiModel?.actions.orEmpty()

    val headerSubtitle: String?
        get() = headerUiModel?.subtitle

    val headerDetail: String?
        get() = headerUiModel?.detail

    val bodyHeading: String?
        get() = bodyUiModel?.heading

    override fun getDateCalendar(): Calendar {
        return backendFields.dateCalendar
    }

    /**
     * Only an object whose runtime class is exactly TimelineUiModel can be equal, so a subclass
     * instance never matches. All other fields are ignored, so two cards with the same internalId
     * are equal even if their content differs.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other?.javaClass == TimelineUiModel::class.java) {
            (other as TimelineUiModel).internalId == internalId
        } else {
            false
        }
    }

    /**
     * This must stay in step with equals: both depend only on internalId.
     */
    override fun hashCode(): Int {
        return internalId
    }

    override fun compareTo(other: TimelineUiModel): Int {
        // The arguments are swapped so later dates sort first, giving newest-first order.
        var compare = other.backendFields.date.compareTo(backendFields.date)
        // Check for same time and compare with pid
        if (compare == 0) {
            // Ties on date fall back to ascending pId. For example, pIds 3 and 5 give 3 - 5 = -2,
            // so the card with pId 3 comes first.
            compare = backendFields.pId - other.backendFields.pId
        }
        return compare
    }

    override fun toString(): String {
        return "TimelineUiModel(internalId=$internalId, backendFields=$backendFields, id=$id, childId=$childId, " +
            "viewType=$viewType, userDataType=$userDataType, userDataSubType=$userDataSubType, color=$color, " +
            "font=$font, subtitle=$subtitle, url=$url, shareMessage=$shareMessage, shareImage=$shareImage, " +
            "valueObject=$valueObject, alternativeValueObject=$alternativeValueObject, " +
            "videoPlayMilestones=$videoPlayMilestones, visibilityTracking=$visibilityTracking, " +
            "isItemClickable=$isItemClickable, isImageClickable=$isImageClickable, " +
            "isVideoAutoPlay=$isVideoAutoPlay, headerUiModel=$headerUiModel, bodyUiModel=$bodyUiModel, " +
            "footerUiModel=$footerUiModel, dateShortLabel=$dateShortLabel, colorCategory=$colorCategory, " +
            "debugMetadata=$debugMetadata)"
    }

    /**
     * This returns true if any footer action's deeplink contains "share". A missing footer or an
     * empty action list gives false.
     */
    fun hasShareAction() : Boolean {
        return footerUiModel?.actions?.takeIf { it.isNotEmpty() }?.any { it.deeplink.contains("share") } ?: false
    }

    /**
     * 0 means the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(internalId)
            writeParcelable(backendFields, flags)
            writeInt(id)
            writeInt(childId)
            writeInt(viewType)
            writeInt(userDataType)
            writeInt(userDataSubType)
            writeInt(color)
            // colorCategory is written right after color, which is out of constructor-parameter
            // order. The reading constructor follows this same sequence.
            writeString(colorCategory.category)
            writeString(font)
            writeString(subtitle)
            writeString(url)
            writeString(shareMessage)
            writeString(shareImage)
            // Both value objects must be Serializable or null, or this cast throws.
            writeSerializable(valueObject as Serializable?)
            writeSerializable(alternativeValueObject as Serializable?)
            writeParcelable(videoPlayMilestones, flags)
            writeStringList(visibilityTracking)
            // Booleans are stored as bytes 1 or 0, and the reader treats any non-zero byte as
            // true.
            writeByte(if (isItemClickable) 1 else 0)
            writeByte(if (isImageClickable) 1 else 0)
            writeByte(if (isVideoAutoPlay) 1 else 0)
            writeParcelable(headerUiModel, flags)
            writeParcelable(bodyUiModel, flags)
            writeParcelable(footerUiModel, flags)
            writeString(dateShortLabel)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Missing backendFields, tracking
     * list or label fall back to empty values, and a missing or unknown category falls back to
     * GENERAL.
     */
    constructor(parcel: Parcel) : this(
        internalId = parcel.readInt(),
        backendFields = parcel.readParcelable(BackendFields::class.java.classLoader)
            ?: BackendFields.emptyBackendFields(),
        id = parcel.readInt(),
        childId = parcel.readInt(),
        viewType = parcel.readInt(),
        userDataType = parcel.readInt(),
        userDataSubType = parcel.readInt(),
        color = parcel.readInt(),
        colorCategory = TimelineColorCategory.fromCategory(parcel.readString()) ?: GENERAL,
        font = parcel.readString(),
        subtitle = parcel.readString(),
        url = parcel.readString(),
        shareMessage = parcel.readString(),
        shareImage = parcel.readString(),
        valueObject = parcel.readSerializable(),
        alternativeValueObject = parcel.readSerializable(),
        videoPlayMilestones = parcel.readParcelable(VideoPlayMilestones::class.java.classLoader),
        visibilityTracking = parcel.createStringArrayList() ?: listOf(),
        isItemClickable = parcel.readByte() != 0.toByte(),
        isImageClickable = parcel.readByte() != 0.toByte(),
        isVideoAutoPlay = parcel.readByte() != 0.toByte(),
        headerUiModel = parcel.readParcelable(HeaderUiModel::class.java.classLoader),
        bodyUiModel = parcel.readParcelable(BodyUiModel::class.java.classLoader),
        footerUiModel = parcel.readParcelable(FooterUiModel::class.java.classLoader),
        dateShortLabel = parcel.readString().orEmpty()
    )

    companion object {

        // null becomes "", a String is returned unchanged, and anything else uses its toString(),
        // so a value of 12 becomes "12".
        private fun formatValue(value: Any?): String {
            return if (value == null) {
                ""
            } else if (value is String) {
                value
            } else {
                value.toString()
            }
        }

        // @JvmField exposes CREATOR as a static Java field, which the Parcelable framework looks
        // up by that name when recreating instances.
        @JvmField
        val CREATOR: Parcelable.Creator<TimelineUiModel> = object : Parcelable.Creator<TimelineUiModel> {
            override fun createFromParcel(parcel: Parcel): TimelineUiModel {
                return TimelineUiModel(parcel)
            }

            // Returns an array of the requested size filled with nulls, ready for the framework to
            // fill.
            override fun newArray(size: Int): Array<TimelineUiModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
