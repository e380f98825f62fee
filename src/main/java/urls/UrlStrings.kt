package urls

import android.net.Uri

/** The uri written out as a url string. */
fun Uri.toUrlString(): String = toString()
