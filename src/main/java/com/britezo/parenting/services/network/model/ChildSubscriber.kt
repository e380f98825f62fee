/*
 * Parcelable contact entry for a child's subscriber list, flattened as three strings, one int and
 * a 1/0 flag. createFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.britezo.parenting.services.network.model

import android.os.Parcel
import android.os.Parcelable

data class ChildSubscriber(
    var name: String = "",
    var image: String = "",
    var relationship: Int = 0,
    var email: String = "",
    var isAdmin: Boolean = true,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.name)
        dest.writeString(this.image)
        dest.writeInt(this.relationship)
        dest.writeString(this.email)
        // Parcel has no boolean write here, so true is stored as 1 and false as 0.
        dest.writeInt(if (this.isAdmin) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ChildSubscriber> {
        override fun createFromParcel(parcel: Parcel): ChildSubscriber {
            // Named arguments do not change evaluation order; reads still run top to bottom,
            // matching the write order. A null string read from the parcel throws at the !!.
            return ChildSubscriber(
                name = parcel.readString()!!,
                image = parcel.readString()!!,
                relationship = parcel.readInt(),
                email = parcel.readString()!!,
                isAdmin = (parcel.readInt() != 0)
            )
        }
        override fun newArray(size: Int): Array<ChildSubscriber?> {
            return arrayOfNulls(size)
        }
    }
}
