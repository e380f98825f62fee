package com.dordevan.pathways

import com.britezo.ovia.data.network.RestError
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import model.Pathway

/**
 * The health pathway the pathways screen shows, and the ticking or unticking of one of its tasks.
 * Each call answers with its data or with the error the request ended with.
 */
interface PathwaysRepository {
    suspend fun getPathways(): PathwaysResult<Pathway>

    suspend fun updateTask(taskId: Long, completed: Boolean): PathwaysResult<TaskUpdateResponse>
}

/** A request's data, or the error it ended with (then the data is null). */
class PathwaysResult<T>(private val data: T?, private val error: RestError?) {
    fun getData(): T? = data

    fun getError(): RestError? = error

    fun hasError(): Boolean = error != null
}
