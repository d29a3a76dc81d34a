package app.callbacks;

import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.splashScreen;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class SplashLoginResponseListener implements JSONObjectRequestListener {

    public final splashScreen screen;

    public SplashLoginResponseListener(splashScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onResponse(final JSONObject response) {
        // The response carries credentials, so its body is not logged
        Log.d("splashScreen", "onResponse: received");

        JSONObject data;
        try {
            // The token and the storage keys are read from "data", "key1" and "key2" and stored
            // before loadCategories is called. A missing later key leaves earlier statics set and
            // skips loadCategories.
            if (!response.getBoolean("error")) {
                data = response.getJSONObject("data");
                AppUtils.accessToken = data.getString("data");
                AppUtils.accessKey = data.getString("key1");
                AppUtils.secretKey = data.getString("key2");

                screen.loadCategories();

            }else {

                // Only this message adds the FirebaseAuth call. A missing "message" key throws
                // into the catch, which still shows the failure dialog.
                if(response.getString("message").contains("User Not found")){
                    FirebaseAuth.getInstance().signOut();
                }

                Toast.makeText(screen, "Login Failed", Toast.LENGTH_SHORT).show();
                splashScreen.showLoginFailedDialog(screen);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            splashScreen.showLoginFailedDialog(screen);
        }

    }

    /**
     * Every failure path ends in showLoginFailedDialog.
     */
    @Override
    public void onError(ANError anError) {
        Log.d("splashScreen", "onError: "+ anError.errorDetail);
        splashScreen.showLoginFailedDialog(screen);
    }
}
