package app.callbacks;

import android.content.SharedPreferences;
import android.util.Log;

import com.allalia.fhotons.Activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmTokenUpdateListener implements d.c.e.f_2 {

    public final MainActivity activity;

    public FcmTokenUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(JSONObject response) {
        Log.d("Constraints", "onResponse: fcm " + response);

        try {
            // The flag is cleared only when error is false. Request or parse failures leave
            // "istoupdatefcm" unchanged, and apply() writes asynchronously.
            if(!response.getBoolean("error")){
                SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("com.allalia.fhotons", 0).edit();
                editor.putBoolean("istoupdatefcm", false);
                editor.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(d.c.c.a anError) {
        Log.d("Constraints", "onError: fcm " + anError);
    }
}
