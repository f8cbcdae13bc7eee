package kotlin.jvm.b

import java.io.Serializable

public abstract class g<out R>(override val arity: Int) : Serializable, kotlin.jvm.internal.FunctionBase<R> {
    /**
     * The text comes entirely from Reflection.renderLambdaToString, applied to this instance.
     */
    override fun toString(): String = kotlin.jvm.internal.Reflection.renderLambdaToString(this)
}
