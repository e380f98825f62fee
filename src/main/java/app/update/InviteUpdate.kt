/*
 * Builds the JSON body of an invite request. The invitee's email, name and invite type go into an
 * object with one entry per child, and each entry pairs the child's id with the invitee's
 * relationship. That object sits under a numbered key inside data. Errors are logged and leave the
 * data entry out.
 */
package app.update

import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.parenting.services.network.update.ChildProfile
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class InviteUpdate(
    private val inviteeName: String,
    private val email: String,
    private val inviteType: Int,
    private val children: List<ChildProfile>
) : Updatable {
    override fun toJson(): String {
        val json = JSONObject()
        try {
            val update = JSONObject()
            val invite = JSONObject()
            invite.put("email", email)
            invite.put("invitee_name", inviteeName)
            invite.put("invite_type", inviteType)
            // An empty children list yields an empty JSON array rather than dropping the key.
            invite.put("children", JSONArray(children.map {
                JSONObject().apply {
                    put("child_id", it.childId)
                    put("invitee_relationship", it.relation)
                }
            }))
            update.put("1084", invite)
            json.put("data", update)
        } catch (e: JSONException) {
            Timber.d(e)
        }
        return json.toString()
    }
}
