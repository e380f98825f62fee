package model

/**
 * A user-to-child relationship (id and its label) as stored in the userChildRelationships table.
 * Shown by name in spinners.
 */
class RelationshipType(val id: Int, val name: String) {
    override fun toString(): String = name
}
