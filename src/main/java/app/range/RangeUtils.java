/*
 * Static int and long helpers for min, max and clamping, plus builders for a half-open ascending
 * range and a descending progression with step -1.
 */
package app.range;

public abstract class RangeUtils extends RangeUtilsBase {
    public static int minInt(int a, int b) {
        return a > b ? b : a;
    }

    public static int maxInt(int a, int b) {
        return a < b ? b : a;
    }

    public static long minLong(long a, long b) {
        return a > b ? b : a;
    }

    public static long maxLong(long a, long b) {
        return a < b ? b : a;
    }

    /**
     * Clamps into [minimumValue, maximumValue], e.g. 12 in 0..9 gives 9 and -3 gives 0; an
     * inverted range throws instead of picking a bound.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        if (minimumValue > maximumValue) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximumValue + " is less than minimum " + minimumValue + '.');
        }
        return value < minimumValue ? minimumValue : value > maximumValue ? maximumValue : value;
    }

    public static IntRange until(int from, int to) {
        // No value lies below Integer.MIN_VALUE, so the range is empty
        if (to <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        // Excludes to by ending one below it, so until(2, 5) covers 2, 3 and 4.
        return new IntRange(from, to - 1);
    }

    public static IntProgression downTo(int from, int to) {
        return IntProgression.Companion.fromClosedRange(from, to, -1);
    }
}
