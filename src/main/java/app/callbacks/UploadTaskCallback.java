/*
 * Receives S3Uploader results for one upload started by UploadClickListener. On completion it
 * makes a fresh id, builds an https link carrying it as the data query parameter and asks Firebase
 * Dynamic Links for a short link, whose result goes to an UploadCompleteListener on the main
 * thread. On failure it dismisses the progress and shows a toast; progress reports are ignored.
 */
package app.callbacks;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.helpers.S3Uploader;

import java.util.UUID;

import org.json.JSONArray;

public class UploadTaskCallback implements S3Uploader.UploadListener {
    public final UploadClickListener uploadClickListener;
    public final JSONArray tags;

    public UploadTaskCallback(UploadClickListener uploadClickListener, JSONArray tags) {
        this.uploadClickListener = uploadClickListener;
        this.tags = tags;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
        // A random UUID with its dashes removed: 36 characters become 32 hex digits, used both in
        // the link and as the post uuid.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Log.d("EditActivity", "onCreate: " + uuid);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("share.example").appendQueryParameter("data", uuid);
        Uri link = builder.build();
        Log.d("EditActivity", "onCreate: " + Uri.encode(link.toString()));
        // Requests a short dynamic link pointing at the uploaded post
        Task shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link.toString()))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildShortDynamicLink();
        UploadCompleteListener listener = new UploadCompleteListener(this, uuid);
        // Running the listener on the main thread lets it read the spinner and text fields, since
        // Android views are touched only from that thread.
        shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    @Override
    public void onFailure() {
        uploadClickListener.activity.dismissProgress();
        Toast.makeText(uploadClickListener.activity.getApplicationContext(), "failed to upload image try later", Toast.LENGTH_SHORT).show();
    }
}
