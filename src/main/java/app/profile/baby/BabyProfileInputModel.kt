/*
 * Holds the three editable baby profile fields, count, nickname and sex, each seeded from the
 * constructor and tagged with a numeric key. Only the nickname has a validator.
 */
package app.profile.baby

import app.validation.NameValidator
import com.dordevan.profile.FieldKeys
import com.britezo.ovia.data.model.enums.BabiesCount
import com.britezo.ovia.data.model.enums.Gender
import com.britezo.ovia.ui.fragment.settings.settingsinput.SettingsInputModel
import com.britezo.ovia.viewmodel.FormField

class BabyProfileInputModel(babiesCount: BabiesCount, babyNickname: String, babySex: Gender) : SettingsInputModel
() {

    val babiesCount = FormField(babiesCount, key = 90)
    val nickname = FormField(babyNickname, messageId = FieldKeys.nickname, key = 88)
    val babySex = FormField(babySex, key = 89)

    init {
        // The lambda reads nickname.value each time validation runs, so it checks the current edit
        // rather than the constructor value.
        nickname.setValidator { isNicknameValid(nickname) }
    }

    companion object {
        private fun isNicknameValid(nicknameField: FormField<String>): Boolean {
            return NameValidator().isValid(nicknameField.value)
        }
    }
}
