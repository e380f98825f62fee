package com.dordevan.pathways

import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.network.OviaRestService
import com.dordevan.pathways.remote.model.TaskUpdateResponse
import kotlinx.collections.immutable.toImmutableList
import model.Goal
import model.Pathway
import model.PathwayPage
import model.Task
import retrofit2.Response

/**
 * The health pathway the pathways screen shows, and the ticking or unticking of one of its tasks.
 * Each call answers with its data or with the error the request ended with.
 */
class PathwaysRepository(private val restService: OviaRestService) {
    suspend fun getPathways(): PathwaysResult<Pathway> = request(restService.getPathways()) { body ->
        Pathway(
            body.progress,
            body.tabs.map { it.title }.toImmutableList(),
            body.tabs.map { tab ->
                PathwayPage(tab.goals.map { goal ->
                    Goal(goal.title, goal.tasks.map { Task(it.id, it._content, it.isComplete) }, goal.analyticsSource)
                }.toImmutableList())
            },
        )
    }

    suspend fun updateTask(taskId: Long, completed: Boolean): PathwaysResult<TaskUpdateResponse> =
        request(restService.updatePathwayTask(taskId, completed)) { it }

    private fun <B, T> request(response: Response<B>, map: (B) -> T): PathwaysResult<T> {
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            PathwaysResult(map(body), null)
        } else {
            PathwaysResult(null, RestError.fromUnsuccessfulResponse(response))
        }
    }
}

/** A request's data, or the error it ended with (then the data is null). */
class PathwaysResult<T>(private val data: T?, private val error: RestError?) {
    fun getData(): T? = data

    fun getError(): RestError? = error

    fun hasError(): Boolean = error != null
}
