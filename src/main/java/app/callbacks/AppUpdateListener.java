/*
 * Handles the JSON reply of an update check by comparing the server's version_code with
 * activity.appVersionCode and, when the offer is newer, showing an update dialog whose "Update
 * Now!" button calls MainActivity.openPlayStoreListing. A reply whose "error" flag is true
 * produces no UI, and a network error is only logged. Offers at most three codes ahead with
 * priority at most five get a dialog that can be declined, and only while the stored version_code
 * differs from the offer; any other newer offer gets a dialog with the update button alone.
 */
package app.callbacks;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.allalia.fhotons.Activities.MainActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.PrefsStore;
import app.util.AppUtils;

public class AppUpdateListener implements JSONObjectRequestListener {

    /**
     * Used both as the dialog context and for the installed appVersionCode compared against the
     * reply.
     */
    public final MainActivity activity;

    public AppUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("Constraints", "onResponse: update" + response);

        JSONObject data;
        try {
            if(!response.getBoolean("error")){
                data = response.getJSONObject("data");
                int versionCode = data.getInt("version_code");

                // No dialog when version_code is not above activity.appVersionCode.
                if(versionCode <= activity.appVersionCode){
                    return;
                }

                // Small, low-priority updates may be skipped; others force the update dialog
                if(versionCode-activity.appVersionCode <= 3 && data.getInt("priority") <= 5){

                    PrefsStore prefsStore = AppUtils.prefsStore;
                    // Returns when the stored version_code equals the offered one, and a missing
                    // key reads as 0. This line also replaces prefsStore.prefs.
                    if((prefsStore.prefs = prefsStore.context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE)).getInt("version_code", 0) == versionCode){
                        return;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Update Available");
                    // With cancelable false, back presses and outside touches do not close the
                    // dialog, so one of its buttons must be pressed.
                    builder.setCancelable(false);
                    builder.setMessage("A new Version "+data.getString("version_name")+" is available now, please udpate now");
                    // The handler body is empty; the button still closes the dialog because
                    // AlertDialog buttons dismiss it after their listener runs.
                    builder.setNegativeButton("not now",
                            (dialogInterface, i) -> {

                    });
                    builder.setPositiveButton("Update Now!",
                            (dialogInterface, i) -> MainActivity.openPlayStoreListing(activity));
                    builder.create().show();
                }else {
                    // This dialog has no negative button, so pressing "Update Now!" is the only
                    // way to close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Update Available");
                    builder.setCancelable(false);
                    builder.setMessage("A new Version "+data.getString("version_name")+" is available now, Your app version is outdated please udpate now");
                    builder.setPositiveButton("Update Now!",
                            (dialogInterface, i) -> MainActivity.openPlayStoreListing(activity));
                    builder.create().show();
                }
            }
        } catch (JSONException e) {
            // A missing key such as priority or version_name ends here before any dialog is built,
            // so the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        Log.d("Constraints", "onError: update" + anError.errorDetail);
    }
}
