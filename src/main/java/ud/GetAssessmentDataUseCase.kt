package ud

import com.britezo.nativehealth.domain.model.AssessmentState
import com.britezo.ovia.network.IOviaRestService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Reads the health assessment's state (property 3900, its completion in percent) for the health
 * holder. The request runs on the io scheduler; a non-2xx answer is an error.
 */
class GetAssessmentDataUseCase @Inject constructor(
    private val restService: IOviaRestService
) {
    /** params is unused; the holder passes null. */
    fun execute(params: Any?): Observable<AssessmentState> = Observable.fromCallable {
        val response = restService.getLatestValue("3900").execute()
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
        val value = response.body()?.firstOrNull()?.data?.firstOrNull()?.value
        AssessmentState(value?.toString()?.toDoubleOrNull()?.toInt() ?: 0)
    }.subscribeOn(Schedulers.io())
}
