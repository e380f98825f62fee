/*
 * Supplies profile-screen hooks: a launcher that opens the doctor-or-provider screen by name
 * inside the shared fragment-holder activity, its label text, and -1 for both the request code and
 * the none value.
 */
package com.britezo.parenting.ui.settings.di

import android.content.Context
import com.britezo.ovia.ui.activity.BaseFragmentHolderActivity
import com.britezo.parenting.R

object ProfileFragmentModule {

    fun provideLaunchDoctorProvider(): (Context) -> Unit {
        return { context -> BaseFragmentHolderActivity.launch(context, "DoctorProviderFragment") }
    }

    fun getDoctorProviderRequestCode(): Int = -1

    fun getDoctorProviderNoneValue(): Int = -1

    fun getDoctorProviderLabel(context: Context): String {
        return context.getString(R.string.doctor_or_provider)
    }
}
