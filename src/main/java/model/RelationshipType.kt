package model

/**
 * A user-to-child relationship (id and its label) as stored in the userChildRelationships table.
 * Shown by name in spinners.
 */
class RelationshipType(val id: Int, val name: String) {
    /** The label shown in the add-child relationship drop-down. */
    val label: String get() = name

    /** The id sent as the child's relationship. */
    val value: Int get() = id

    override fun toString(): String = name
}
