/*
 * Binds a view by filling its TextView with id widget_dlp with the dlp_label string, resolved
 * through the fragment.
 */
package com.dordevan.dlp

import android.view.View
import android.widget.TextView

import app.binding.ViewBinder
import app.resources.R

class TextBinder(private val fragment: NewLogPageFragment) : ViewBinder {

    override fun bind(view: View) {
        val textView = view.findViewById<TextView>(R.id.widget_dlp)
        val dialogLauncherProp = fragment.getString(R.string.dlp_label)

        textView.text = dialogLauncherProp
    }
}
