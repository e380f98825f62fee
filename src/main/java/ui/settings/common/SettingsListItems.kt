package ui.settings.common

/**
 * A row of a menu list (MenuBaseFragment.buildMenuItems); type tells the row kinds apart.
 */
interface SettingsItem {
    val type: Int
}

/** The list.items rows (FooterListItem, HeaderListItem, ...) are settings rows. */
interface ListItem : SettingsItem

/** A section title row. */
class SectionHeaderItem(val title: String) : SettingsItem {
    override val type: Int
        get() = 5
}
