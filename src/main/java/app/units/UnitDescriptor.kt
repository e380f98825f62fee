package app.units

/**
 * What the units screen shows for one unit setting: the property it is stored under (key), its
 * title, the imperial and metric option labels and their longer descriptions (string ids).
 */
class UnitDescriptor(
    val key: Int,
    val titleRes: Int,
    val imperialLabelRes: Int,
    val metricLabelRes: Int,
    val imperialDescriptionRes: Int,
    val metricDescriptionRes: Int,
) {
    /** The setting's label: its title's string id. */
    fun label(): Int = titleRes
}
