package app.model.options

import com.britezo.ovia.data.model.timeline.BackendFields
import com.britezo.ovia.data.network.update.SimpleDelete
import com.britezo.ovia.domain.network.update.Updatable

/**
 * Builds the request that names one timeline entry by its property id and timestamp, the shape
 * its delete takes: {"data":{"<pid>":{"<timestamp>":1}}}.
 */
object UpdatableFactory {
    @JvmStatic
    fun create(backendFields: BackendFields): Updatable =
        SimpleDelete(backendFields.pId, backendFields.timestamp)
}
