// Stand-in for Fast Android Networking (not served here): Priority. Kept on the request only.
package com.androidnetworking.common;

/**
 * Only MEDIUM exists here; the library's Priority also has LOW, HIGH and IMMEDIATE.
 */
public enum Priority {
    MEDIUM
}
