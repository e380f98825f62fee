package com.britezo.ovia.utils

import io.sentry.Sentry
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import timber.log.Timber

/**
 * Reports handled errors to Sentry. Errors of the [ignoredExceptions] types (a lost connection, a
 * cancelled coroutine) are not errors of the app; Sentry is told to drop them.
 */
object ErrorReporter {

    @JvmStatic
    fun ignoredExceptions(): List<Class<out Throwable>> = listOf(
        UnknownHostException::class.java,
        SocketTimeoutException::class.java,
        ConnectException::class.java,
        CancellationException::class.java
    )

    @JvmStatic
    fun report(e: Throwable) {
        Timber.e(e)
        Sentry.captureException(e)
    }
}
