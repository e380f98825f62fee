package com.dordevan.awssdkwrapper

/**
 * Base of a companion object that makes one instance of T, from the argument of the first
 * getInstance call, and hands back that instance on every later call.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
