// Stand-in for Fast Android Networking (not served here): JSONObjectRequestListener. Both methods
// are called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;
import org.json.JSONObject;

public interface JSONObjectRequestListener {
    /** The reply parsed as a JSON object. */
    void onResponse(JSONObject response);

    /** No connection, a non-2xx status or a body that is not a JSON object. */
    void onError(ANError error);
}
