/*
 * Interface extending kotlin.b.c_2 whose a method returns a Java Class.
 */
package kotlin.jvm.b

public interface b_2 : kotlin.b.c_2 {
    public fun a(): Class<*>
}
