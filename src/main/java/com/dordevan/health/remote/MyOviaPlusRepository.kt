package com.dordevan.health.remote

import benefits.BenefitsUiModel
import com.britezo.ovia.data.network.RestError
import com.britezo.ovia.domain.model.PropertiesStatus
import com.britezo.ovia.domain.network.update.Updatable
import com.britezo.ovia.model.HealthAssessmentState
import com.britezo.ovia.network.OviaRestService
import com.dordevan.wallet.WalletRepository
import healthdata.MemberProfile
import healthdata.UiData
import org.json.JSONObject
import retrofit2.Response
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * The benefits hub's data: its content (profile, benefits, care team, health profile), the
 * health assessment's state, and the member's avatar (set to an uploaded image's url, or
 * deleted).
 */
class MyOviaPlusRepository(private val restService: OviaRestService, private val walletRepository: WalletRepository) {
    /**
     * The member's first and last name (69, 70) and avatar (212) from the property store, and the
     * wallet card's coverage (none without a wallet benefit).
     */
    suspend fun fetchProfile(): MyOviaPlusResult<UiData> {
        val coverage = walletRepository.fetchCoverage()
        return request(restService.getLatestValueCoroutine("$FIRST_NAME,$LAST_NAME,$AVATAR")) { values ->
            fun value(pid: Int) = values.firstOrNull { it.property == pid }?.data?.firstOrNull()?.stringValue.orEmpty()
            val name = listOf(value(FIRST_NAME), value(LAST_NAME)).filter { it.isNotBlank() }.joinToString(" ")
            UiData(profile = MemberProfile(name = name, avatarUrl = value(AVATAR)), benefits = BenefitsUiModel(coverage = coverage))
        }
    }

    suspend fun fetchHealthAssessmentState(): MyOviaPlusResult<HealthAssessmentState> =
        request(restService.getHealthAssessmentState()) { it }

    /** Stores avatarUrl as the avatar (property 212). */
    suspend fun updateAvatar(avatarUrl: String?): PropertiesStatus = restService.updateDataCoroutine(Updatable {
        val values = JSONObject().put(LocalDateTime.now().format(TIMESTAMP), avatarUrl ?: "")
        JSONObject().put("data", JSONObject().put(AVATAR.toString(), values)).toString()
    })

    /** Removes the avatar (property 212). */
    suspend fun deleteAvatar(): PropertiesStatus = restService.deleteDataCoroutine(Updatable {
        JSONObject().put("data", JSONObject().put(AVATAR.toString(), "")).toString()
    })

    private fun <B, T> request(response: Response<B>, map: (B) -> T): MyOviaPlusResult<T> {
        val body = response.body()
        return if (response.isSuccessful && body != null) {
            MyOviaPlusResult(map(body), null)
        } else {
            MyOviaPlusResult(null, RestError.fromUnsuccessfulResponse(response))
        }
    }

    private companion object {
        const val FIRST_NAME = 69
        const val LAST_NAME = 70
        const val AVATAR = 212
        val TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}

/** A request's answer: its data, or the error it failed with (then data must not be read). */
class MyOviaPlusResult<T>(private val value: T?, val error: RestError?) {
    val isError: Boolean
        get() = error != null

    fun hasError(): Boolean = isError

    val restError: RestError?
        get() = error

    val data: T
        get() = value!!
}
