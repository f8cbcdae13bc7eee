package kotlin.a

public object f {
    /**
     * A fixed-size list backed by the array: writes go through to it.
     */
    @JvmStatic
    public fun <T> a(array: Array<out T>): List<T> = java.util.Arrays.asList(*array)
}
