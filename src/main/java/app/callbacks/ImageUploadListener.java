/*
 * Receives the server reply to an EditActivity image upload. On success it clears
 * activity.tempImageFile, hides the progress indicator, removes the views added in the photo
 * editor and finishes with RESULT_OK and a data Uri of "Success". On an "error" flag, a parse
 * failure or a network error it only hides the progress indicator and shows the same retry
 * snackbar, leaving the edit in place for another attempt.
 */
package app.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.allalia.fhotons.Activities.EditActivity;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadListener implements JSONObjectRequestListener {

    public final EditActivity activity;

    public ImageUploadListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("EditActivity", "onResponse: " +response);

        try {
            if(!response.getBoolean("error")){
                Toast.makeText(activity.getApplicationContext(), "Image upload successfull", Toast.LENGTH_SHORT).show();
                // The uploaded temporary file is dropped from the activity before it closes.
                activity.tempImageFile = null;
                activity.dismissProgress();
                activity.showSnackbar("Image uploaded Successfully");
                activity.photoEditor.clearAllViews();
                Intent data = new Intent();
                data.setData(Uri.parse("Success"));
                // setResult precedes finish so the caller receives RESULT_OK with the "Success"
                // Uri as its data.
                activity.setResult(EditActivity.RESULT_OK, data);
                activity.finish();
            }else{
                activity.dismissProgress();
                activity.showSnackbar("Image failed to upload try later");

            }
        } catch (JSONException e) {
            activity.dismissProgress();
            activity.showSnackbar("Image failed to upload try later");
            e.printStackTrace();
        }

    }

    @Override
    public void onError(ANError anError) {
        activity.dismissProgress();
        activity.showSnackbar("Image failed to upload try later");
        Log.d("EditActivity","onError: " + anError.errorDetail);
    }
}
