package com.dordevan.dlp.data.repository

import app.BaseApplication

/**
 * Turns a label key of the log page's data into its text: the app string of that name, or the key
 * itself when the app has none.
 */
object LabelResolver {
    fun resolve(key: String): String {
        val context = BaseApplication.getInstance()
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id != 0) context.getString(id) else key
    }
}
