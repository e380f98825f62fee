package yb

/** A number input; labelKey names its label, defaultLabel is used when there is none. */
class NumericModel(
    override val pid: Int,
    override val subPid: Int,
    override val blockId: Int,
    override val isEditable: Boolean,
    val labelKey: String?,
    val defaultLabel: String,
    val decimalPlaces: Int = 0,
    val minValue: Int? = null,
    val maxValue: Int? = null,
) : InputModel
