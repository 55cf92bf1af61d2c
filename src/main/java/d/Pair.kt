package d

import java.io.Serializable

// a() and c() return the first value, b() and d() the second
data class Pair<out A, out B> (private val a: A, private val b: B) : Serializable {
    fun a(): A = a

    fun b(): B = b

    /**
     * This overrides the data-class form, so Pair(1, "x") prints as (1, x).
     */
    override fun toString(): String = "($a, $b)"

    fun c(): A = a

    fun d(): B = b
}
