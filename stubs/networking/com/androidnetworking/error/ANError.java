// Stand-in for Fast Android Networking (not served here): ANError, what a request listener gets
// when the request fails.
package com.androidnetworking.error;

public class ANError extends Exception {
    /** "connectionError", "responseFromServerError" or "parseError". */
    public final String errorDetail;

    /**
     * Here the code and body go only into the message, while the library's ANError keeps them for
     * getErrorCode and getErrorBody and gives the detail through getErrorDetail rather than a
     * public field.
     */
    public ANError(String detail, int code, String body, Throwable cause) {
        super(cause != null ? detail + ": " + cause : detail + " " + code + ": " + body, cause);
        errorDetail = detail;
    }
}
