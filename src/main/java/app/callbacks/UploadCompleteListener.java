package app.callbacks;

import android.net.Uri;
import android.util.Log;

import com.allalia.fhotons.Activities.EditActivity;

public class UploadCompleteListener implements d.h.b.c.m.c_2<d.h.d.p.c_2> {
    public final UploadTaskCallback uploadTaskCallback;
    public final String uuid;

    public UploadCompleteListener(UploadTaskCallback uploadTaskCallback, String uuid) {
        this.uploadTaskCallback = uploadTaskCallback;
        this.uuid = uuid;
    }

    /**
     * The post is created whether or not the short link succeeds; on failure the link argument is
     * the literal "none".
     */
    @Override
    public void a(d.h.b.c.m.h_2<d.h.d.p.c_2> task) {
        if (task.l()) {
            // The task result is read only in this branch, where task.l() is true.
            Uri uri = task.i().f0();
            // Form values are read at completion time, so edits made during the upload are the
            // ones that get posted.
            EditActivity.uploadPost(uploadTaskCallback.uploadClickListener.activity,
                    uploadTaskCallback.uploadClickListener.categorySpinner.getSelectedItem().toString(),
                    uploadTaskCallback.array,
                    uploadTaskCallback.uploadClickListener.descriptionField.getText().toString().trim(),
                    uuid, uri.toString());
            Log.d("EditActivity", "onComplete: " + uri);
            Log.d("EditActivity", "onComplete: " + task.i().O0());
        } else {
            Log.d("EditActivity", "onComplete: " + task.h().getLocalizedMessage());
            EditActivity.uploadPost(uploadTaskCallback.uploadClickListener.activity,
                    uploadTaskCallback.uploadClickListener.categorySpinner.getSelectedItem().toString(),
                    uploadTaskCallback.array,
                    uploadTaskCallback.uploadClickListener.descriptionField.getText().toString().trim(),
                    uuid, "none");
        }
    }
}
