// Stand-in for Fast Android Networking (not served here): JSONObjectRequestListener. Both methods
// are called on the main thread.
package d.c.e;

import org.json.JSONObject;

public interface f_2 {
    /** onResponse: the reply parsed as a JSON object. */
    void b(JSONObject response);

    /** onError: no connection, a non-2xx status or a body that is not a JSON object. */
    void a(d.c.c.a error);
}
