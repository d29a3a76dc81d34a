/*
 * Kinds of editing tool; ToolsAdapter switches on these values to choose what a tap does.
 */
package app.tools;

public enum ToolType {
    TEXT,
    FILTER
}
