/*
 * Shows one recorded milestone check mark for a child as a list row. bind reads the CheckMark
 * carried in a MilestoneItem, looks up the child in ParentingDatabase, and fills the avatar, the
 * age-at-the-time label, the title and the indicators for an attached image or text. Taps, long
 * presses and the pencil icon each hand the bound CheckMark to a different
 * MilestoneChecklistListener callback. The item field is the only state shared between bind and
 * those handlers, so clicks that arrive before the first bind do nothing.
 */
package milestone.holders

import android.view.View
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import app.milestones.MilestoneItem
import app.util.DateTimeUtils
import coil.Coil
import coil.request.ImageRequest
import com.britezo.ovia.ui.view.CircularImageView
import com.britezo.parenting.R
import com.britezo.parenting.services.network.model.milestone.CheckMark
import com.britezo.parenting.ui.milestones.MilestoneChecklistListener
import app.ui.viewholder.BaseViewHolder
import database.ParentingDatabase
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class CheckMarkViewHolder(view: View, private val listener: MilestoneChecklistListener?) :
    BaseViewHolder(view), View.OnLongClickListener, View.OnClickListener {
    private val avatar = view.findViewById<CircularImageView>(R.id.ic_avatar)
    private val age = view.findViewById<TextView>(R.id.age)
    private val title = view.findViewById<TextView>(R.id.title)
    private val image = view.findViewById<View>(R.id.image)
    private val text = view.findViewById<View>(R.id.text)
    private val pencil = view.findViewById<View>(R.id.pencil)
    /**
     * Set by bind and read by all three click paths. Its data is cast to CheckMark, so only items
     * carrying a CheckMark may be bound here.
     */
    private var item: MilestoneItem? = null

    init {
        view.setOnLongClickListener(this)
        pencil.contentDescription = view.resources?.getString(R.string.edit_milestone_desc)
        // The pencil has its own handler, so a tap on it goes to onCheckMarkSelected rather than
        // to the row's onCheckMarkUpdated.
        pencil.setOnClickListener(this::onPencilClick)
        view.setOnClickListener(this)
    }

    private fun onPencilClick(view: View) {
        editCheckMark()
    }

    private fun editCheckMark() {
        val v = item ?: return
        listener?.onCheckMarkSelected(v.data as CheckMark)
    }

    override fun bind(data: Any?) {
        if (data !is MilestoneItem) {
            return
        }
        item = data
        val check = data.data as CheckMark
        title.text = check.timestampLabel
        val child = ParentingDatabase.getInstance().getChildById(check.childId)
        // The timestamp must match yyyy-MM-dd HH:mm:ss or parse throws. LocalDate.parse drops the
        // time part, so only the calendar day feeds the age calculation.
        val localDate = LocalDate.parse(
            check.timestamp,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        )
        // Each %1.1s in this pattern prints at most one character of its string argument, which
        // gives a compact age for the visible label. The spoken version below uses full words
        // separated by a comma.
        val ageString =
            DateTimeUtils.formatAge(age.resources, child.birthday, localDate, "%d%1.1s %d%1.1s", true)
        val image = child.image
        val imageLoader = Coil.imageLoader(avatar.context)
        val request = ImageRequest.Builder(avatar.context)
            .data(image)
            .target(avatar)
            .apply { placeholder(R.drawable.ic_default_avatar_child) }
            .apply { error(R.drawable.ic_default_avatar_child) }
        imageLoader.enqueue(request.build())
        age.text = ageString
        // INVISIBLE rather than GONE keeps the indicator's space, so rows stay aligned whether or
        // not a photo or note exists.
        this.image.visibility = if (check.image.isEmpty()) View.INVISIBLE else View.VISIBLE
        this.text.visibility = if (check.text.isEmpty()) View.INVISIBLE else View.VISIBLE
        val time = LocalDate.parse(
            check.timestamp,
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        )
        val ageContentDescription =
            DateTimeUtils.formatAge(age.resources, child.birthday, time, "%d %s, %d %s", true)
        var contentDescription = "${child.name}, $ageContentDescription ${check.timestampLabel}"
        if (check.image.isNotEmpty() || check.text.isNotEmpty()) {
            contentDescription += ", ${itemView.resources?.getString(R.string.photos_or_details_added)}"
        }
        itemView.contentDescription = contentDescription
        ViewCompat.setAccessibilityDelegate(
            itemView,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val click = AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_CLICK,
                        itemView.resources.getString(R.string.view_milestone_details)
                    )
                    val longClick = AccessibilityActionCompat(
                        AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                        ""
                    )
                    // Announce tapping as opening details and hide the long-press action
                    info.isLongClickable = false
                    info.removeAction(longClick)
                    info.addAction(click)
                }
            }
        )
    }

    fun showPencil() {
        pencil.visibility = View.VISIBLE
    }

    override fun onClick(v: View) {
        val v = item ?: return
        listener?.onCheckMarkUpdated(v.data as CheckMark)
    }

    /**
     * Returning true consumes the long press, so the row's onClick does not also fire. It returns
     * true even when nothing has been bound yet.
     */
    override fun onLongClick(v: View): Boolean {
        val v = item ?: return true
        listener?.onCheckMarkEdited(v.data as CheckMark)
        return true
    }

}
