/*
 * Parcelable holder for a child's admins, followers and four integer settings, written and read by
 * hand. writeToParcel and CREATOR.createFromParcel must walk the same layout in the same order.
 * That layout is, for each list, a presence flag, then its size, then each ChildSubscriber,
 * followed by the four ints. Any change to one side without the other shifts every later read.
 */
package com.britezo.parenting.services.network.model

import android.os.Parcel
import android.os.Parcelable

data class ChildDetails(
    var admins: MutableList<ChildSubscriber>? = null,
    var followers: MutableList<ChildSubscriber>? = null,
    var childAccessLevel: Int = -1,
    var contentPreference: Int = -1,
    var childSkinColor: Int = -1,
    var healthConditionsCount: Int = -1,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val admins = admins
        // A null list writes a lone 0 and no size. An empty list writes 1 then 0, so it comes back
        // as an empty list rather than null.
        if (admins == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(admins.size)
            // Each entry is appended inline. For two admins and null followers the stream is 1, 2,
            // admin, admin, 0, then the four ints.
            admins.forEach { it.writeToParcel(dest, flags) }
        }
        val followers = followers
        if (followers == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followers.size)
            followers.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeInt(this.childAccessLevel)
        dest.writeInt(this.contentPreference)
        dest.writeInt(this.childSkinColor)
        dest.writeInt(this.healthConditionsCount)
    }

    companion object CREATOR : Parcelable.Creator<ChildDetails> {
        override fun createFromParcel(parcel: Parcel): ChildDetails {
            // The size is read only after a non-zero flag, matching the write side. MutableList
            // then calls the creator once per slot, consuming entries in stream order.
            val admins = if (parcel.readInt() == 0) null
            else MutableList(parcel.readInt()) { ChildSubscriber.CREATOR.createFromParcel(parcel) }
            val followers = if (parcel.readInt() == 0) null
            else MutableList(parcel.readInt()) { ChildSubscriber.CREATOR.createFromParcel(parcel) }
            return ChildDetails(
                admins =  admins,
                followers =  followers,
                childAccessLevel = parcel.readInt(),
                contentPreference = parcel.readInt(),
                childSkinColor = parcel.readInt(),
                healthConditionsCount = parcel.readInt()
            )
        }
        override fun newArray(size: Int): Array<ChildDetails?> {
            return arrayOfNulls(size)
        }
    }
}
