/*
 * Shows one image full screen, edge to edge, on a dark ZoomImageView. The image comes from a Uri
 * extra, which Coil loads, or from a byte array extra, which is decoded into a bitmap. The Uri is
 * checked first, so it wins when both extras are present. An insets listener swaps the view's
 * click listener each time the system bars change, so a tap always does the opposite of the
 * current bar state. Callers open the screen through start or launch, and both take only a Uri.
 */
package com.britezo.ovia.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import coil.Coil
import coil.request.ImageRequest
import zoom.ZoomImageView
import java.io.File

class OviaImageViewActivity : BaseActivity() {

    private lateinit var imageView: ZoomImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
        )

        imageView = ZoomImageView(this)
        imageView.setBackgroundColor(resources.getColor(android.R.color.background_dark))
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        // With the bars hidden, a swipe brings them back only for a moment.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
        // Insets are dispatched again after every show or hide, so the tap action is re-chosen
        // here each time. The bars count as visible if either the status bar or the navigation bar
        // is.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view: View, windowInsets: WindowInsetsCompat ->
            // Tapping the image toggles the system bars.
            if (windowInsets.isVisible(WindowInsetsCompat.Type.navigationBars())
                || windowInsets.isVisible(WindowInsetsCompat.Type.statusBars())
            ) {
                imageView.setOnClickListener {
                    controller.hide(WindowInsetsCompat.Type.systemBars())
                }
            } else {
                imageView.setOnClickListener {
                    controller.show(WindowInsetsCompat.Type.systemBars())
                }
            }
            // The insets are still passed on for default handling, so the listener changes only
            // the click behaviour.
            ViewCompat.onApplyWindowInsets(view, windowInsets)
        }
        setContentView(imageView)
        if (intent.hasExtra(EXTRA_IMAGE_URI)) {
            // A present extra must hold a non-null Uri.
            val imageUri = intent.getParcelableExtra<Uri>(EXTRA_IMAGE_URI)!!
            var uri: Any = imageUri
            // URLUtil treats only http and https URLs as network URLs, and those go to Coil as the
            // Uri itself. Any other Uri is loaded as a File built from its path component.
            if (!URLUtil.isNetworkUrl(imageUri.toString())) {
                uri = File(imageUri.path!!)
            }
            Coil.imageLoader(imageView.context)
                .enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(uri)
                        .target(imageView)
                        .build()
                )
        } else if (intent.hasExtra(EXTRA_IMAGE_BYTES)) {
            // The byte array path sets FIT_CENTER itself, while the Uri path leaves the view's
            // default scale type.
            val bytes = intent.getByteArrayExtra(EXTRA_IMAGE_BYTES)!!
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {
        private const val EXTRA_IMAGE_URI: String = "image_uri"
        private const val EXTRA_IMAGE_BYTES: String = "image_bytes"

        @JvmStatic
        fun start(context: Context, uri: Uri?) {
            // A null Uri opens nothing and reports nothing.
            if (uri == null) {
                return
            }
            val starter = Intent(context, OviaImageViewActivity::class.java)
                .putExtra(EXTRA_IMAGE_URI, uri)
            context.startActivity(starter)
        }

        /**
         * The same as start, under the name the log page and timeline actions call.
         */
        @JvmStatic
        fun launch(context: Context, uri: Uri?) {
            // Delegates to start, including its null check.
            start(context, uri)
        }
    }
}
