/*
 * Binds an image row whose state is a StringValueState holding an image location. With no value,
 * the image is hidden and the button offers to add one. Otherwise a network URL is loaded through
 * Picasso, any other value is parsed as a local URI, and tapping the image opens it in a
 * full-screen viewer. The button listener is wired once in init and runs the action of the model
 * bound last.
 */
package logpage.views

import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import com.google.android.material.button.MaterialButton
import com.britezo.ovia.ui.activity.OviaImageViewActivity
import com.britezo.ovia.utils.ColorUtils
import app.logpage.ImageRowModel as ImageRow
import app.logpage.state.StringValueState
import app.resources.ColorRes
import app.resources.DimensionResources
import app.resources.StringRes
import app.resources.ViewIds
import app.ui.viewholder.BaseViewHolder
import com.squareup.picasso.Picasso

class ImageViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {

    private lateinit var model: ImageRow
    private val imageView: ImageView = itemView.requireViewById(ViewIds.image)
    private val actionButton: MaterialButton = itemView.requireViewById(ViewIds.imageButton)

    init {
        actionButton.setOnClickListener(this)
    }

    override fun bind(data: Any?) {
        bindImage(data as ImageRow)
    }

    fun bindImage(model: ImageRow) {
        this.model = model

        val darkThemeColor = ColorUtils.resolveColor(
            itemView.context,
            model.colorCategory.accentDarkColorAttr
        )
        val rippleColor = ColorUtils.resolveColor(
            itemView.context,
            model.colorCategory.accentLightColorAttr
        )

        actionButton.setTextColor(darkThemeColor)
        actionButton.rippleColor = ColorStateList.valueOf(rippleColor)

        // A state other than StringValueState throws here. A null or empty value counts as no
        // image.
        if ((model.state as StringValueState).currentValue.isNullOrEmpty()) {
            imageView.visibility = View.GONE

            actionButton.text = itemView.context.getString(StringRes.addImage)
            // Cancelling any pending load keeps an earlier row's download from landing in this
            // recycled view.
            Picasso.get().cancelRequest(imageView)
        } else {
            actionButton.text = itemView.context.getString(StringRes.viewImage)

            if (URLUtil.isNetworkUrl((model.state as StringValueState).currentValue)
            ) {
                // The download is resized to the image dimension resources and center-cropped
                // before it fills the view.
                Picasso.get()
                    .load((model.state as StringValueState).currentValue)
                    .resizeDimen(
                        DimensionResources.imageWidth,
                        DimensionResources.imageHeight
                    )
                    .centerCrop()
                    .into(imageView)
            } else {
                // Cancelling first keeps a stale network request from overwriting the local image
                // set next.
                Picasso.get().cancelRequest(imageView)
                imageView.setImageURI(Uri.parse((model.state as StringValueState).currentValue))
            }


            imageView.setOnClickListener { openImage(this, model, it) }
            imageView.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        model.action?.execute()
    }


    private fun openImage(holder: ImageViewHolder, row: ImageRow, view: View) {
        val context = holder.itemView.context
        val state = row.state as StringValueState

        // The value is read when the image is tapped, so it reflects the state at that moment.
        val uri = state.currentValue

        OviaImageViewActivity.start(context, Uri.parse(uri))
    }

    companion object {
        /** The row's layout. */
        @JvmStatic
        fun layoutRes(): Int = com.britezo.parenting.R.layout.logpage_row_image

        val buttonStyle = ColorRes.buttonStyle
    }
}
