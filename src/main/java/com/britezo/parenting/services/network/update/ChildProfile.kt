/*
 * Holds a child profile that can pass between Android components as a Parcelable. writeToParcel
 * and ParcelCreator must keep the same field order and types, including the 0/1 flag before the
 * optional details, or every later field is read wrongly. Mutable fields default to empty strings
 * and -1, and EMPTY uses childId -1 as a placeholder profile.
 */
package com.britezo.parenting.services.network.update

import android.os.Parcel
import android.os.Parcelable
import com.britezo.parenting.services.network.model.ChildDetails
import dates.DateUtils2 as DateUtils
import java.time.LocalDate
import java.time.format.DateTimeParseException

data class ChildProfile @JvmOverloads constructor(
    val childId: Int,
    var name: String = "",
    var image: String = "",
    var gender: Int = -1,
    var relation: Int = -1,
    var birthdayString: String = "",
    var details: ChildDetails? = null,
    var accessLevel: Int = -1,
    var imageTimestamp: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val EMPTY = ChildProfile(childId = -1)

        @JvmField
        val CREATOR: Parcelable.Creator<ChildProfile> = ParcelCreator()
    }

    /**
     * Parses birthdayString as an ISO yyyy-MM-dd date. An unparsable or empty value falls back to
     * today's date instead of throwing, so use isBirthdayInvalid to tell a real birthday from the
     * fallback.
     */
    val birthday: LocalDate get() {
        return try {
            LocalDate.parse(birthdayString)
        } catch (e: DateTimeParseException) {
            LocalDate.now()
        }
    }

    val childIdCopy: Int
        get() = childId

    val id: Int
        get() = childId

    val avatarUrl: String
        get() = image

    fun isBirthdayInvalid(): Boolean {
        // A negative id, an empty string, or a string that fails the yyyy-MM-dd check each count
        // as invalid.
        return childId < 0 || birthdayString.isEmpty() || DateUtils.isValidDate(birthdayString, "yyyy-MM-dd").not()
    }

    fun hasFullAccess(): Boolean {
        return accessLevel == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(childId)
        dest.writeString(name)
        dest.writeString(image)
        dest.writeInt(gender)
        dest.writeInt(relation)
        dest.writeString(birthdayString)
        // Writes a 0/1 presence marker, which createFromParcel reads before it decides whether to
        // parse ChildDetails.
        if (details == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            details!!.writeToParcel(dest, flags)
        }

        dest.writeInt(accessLevel)
        dest.writeString(imageTimestamp)
    }

    class ParcelCreator : Parcelable.Creator<ChildProfile> {
        override fun createFromParcel(parcel: Parcel): ChildProfile {
            return ChildProfile(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ChildDetails.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ChildProfile?> {
            return arrayOfNulls(size)
        }
    }
}
