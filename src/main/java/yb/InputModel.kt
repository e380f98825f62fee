package yb

/** An input of a section that logs one value under pid and sub-pid. */
sealed interface InputModel {
    val pid: Int
    val subPid: Int
    val blockId: Int
    val isEditable: Boolean
}
