/*
 * Prefix and region checks on Kotlin strings, cast to java.lang.String to reach its Java methods.
 */
@file:JvmName("i")

package kotlin.c

public fun String.regionMatches(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
        if (ignoreCase)
            (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)
        else
            (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)

/**
 * Only the ignoreCase path uses regionMatches: "ABc".startsWith("ab", true) compares 2 characters
 * from offset 0 and returns true.
 */
public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean =
        if (!ignoreCase)
            (this as java.lang.String).startsWith(prefix)
        else
            regionMatches(0, prefix, 0, prefix.length, ignoreCase)
