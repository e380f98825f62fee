package homecontent

/** A tab of the community home screen: its title and the count on its badge (none when 0). */
data class CommunityHomeFragmentTab(
    private val titleRes: Int,
    private val badgeCount: Int = 0
) {
    fun titleRes(): Int = titleRes

    fun badgeCount(): Int = badgeCount
}
