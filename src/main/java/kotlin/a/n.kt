/*
 * Adds each array element by viewing the array through asList, returning the collection's changed
 * flag.
 */
@file:JvmName("n")

package kotlin.a

public fun <T> MutableCollection<in T>.addAll(elements: Array<T>): Boolean = addAll(elements.asList())
