/*
 * Adapts Kotlin's Random API to ThreadLocalRandom, looking up the current thread's generator on
 * each call instead of keeping one instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)

    override fun nextInt(from: Int, until: Int): Int =
            ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Returned fresh per access, so each thread sees its own generator.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()
}
