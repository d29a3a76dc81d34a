/*
 * Finishes a post upload on PhotoUploadFragment by reading the server's "error" flag. On success
 * it shows a toast and the success icon, resets the preview and status text, clears the selected
 * photo and busy flag, and notifies the fragment's callback if one is set. A true flag or an
 * unreadable reply keeps the photo loaded and shows the failure icon and a toast, so the same
 * image can be sent again.
 */
package app.feed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the server reply to a submitted post. Every path unlocks the progress bar, layout alpha
 * and upload button.
 */
public class UploadResponseListener implements JSONObjectRequestListener {
    /**
     * Log tag shared by both callbacks.
     */
    private static final String TAG = "Constraints";

    /**
     * Every view and upload field changed here belongs to this fragment.
     */
    public final PhotoUploadFragment fragment;
    public UploadResponseListener(PhotoUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ANError error) {
        // Error path: unlocks the screen and shows the failure icon without a toast.
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.mainLayout.setAlpha(1f);
        fragment.uploadButton.setEnabled(true);
        fragment.uploadButton.setImageDrawable(fragment.uploadFailedIcon);
        Log.d(TAG, "onError: "+error.errorDetail);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(TAG, "onResponse: "+response);
        try {

            // The reply must contain a boolean "error". A missing or non-boolean value throws
            // JSONException and is treated as a server error.
            if (!response.getBoolean("error")) {
                Toast.makeText(fragment.getActivity(), "Image upload successfull", Toast.LENGTH_SHORT).show();

                fragment.progressBar.setVisibility(View.INVISIBLE);
                fragment.mainLayout.setAlpha(1f);
                fragment.uploadButton.setEnabled(true);
                fragment.uploadButton.setImageDrawable(fragment.uploadSuccessIcon);
                // The preview goes back to the select-first icon and the status to its prompt, as
                // they are before any photo is picked.
                fragment.previewImage.setImageDrawable(fragment.selectFirstIcon);
                fragment.statusText.setText("Select Image");
                // Clearing the photo, URI and busy flag means the next upload needs a newly
                // selected image.
                fragment.photoFile=null;
                fragment.selectedUri=null;
                fragment.busy=false;
                // notify that the upload is complete
                if (fragment.callback != null)
                    fragment.callback.onComplete();


            } else {
                // This failure path keeps photoFile, selectedUri and busy as they were, so the
                // loaded photo can be retried.
                fragment.progressBar.setVisibility(View.INVISIBLE);
                fragment.mainLayout.setAlpha(1f);
                fragment.uploadButton.setEnabled(true);
                fragment.uploadButton.setImageDrawable(fragment.uploadFailedIcon);

                Toast.makeText(fragment.getContext(), "Server Error Try later", Toast.LENGTH_SHORT).show();
            }


        } catch (JSONException e) {

            // This is the same reset as the refused branch; the JSON error only adds a printed
            // stack trace.
            fragment.progressBar.setVisibility(View.INVISIBLE);
            fragment.mainLayout.setAlpha(1f);
            fragment.uploadButton.setEnabled(true);
            fragment.uploadButton.setImageDrawable(fragment.uploadFailedIcon);

            Toast.makeText(fragment.getContext(), "Server Error Try later", Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }
}
