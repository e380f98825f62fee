/*
 * Edits the baby profile. initModel seeds the form fields from AppPreferences, getValueForKey
 * turns them into plain values by numeric key, saveLocally writes them back, and validateInput
 * checks only the nickname. The init block must run initModel before onModelCreated so the
 * lateinit model exists when it is first read.
 */
package app.profile.baby

import app.AppPreferences
import app.text.normalizeText
import com.dordevan.profile.remote.ProfileRepository
import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputViewModel

class BabyProfileInputViewModel(repository: ProfileRepository, private val config: AppPreferences) : SettingsInputViewModel(repository) {

    override lateinit var model: BabyProfileInputModel

    init {
        initModel()
        onModelCreated()
    }

    override fun initModel() {
        val initialCount: BabiesCount = config.babiesCount
        val initialNickname: String = config.babyNickName
        val initialGender: Gender = config.babyGender

        model = BabyProfileInputModel(initialCount, initialNickname, initialGender)
        val allFields = listOf(model.babiesCount, model.nickname, model.babySex)
        model.setFields(allFields)
    }

    /**
     * Keys that are not numeric become null, so they always fall through to the superclass.
     */
    override fun getValueForKey(key: String, value: Any?): Any? {
        // the field keys are the numeric keys given to the form fields of BabyProfileInputModel
        return when (key.toIntOrNull()) {
            90 -> model.babiesCount.value.value
            89 -> model.babySex.value.value
            // The nickname is normalized both here and in saveLocally, so the value returned and
            // the value stored go through the same normalizeText step.
            88 -> normalizeText(model.nickname.value)
            else -> super.getValueForKey(key, value)
        }
    }

    override fun saveLocally() {
        config.setBabiesCount(model.babiesCount.value.value)
        config.setBabyNickName(normalizeText(model.nickname.value))
        config.setBabyGender(model.babySex.value.value)
    }

    /**
     * The count and sex fields have no validator in this model, so only the nickname can make this
     * return false.
     */
    override fun validateInput(): Boolean {
        model.nickname.validate()
        return model.nickname.isValid()
    }
}
