package d.a

public fun <T> a(): List<T> = emptyList()

public fun <T> a(element: T): List<T> = java.util.Collections.singletonList(element)

/**
 * Lists of size 0 or 1 become read-only lists, and longer ones are returned as the same instance.
 */
public fun <T> List<T>.a(): List<T> {
    return when (size) {
        // Qualified so the call is not resolved to this extension
        0 -> d.a.a()
        1 -> a(this[0])
        else -> this
    }
}
