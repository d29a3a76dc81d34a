/*
 * Handles the reply to a follow request. A success reply starts a fresh fetch of the user's
 * details through PostActivity.getUserDetails, so the shown data comes back from the server. A
 * network error, or a reply whose "error" flag cannot be read, shows an error toast. A reply with
 * "error" set to true does nothing visible.
 */
package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.PostActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserCallback implements JSONObjectRequestListener {

    public final PostActivity activity;
    public final String userId;


    public FollowUserCallback(PostActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onError(ANError error) {
        Log.d("Constraints", "onError: "+error.errorDetail);
        Toast.makeText(activity.getApplicationContext(),"Error Following the user",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: "+response);

        try {
            boolean error = response.getBoolean("error");
            if (!error) {
                /*
                 * Retrieving the updated User Details again
                 * */

                PostActivity.getUserDetails(activity,userId);

            }
        } catch (JSONException e) {
            // This path is reached when the "error" key is missing or is not a boolean.
            e.printStackTrace();
            Toast.makeText(activity.getApplicationContext(),"Error Following the user",Toast.LENGTH_SHORT).show();
        }
    }
}
