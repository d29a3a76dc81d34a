// Stand-in for Fast Android Networking (not served here): ResponseType. The app asks only for
// JSON objects.
package com.androidnetworking.common;

/**
 * Only JSON_OBJECT exists here; the library's ResponseType also has STRING, JSON_ARRAY and other
 * kinds.
 */
public enum ResponseType {
    JSON_OBJECT
}
