/*
 * Holds one child's profile edits and turns them into the JSON body of an update request, with an
 * optional avatar path. The child id starts at -1 and should be set with setChildId before toJson,
 * which writes it into a nested patch object. The upload flag, id and image key are mutable state
 * kept apart from the profile fields. Only the profile fields decide equality and hashing.
 */
package app.update

import app.util.DateTimeUtils
import com.britezo.ovia.data.network.DateJsonObject
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Date

class ChildUpdate(
    private val childName: String,
    private val gender: Int,
    private val relationship: Int,
    private val birthday: String,
    private val isPremature: Boolean,
    private val preemieDays: Int,
    private var imagePath: String?
) : ImageUpdate {
    private var uploaded: Boolean = false
    /**
     * Stays -1 until setChildId is called; toJson writes whatever value it holds at that moment.
     */
    private var childId = -1
    /**
     * Created on the first toJson call that has an image and reused afterwards, so repeated
     * serializations keep the same key.
     */
    private var imageKey: String? = null
    val childIdValue: Int
        get() = childId


    /**
     * Reports the child id as the count, so it is -1 until setChildId runs.
     */
    override fun getCount(): Int = childId

    fun isUploaded(): Boolean = uploaded

    fun setChildId(id: Int) {
        childId = id
    }

    fun setImagePath(imagePath: String) {
        this.imagePath = imagePath
    }

    /**
     * Compares only the constructor profile fields and ignores uploaded, childId and imageKey, so
     * updates carrying different ids can still be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChildUpdate) return false
        return childName == other.childName &&
                gender == other.gender &&
                relationship == other.relationship &&
                birthday == other.birthday &&
                isPremature == other.isPremature &&
                preemieDays == other.preemieDays &&
                imagePath == other.imagePath
    }

    fun setUploaded(uploaded: Boolean) {
        this.uploaded = uploaded
    }

    override fun getImagePath(): String? {
        return imagePath
    }

    /**
     * An empty path counts as no image, the same as null.
     */
    override fun hasImage(): Boolean = !imagePath.isNullOrEmpty()

    /**
     * Uses the same fields as equals so equal objects hash alike; a null imagePath adds 0.
     */
    override fun hashCode(): Int {
        var result = childName.hashCode()
        result = 31 * result + gender
        result = 31 * result + relationship
        result = 31 * result + birthday.hashCode()
        result = 31 * result + isPremature.hashCode()
        result = 31 * result + preemieDays
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        return result
    }

    override fun toJson(): String {
        val json = JSONObject()
        try {
            val update = JSONObject()
            update.put("231", DateJsonObject(gender, true))
            update.put("229", DateJsonObject(childName, true))
            val patch = JSONObject()
            patch.put("child_id", childId)
            patch.put("access_level", 1)
            patch.put("content_preference", 3)
            patch.put("relationship_id", relationship)
            update.put("1097", patch)
            update.put("230", DateJsonObject(birthday, true))
            //if is premature update data
            if (isPremature)
                update.put("242", DateJsonObject(preemieDays, true))
            //if avatar defined
            if (hasImage()) {
                //generate key
                imageKey = imageKey ?: DateTimeUtils.formatDateWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")
                val imageUpdate = JSONObject()
                //put image path with key
                imageUpdate.put(imageKey, imagePath)
                //put image update
                update.put("232", imageUpdate)
            }
            json.put("data", update)
        } catch (e: JSONException) {
            // Errors are only logged, so the method returns the outer object without its data
            // entry instead of throwing.
            Timber.d(e)
        }
        return json.toString()
    }


    override fun toString(): String {
        return "ChildUpdate(name=$childName, gender=$gender, relationship=$relationship, birthday=$birthday, isPremature=$isPremature, preemieDaysFromLmp=$preemieDays, avatar=$imagePath)"
    }

}
