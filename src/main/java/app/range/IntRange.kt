/*
 * Models a closed Int range as a step-1 progression, in which every empty range equals every other
 * and hashes to -1.
 */
package app.range

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
    public val start: Int get() = first

    public val endInclusive: Int get() = last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    companion object {
        /**
         * Its first exceeds its last, so isEmpty holds for it.
         */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
