package com.britezo.parenting.services.network.model.milestone

import android.os.Parcel
import kotlinx.parcelize.Parceler

// Stores a Boolean as an int: 1 for true, anything else reads back as false.
object BooleanParceler : Parceler<Boolean> {

    /**
     * Must mirror write: exactly one int per Boolean, in the same order.
     */
    override fun create(parcel: Parcel): Boolean {
        return parcel.readInt() == 1
    }

    override fun Boolean.write(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this) 1 else 0)
    }
}
