package kotlin.a

import kotlin.collections.asList

public object f {
    /**
     * A fixed-size list backed by the array: writes go through to it.
     */
    @JvmStatic
    public fun <T> a(array: Array<out T>): List<T> = array.asList()
}
