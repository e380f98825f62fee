/*
 * Wraps a HttpClientMetrics instance as a one-argument Kotlin function: invoke passes its argument
 * to b_2.a, then returns HttpClientMetrics.l applied to the stored metrics with null as the second
 * argument.
 */
package app.metrics;

import aws.smithy.kotlin.runtime.http.engine.internal.HttpClientMetrics;

import kotlin.jvm.functions.Function1;

public final class HttpMetricsResetFunction implements Function1 {
    public final HttpClientMetrics metrics;

    public HttpMetricsResetFunction(HttpClientMetrics httpClientMetrics) {
        this.metrics = httpClientMetrics;
    }

    @Override
    public final Object invoke(Object obj) {
        HttpClientMetrics metrics = this.metrics;
        android.support.v4.media.session.b_2.a(obj);
        return HttpClientMetrics.l(metrics, null);
    }
}
