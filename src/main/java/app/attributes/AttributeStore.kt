package app.attributes

import aws.smithy.kotlin.runtime.collections.a_2
import aws.smithy.kotlin.runtime.collections.e_2
import aws.smithy.kotlin.runtime.collections.m_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class AttributeStore private constructor(builder: Builder) : m_2, CoroutineScope {

    /**
     * build() returns the builder's single map, so this and copy are one instance, and writes
     * through j show in getCopy().
     */
    private val attributes: m_2 = builder.build()

    /**
     * Each store gets its own Job, created with no parent.
     */
    override val coroutineContext: CoroutineContext = Job()

    override fun b(key: a_2<*>): Boolean = attributes.b(key)

    override fun <T : Any> c(key: a_2<T>): T? = attributes.c(key)

    override val keys: Set<a_2<*>>
        get() = attributes.keys

    override fun isEmpty(): Boolean = attributes.isEmpty()

    override fun <T : Any> j(key: a_2<T>, value: T) = attributes.j(key, value)

    override fun <T : Any> k(key: a_2<T>) = attributes.k(key)

    override fun <T : Any> l(key: a_2<T>, block: () -> T): T =
        attributes.l(key, block)

    private val copy: m_2

    /**
     * Returns the builder's map, the same instance that backs this store.
     */
    fun getCopy(): m_2 = copy

    init {
        copy = builder.build()
    }

    /**
     * Each store made this way gets a fresh Builder.
     */
    constructor() : this(Builder())

    companion object

    /**
     * A [Builder] for [AttributeStore].
     */
    class Builder {
        private val store: m_2 = e_2.f()

        fun build(): m_2 = store
    }
}
