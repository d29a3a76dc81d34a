// Stand-in for AlertView (not served here): AlertTheme.
package com.irozon.alertview;

/** Colour theme of an alert; the app uses LIGHT only. */
public enum AlertTheme {
    LIGHT
}
