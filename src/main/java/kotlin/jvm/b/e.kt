package kotlin.jvm.b

/**
 * A function value compiled to a class.
 */
public interface e<out R> : Function<R>
