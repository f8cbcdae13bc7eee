package kotlin.jvm

public object a_2 {
    /**
     * The Java class behind a class reference, with a primitive class given as its boxed class.
     */
    @JvmStatic
    public fun a(reference: kotlin.b.b_2<*>): Class<*> {
        val jClass = (reference as kotlin.jvm.b.b_2).a()
        return if (jClass.isPrimitive) java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(jClass, 1), 0).javaClass else jClass
    }
}
