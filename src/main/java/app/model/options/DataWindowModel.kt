package app.model.options

import com.britezo.ovia.data.model.timeline.BackendFields

/**
 * Body of POST data_window: asks for the favourites (4000) and comments (4001) of one timeline
 * entry of one child, the entry named as in the favourite and comment updates (13 pid, 14 sub
 * type, 17 timestamp).
 */
fun createDataWindowModel(backendFields: BackendFields, childId: Int): Map<String, Any> = mapOf(
    "child_id" to childId,
    "properties" to listOf(4000, 4001),
    "13" to backendFields.pId,
    "14" to backendFields.subType,
    "17" to backendFields.timestamp,
)
