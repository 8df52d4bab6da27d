package app.range

/**
 * Integers from first to last by step. last is the bound itself when it is reachable from first in
 * whole steps, otherwise the nearest value short of it that is, since the iterator stops on equality
 * with last.
 */
public open class IntProgression internal constructor(start: Int, endInclusive: Int, public val step: Int) {
    public val first: Int = start

    public val last: Int = when {
        step > 0 && start < endInclusive -> endInclusive - Math.floorMod(Math.floorMod(endInclusive, step) - Math.floorMod(start, step), step)
        step < 0 && start > endInclusive -> endInclusive + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(endInclusive, -step), -step)
        else -> endInclusive
    }

    public open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    public operator fun iterator(): IntProgressionIterator = IntProgressionIterator(first, last, step)

    companion object {
        public fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)
    }
}
