package app.filters;

/**
 * Declares no methods. FilterAdapter casts the callback to EditActivity and applies the filter
 * itself, so it must be one.
 */
public interface FilterCallback {
}
