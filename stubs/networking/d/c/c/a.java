// Stand-in for Fast Android Networking (not served here): ANError, what a request listener gets
// when the request fails.
package d.c.c;

public class a extends Exception {
    /** Error detail: "connectionError", "responseFromServerError" or "parseError". */
    public final String b;
    /** HTTP status code of the reply (0 when no reply came). */
    public final int errorCode;
    /** Body of the reply (null when there was none). */
    public final String errorBody;

    public a(String detail, int code, String body, Throwable cause) {
        super(cause != null ? detail + ": " + cause : detail + " " + code + ": " + body, cause);
        b = detail;
        errorCode = code;
        errorBody = body;
    }
}
