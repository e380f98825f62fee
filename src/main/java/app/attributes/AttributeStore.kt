/*
 * Wraps a MutableAttributes map taken from a Builder and forwards every read, write, removal and
 * computeIfAbsent call to it, while also serving as a CoroutineScope backed by its own Job. The
 * primary constructor is private, so stores are made through the no-argument constructor, which
 * supplies a new Builder. Property initializers and the init block run in declaration order.
 */
package app.attributes

import aws.smithy.kotlin.runtime.collections.AttributeKey
import aws.smithy.kotlin.runtime.collections.mutableAttributes
import aws.smithy.kotlin.runtime.collections.MutableAttributes
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class AttributeStore private constructor(builder: Builder) : MutableAttributes, CoroutineScope {

    private val attributes: MutableAttributes = builder.build()

    /**
     * A standalone Job, so cancelling it cancels every coroutine launched in this scope. With no
     * dispatcher in this context, kotlinx.coroutines falls back to Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext = Job()

    override fun contains(key: AttributeKey<*>): Boolean = attributes.contains(key)

    override fun <T : Any> getOrNull(key: AttributeKey<T>): T? = attributes.getOrNull(key)

    override val keys: Set<AttributeKey<*>>
        get() = attributes.keys

    override fun isEmpty(): Boolean = attributes.isEmpty()

    override fun <T : Any> set(key: AttributeKey<T>, value: T) = attributes.set(key, value)

    override fun <T : Any> remove(key: AttributeKey<T>) = attributes.remove(key)

    override fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T =
        attributes.computeIfAbsent(key, block)

    private val copy: MutableAttributes

    /**
     * Returns the builder's map, the same instance that backs this store.
     */
    fun getCopy(): MutableAttributes = copy

    init {
        // build hands back the builder's single field, so this read is no snapshot, and writes
        // made through getCopy show up in contains, keys and getOrNull.
        copy = builder.build()
    }

    /**
     * Each store made this way gets a fresh Builder and therefore its own empty map.
     */
    constructor() : this(Builder())

    companion object

    /**
     * A [Builder] for [AttributeStore].
     */
    class Builder {
        /**
         * Created once per Builder, and build returns this reference on every call rather than a
         * new map.
         */
        private val store: MutableAttributes = mutableAttributes()

        fun build(): MutableAttributes = store
    }
}
