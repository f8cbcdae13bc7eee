/*
 * Declares asList on arrays, returning whatever f.a yields for the receiver array.
 */
@file:JvmName("d")

package kotlin.a

public fun <T> Array<T>.asList(): List<T> = f.a(this)
