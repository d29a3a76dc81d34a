package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.ProfileActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report request callback
 */
public class ProfileReportCallback implements d.c.e.f_2 {
    public final ProfileActivity activity;

    public ProfileReportCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    /**
     * Success shows a toast only when "error" is false; an error-true response shows nothing, and
     * only a parse failure shows the failure toast.
     */
    @Override
    public void b(JSONObject response) {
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

    /**
     * Network errors are logged without any toast.
     */
    @Override
    public void a(d.c.c.a anError) {
        Log.d("ContentValues", "onError: " + anError.b);
    }
}
