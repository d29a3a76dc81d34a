/*
 * Keeps the Context passed to the constructor, together with a public SharedPreferences field.
 */
package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public Context context;
    public SharedPreferences prefs;

    public PrefsStore(Context ctx){
        context = ctx;
    }
}
