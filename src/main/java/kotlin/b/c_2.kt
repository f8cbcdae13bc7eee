package kotlin.b

/**
 * Stands in for kotlin.reflect.KDeclarationContainer, the common supertype of the class references in
 * kotlin.b and kotlin.jvm.b, without its members property.
 */
public interface c_2
