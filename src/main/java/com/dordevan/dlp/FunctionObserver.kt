/*
 * Adapts a function into a LiveData Observer that forwards each value to it. Two adapters are
 * equal when they wrap an equal function delegate, and hashCode follows the wrapped function.
 */
package com.dordevan.dlp

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function


    override fun equals(other: Any?): Boolean {
        if ((other !is Observer<*>) || other !is FunctionAdapter) {
            return false
        }

        return functionDelegate == other.functionDelegate
    }

    override fun hashCode() = function.hashCode()

    override fun onChanged(value: Any?) {
        return function.invoke(value)
    }
}
