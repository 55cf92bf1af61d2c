package d.b

// Remainder that is never negative for a positive divisor
private fun a(a: Int, b: Int): Int {
    val mod = a % b
    // For example, a(-7, 3) gives -1 + 3 = 2.
    return if (mod >= 0) mod else mod + b
}

// Difference of x and y modulo m
private fun b(x: Int, y: Int, m: Int): Int {
    // Reducing both values first keeps the subtraction within (-m, m), so it cannot overflow.
    return a(a(x, m) - a(y, m), m)
}

// Last value reached when stepping from first towards last
public fun a(first: Int, last: Int, step: Int): Int {
    if (step > 0) {
        // For first=1, last=9, step=3, this gives 9 - 2 = 7.
        return last - b(last, first, step)
    } else if (step < 0) {
        // For first=10, last=1, step=-3, this gives 1 + 0 = 1.
        return last + b(first, last, -step)
    } else {
        throw IllegalArgumentException("Step is zero.")
    }
}
