/*
 * Shows a non-null image view with one of two mail icons and a matching accessibility description,
 * both picked by the same flag.
 */
package com.britezo.ovia.utils

import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import app.resources.DrawableResources
import app.resources.StringRes

fun setImageWithDescription(useAlternate: Boolean, widget: ImageView?, resources: Resources) {
        // A null view makes the call do nothing; otherwise the view is also made visible, even if
        // a caller had hidden it.
        widget?.let {
        val image = if (useAlternate)
            DrawableResources.ic_phone_number_mail_alternate
        else
            DrawableResources.ic_phone_number_mail
        val content = if (useAlternate)
            StringRes.action_by_mail_alternate
        else
            StringRes.action_by_mail

        it.apply {
            setImageResource(image)
            contentDescription = resources.getString(content)
            visibility = View.VISIBLE
        }
    }
}
