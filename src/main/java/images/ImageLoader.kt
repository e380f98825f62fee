package images

import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Loads a picture from an address into an image view, showing [placeholderRes] until it arrives
 * (and instead of it when there is no address). [cacheKey] names the picture in the cache, so one
 * key keeps its picture even when the address changes.
 */
object ImageLoader {
    @JvmStatic
    fun load(cacheKey: String, placeholderRes: Int, url: String?, view: ImageView) {
        if (url.isNullOrEmpty()) {
            view.setImageResource(placeholderRes)
            return
        }
        Picasso.get()
            .load(url)
            .stableKey(cacheKey)
            .placeholder(placeholderRes)
            .error(placeholderRes)
            .into(view)
    }
}
