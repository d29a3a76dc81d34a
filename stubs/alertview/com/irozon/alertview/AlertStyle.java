// Stand-in for AlertView (not served here): AlertStyle.
package com.irozon.alertview;

/** Presentation of an alert: a sheet (rows aligned left, or centred for IOS) or a plain dialog. */
public enum AlertStyle {
    BOTTOM_SHEET,
    IOS,
    DIALOG
}
