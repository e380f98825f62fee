package session

import android.content.Context

/**
 * Ends the user's session on this device: logout calls [deleteAppData] to remove the files the
 * user's session left in the app's files and cache folders.
 */
class SessionManager(private val context: Context) {

    fun deleteAppData() {
        context.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
