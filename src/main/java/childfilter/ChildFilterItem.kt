/*
 * Holds one entry of the child filter: a display name, an avatar URL or icon code, and a child id
 * decoded from a token. Entries are usually built from a TimelineUiModel, whose header, value and
 * body texts fill the fields, while the companion hands out one cached entry built from string
 * resources.
 */
package childfilter

import android.content.Context
import android.util.Base64
import com.britezo.ovia.timeline.uimodel.TimelineUiModel
import com.britezo.parenting.R
import org.json.JSONException
import org.json.JSONObject

class ChildFilterItem {

    companion object Factory {

        // Shared item that stands for all children.
        private var sAllChild: ChildFilterItem? = null

        // The token is Base64-encoded JSON carrying the child id.
        @Throws(JSONException::class)
        fun decodeChildId(stringValue: String): Int {
            // A bad Base64 token raises IllegalArgumentException, and bad JSON or a missing
            // child_id raises JSONException; the constructor catches both.
            return JSONObject(String(Base64.decode(stringValue.toByteArray(), Base64.NO_WRAP)))
                .getInt("child_id")
        }

        @JvmStatic
        fun getInstance(context: Context): ChildFilterItem = fromContext(context)

        @JvmStatic
        fun fromContext(context: Context): ChildFilterItem {
            // Created only once, so later calls get the same object with strings from the first
            // context and ignore the context they pass.
            if (sAllChild == null) {
                sAllChild = ChildFilterItem().apply {
                    name = context.getString(R.string.invite_friends_family_cap_word)
                    iconCode = context.getString(R.string.ic_send)
                }
            }
            return sAllChild!!
        }
    }

    var name: String? = null
        private set

    var childIdToken: String? = null
        get() = if ("false" == field) null else field
        private set

    @JvmField
    var childId = 0

    var avatarUrl: String? = null
        private set

    var iconCode: String? = null
        private set

    constructor(model: TimelineUiModel? = null) {
        if (model != null) {
            name = model.headerTitle
            childIdToken = model.valueText
            avatarUrl = model.bodyHeading
            iconCode = model.headerDetail
            // Stays -1 when the token cannot be decoded, while an item built without a model keeps
            // childId 0.
            var childId = -1
            try {
                childId = decodeChildId(model.valueText)
            } catch (ignore: JSONException) {
            } catch (ignore: IllegalArgumentException) {
            }
            this.childId = childId
        }
    }
}
