/*
 * Installs a process-wide Picasso singleton that downloads images through the supplied
 * OkHttpClient.
 */
package app.startup

import android.content.Context
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import okhttp3.OkHttpClient

class PicassoInitializer(private val client: OkHttpClient) : Initializer() {

    override val priority: Int = 4
    override val tag: String = "PicassoInitializer"

    override fun initialize(context: Context) {
        val builder = Picasso.Builder(context)
        builder.downloader(OkHttp3Downloader(client))
        // Picasso allows this only once, and only before any Picasso.get() call; a second call
        // throws.
        Picasso.setSingletonInstance(builder.build())
    }

}
