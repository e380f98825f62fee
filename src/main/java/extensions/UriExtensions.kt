package extensions

import android.net.Uri

/** The uri with the query parameter key=value appended. */
fun Uri.addQueryParam(key: String, value: String): Uri =
    buildUpon().appendQueryParameter(key, value).build()
