package kotlin.jvm.b

public object l {
    private const val FUNCTIONS_PACKAGE = "kotlin.jvm.functions."

    /**
     * The lambda's function type, as its class declares it, without the functions package.
     */
    @JvmStatic
    public fun a(lambda: g<*>): String {
        val type = lambda.javaClass.genericInterfaces[0].toString()
        return if (type.startsWith(FUNCTIONS_PACKAGE)) type.substring(FUNCTIONS_PACKAGE.length) else type
    }
}
