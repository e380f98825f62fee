package adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Moshi adapter for dates written as the server writes its timestamps, yyyy-MM-dd HH:mm:ss.
 */
class DateAdapter {
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    @ToJson
    fun toJson(date: Date): String = format().format(date)

    @FromJson
    fun fromJson(value: String): Date? = format().parse(value)
}
