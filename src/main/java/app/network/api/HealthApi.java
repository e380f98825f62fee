/*
 * Retrofit definitions for the health endpoints. Four GET requests return RxJava Observables of
 * DynamicData or AssessmentStateResponse. One POST sends an Updatable body with a child id header
 * and returns a Single of PropertiesStatus. Paths are relative to the base URL of the Retrofit
 * instance that creates this interface.
 */
package app.network.api;

import com.britezo.layoutapi.domain.model.DynamicData;
import com.britezo.nativehealth.domain.model.AssessmentStateResponse;
import com.britezo.ovia.domain.model.PropertiesStatus;
import com.britezo.ovia.domain.network.update.Updatable;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HealthApi {
    @GET("health/program-detail/{programNumber}")
    @Headers("API_VERSION: 1")
    Observable<DynamicData> getProgramDetail(@Path("programNumber") int programNumber);

    @GET("health")
    @Headers("API_VERSION: 1")
    Observable<DynamicData> getHealth();

    @GET("health/about")
    @Headers("API_VERSION: 1")
    Observable<DynamicData> getAbout();

    /**
     * The path and query are fixed, so this call takes no parameters.
     */
    @GET("latest_value/3900?state=1")
    Observable<AssessmentStateResponse> getAssessmentState();

    /**
     * The BRITEZO_CHILD_ID header takes the activeChildId argument; Retrofit leaves out a header
     * whose value is null.
     */
    @POST("update")
    Single<PropertiesStatus> updateProperties(
            @Header("BRITEZO_CHILD_ID") String activeChildId,
            @Body Updatable updatable
    );
}
