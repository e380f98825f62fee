/*
 * Gives a CoroutineScope a launcher that shows loading, runs the request and sends each
 * non-cancellation exception to onRequestError, then always calls setLoading(true) at the end.
 */
package com.britezo.ovia.ui.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

interface NetworkingDelegate: CoroutineScope {
    fun setLoading(enabled: Boolean)
    fun onRequestError(e: Exception)

    fun runNetworkRequest(request: suspend () -> Unit) = launch {
        try {
            setLoading(false)
            request()
        } catch (ex: Exception) {
            if (ex !is CancellationException) {
                onRequestError(ex)
            }
        } finally {
            setLoading(true)
        }
    }
}
