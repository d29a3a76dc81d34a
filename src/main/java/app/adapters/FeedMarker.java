package app.adapters;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface  FeedMarker {
}
