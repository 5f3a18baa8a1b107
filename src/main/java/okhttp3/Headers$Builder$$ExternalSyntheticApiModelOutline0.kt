/*
 * Forwards a per-class lookup to four cache objects, one overload each, and returns whatever that
 * cache's get yields for the class, untyped.
 */
package okhttp3

import kotlin.reflect.jvm.internal.`ClassValueCache$initClassValue$1`

import kotlinx.coroutines.internal.`ClassValueCtorCache$cache$1`
import kotlinx.serialization.internal.`ClassValueParametrizedCache$initClassValue$1`

object `Headers$Builder$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(classValueCache: `ClassValueCache$initClassValue$1`, cls: Class<*>): Any? {
        return classValueCache.get(cls)
    }

    @JvmStatic
    fun m(classValueCtorCache: `ClassValueCtorCache$cache$1`, cls: Class<*>): Any? {
        return classValueCtorCache.get(cls)
    }

    /**
     * Fully qualified because its simple name clashes with the cache type imported from
     * kotlin.reflect.jvm.internal.
     */
    @JvmStatic
    fun m(classValueCache: kotlinx.serialization.internal.`ClassValueCache$initClassValue$1`, cls: Class<*>): Any? {
        return classValueCache.get(cls)
    }

    @JvmStatic
    fun m(classValueParametrizedCache: `ClassValueParametrizedCache$initClassValue$1`, cls: Class<*>): Any? {
        return classValueParametrizedCache.get(cls)
    }
}
