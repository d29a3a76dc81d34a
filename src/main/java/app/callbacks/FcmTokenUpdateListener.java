/*
 * Handles the reply to an FCM token update: when the "error" flag is false it sets istoupdatefcm
 * to false in the com.allalia.fhotons shared preferences. An error flag, a parse failure or a
 * network error leaves the stored flag unchanged and only logs.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.allalia.fhotons.Activities.MainActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class FcmTokenUpdateListener implements JSONObjectRequestListener {

    public final MainActivity activity;

    public FcmTokenUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: fcm " + response);

        try {
            if(!response.getBoolean("error")){
                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE).edit();
                editor.putBoolean("istoupdatefcm", false);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background without reporting failure.
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: fcm " + anError);
    }
}
