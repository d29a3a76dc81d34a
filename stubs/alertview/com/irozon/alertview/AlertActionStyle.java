// Stand-in for AlertView (not served here): AlertActionStyle.
package com.irozon.alertview;

/** How an action button is coloured. */
public enum AlertActionStyle {
    POSITIVE,
    NEGATIVE,
    DEFAULT
}
