package kotlin.b

/**
 * A classifier: the common supertype of the class references in kotlin.b and kotlin.jvm.b.
 */
public interface c_2
