package app.range;

/**
 * The abstract base of RangeUtils; it holds nothing of its own.
 */
public abstract class RangeUtilsBase {
}
