/*
 * Holds one bottle-feeding entry being drafted: the time as minutes of the day, the amount as a
 * float and the type as an integer code. The time and type setters write through to private
 * backing fields, and type2 exposes the same type code. The entry counts as default only while all
 * three values are unset, and reset returns it to that state.
 */
package calvito

import app.logpage.ExpandableRowGroup
import com.britezo.ovia.data.model.logpage.SectionColorCategory
import com.britezo.parenting.R

class BottleFeedingModel2(
    viewModels: List<DataWrapper>,
    state: BottleFeedingLogModel,
    val colorCategory: SectionColorCategory,
    val isCurrentDay: () -> Boolean
) : ExpandableRowGroup(53, viewModels, state), BottleFeedingModel {

    // 1 = formula, 2 = breast milk, 3 = nothing selected
    private var feedingType: Int = 3

    private val isDefault: Boolean
        get() = amount == 0f && type == 3 && time == null

    private var timeMinutes: Int? = null
    override var amount: Float = 0f

    /**
     * Non-null only when something has been entered but the time is still missing; for example,
     * amount 4f with time null yields enter_feeding_time.
     */
    val hint: Int?
        get() = if (!isDefault && !hasTime()) {
            R.string.enter_feeding_time
        } else null

    var time: Int?
        get() = timeMinutes
        set(value) {
            timeMinutes = value
        }

    override val type2: Int
        get() = type

    @get:JvmName("getFeedingType")
    @set:JvmName("setFeedingType")
    var type: Int
        get() = feedingType
        set(value) {
            feedingType = value
        }

    fun reset() {
        timeMinutes = null
        amount = 0f
        type = 3
    }

    fun hasTime(): Boolean {
        return timeMinutes != null
    }
}
