/*
 * Checks the range helpers through their public calls: RangeUtils' bounds and clamps, IntRange
 * equality, hash and text, and IntProgression's stepping as seen through its iterator.
 */
package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public class RangeTest {
    /**
     * Drains the iterator with hasNext and nextInt rather than a for-each loop, so the primitive
     * iterator's own stop rule decides what the list holds.
     */
    private static List<Integer> values(IntProgression progression) {
        List<Integer> values = new ArrayList<>();
        for (IntProgressionIterator it = progression.iterator(); it.hasNext(); ) {
            values.add(it.nextInt());
        }
        return values;
    }

    @Test
    public void theLibrarysCallsGiveTheirRanges() {
        assertEquals(Arrays.asList(2, 3, 4), values(RangeUtils.until(2, 5)));
        // An exclusive bound of Integer.MIN_VALUE leaves no integer below it, so the range must
        // come out empty.
        assertTrue(RangeUtils.until(7, Integer.MIN_VALUE).isEmpty());
        assertEquals(Arrays.asList(5, 4, 3, 2, 1), values(RangeUtils.downTo(5, 1)));
        assertEquals(3, RangeUtils.coerceIn(9, 1, 3));
        assertEquals(1, RangeUtils.coerceIn(-4, 1, 3));
        assertEquals(2, RangeUtils.coerceIn(2, 2, 2));
        // A minimum above the maximum is rejected rather than clamped.
        assertThrows(IllegalArgumentException.class, () -> RangeUtils.coerceIn(0, 3, 1));
        assertEquals(-2, RangeUtils.minInt(-2, 7));
        assertEquals(7, RangeUtils.maxInt(-2, 7));
        assertEquals(-2L, RangeUtils.minLong(-2L, 7L));
        assertEquals(7L, RangeUtils.maxLong(-2L, 7L));
    }

    @Test
    public void everyEmptyRangeEqualsEveryOther() {
        // Any two empty ranges compare equal and share the hash -1, whatever bounds they were
        // built from.
        assertEquals(new IntRange(5, 1), new IntRange(9, 0));
        assertEquals(-1, new IntRange(5, 1).hashCode());
        assertEquals(new IntRange(1, 3), new IntRange(1, 3));
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
        assertEquals(34, new IntRange(1, 3).hashCode());
        assertEquals("1..3", new IntRange(1, 3).toString());
    }

    @Test
    public void iterationStopsOnTheLastReachableValue() {
        // last comes from the bound: 10 - floorMod(floorMod(10, 4) - floorMod(1, 4), 4) = 10 - 1 =
        // 9, giving 1, 5, 9; downward, 1 + floorMod(2 - 1, 4) = 2 gives 10, 6, 2.
        assertEquals(Arrays.asList(1, 5, 9), values(IntProgression.Companion.fromClosedRange(1, 10, 4)));
        assertEquals(Arrays.asList(10, 6, 2), values(IntProgression.Companion.fromClosedRange(10, 1, -4)));
        // downTo from 1 to 5 steps down toward a higher bound, so the iterator is empty and
        // nextInt throws.
        IntProgressionIterator empty = RangeUtils.downTo(1, 5).iterator();
        assertFalse(empty.hasNext());
        assertThrows(NoSuchElementException.class, empty::nextInt);
    }
}
