/*
 * Generic interface, limited to non-null type arguments, extending c_2 without declaring anything.
 */
package kotlin.b

public interface b_2<T : Any> : c_2 {}
