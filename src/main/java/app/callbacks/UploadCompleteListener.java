/*
 * Receives the outcome of the short-link request and calls EditActivity.uploadPost with the form's
 * category, tags and trimmed description, the post uuid and a link string. Both outcomes submit
 * the same data; only the link differs, the short link on success and the literal none on failure,
 * so a failed link still submits the post.
 */
package app.callbacks;

import android.net.Uri;
import android.util.Log;

import com.allalia.fhotons.Activities.EditActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class UploadCompleteListener implements OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink> {
    public final UploadTaskCallback uploadTaskCallback;
    /**
     * The id made for this upload, passed to uploadPost in either branch.
     */
    public final String uuid;

    public UploadCompleteListener(UploadTaskCallback uploadTaskCallback, String uuid) {
        this.uploadTaskCallback = uploadTaskCallback;
        this.uuid = uuid;
    }

    @Override
    public void onComplete(Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
        if (task.isSuccessful()) {
            // The task result is read only in this branch, where task.isSuccessful() is true.
            Uri uri = task.getResult().getShortLink();
            EditActivity.uploadPost(uploadTaskCallback.uploadClickListener.activity,
                    uploadTaskCallback.uploadClickListener.categorySpinner.getSelectedItem().toString(),
                    uploadTaskCallback.tags,
                    uploadTaskCallback.uploadClickListener.descriptionField.getText().toString().trim(),
                    uuid, uri.toString());
            Log.d("EditActivity", "onComplete: " + uri);
            Log.d("EditActivity", "onComplete: " + task.getResult().getPreviewLink());
        } else {
            // The failure is logged with the exception's message before the fallback submit.
            Log.d("EditActivity", "onComplete: " + task.getException().getLocalizedMessage());
            EditActivity.uploadPost(uploadTaskCallback.uploadClickListener.activity,
                    uploadTaskCallback.uploadClickListener.categorySpinner.getSelectedItem().toString(),
                    uploadTaskCallback.tags,
                    uploadTaskCallback.uploadClickListener.descriptionField.getText().toString().trim(),
                    uuid, "none");
        }
    }
}
