/*
 * Confirms a report request on a ProfileActivity with a success toast when the reply's error flag
 * is false. The failure toast appears only when the reply cannot be read; a reply flagged as an
 * error or a network error produces only a log entry.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.ProfileActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report request callback
 */
public class ProfileReportCallback implements JSONObjectRequestListener {
    public final ProfileActivity activity;

    public ProfileReportCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("ContentValues", "onResponse: " + response);
        try {
            if (!response.getBoolean("error")) {
                Toast.makeText(activity.getApplicationContext(), "Reported Successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(), "Failed to report try later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("ContentValues", "onError: " + anError.errorDetail);
    }
}
