/*
 * Copies the collection into a new ArrayList whose declared type exposes only read-only List
 * access.
 */
@file:JvmName("q")

package kotlin.a

public fun <T> Collection<T>.toMutableList(): List<T> = ArrayList(this)
