/*
 * Wraps a Java Class that a returns. equals and hashCode both go through kotlin.jvm.a_2.a, which
 * keeps them consistent, and toString notes that reflection is unavailable.
 */
package kotlin.jvm.b

public class c_2(private val jClass: Class<*>) : kotlin.b.b_2<Any>, b_2 {

    override fun a(): Class<*> = jClass

    override fun equals(other: Any?): Boolean =
            other is c_2 && kotlin.jvm.a_2.a(this) == kotlin.jvm.a_2.a(other)

    override fun hashCode(): Int =
            kotlin.jvm.a_2.a(this).hashCode()

    override fun toString(): String =
            a().toString() + " (Kotlin reflection is not available)"
}
