package app.callbacks;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.helpers.S3Uploader;

import java.util.UUID;

import org.json.JSONArray;

public class UploadTaskCallback implements S3Uploader.UploadListener {
    public final UploadClickListener uploadClickListener;
    public final JSONArray array;

    public UploadTaskCallback(UploadClickListener uploadClickListener, JSONArray array) {
        this.uploadClickListener = uploadClickListener;
        this.array = array;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
        // A random UUID without hyphens, 32 hex characters, identifies the post and becomes the
        // "data" query of the link target.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Log.d("EditActivity", "onCreate: " + uuid);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("share.example").appendQueryParameter("data", uuid);
        Uri temp = builder.build();
        Log.d("EditActivity", "onCreate: " + Uri.encode(temp.toString()));
        // Requests a short dynamic link pointing at the uploaded post
        d.h.d.p.d.f_2 factory = (d.h.d.p.d.f_2) d.h.d.p.a.a();
        Bundle data = new Bundle();
        d.h.d.d_2.c();
        d.h.d.d_2 app = d.h.d.d_2.c();
        app.a();
        data.putString("apiKey", app.c.a);
        Bundle paramsBundle = new Bundle();
        data.putBundle("parameters", paramsBundle);
        Uri dynamicLinkUri = Uri.parse(temp.toString());
        paramsBundle.putParcelable("link", dynamicLinkUri);
        String host = "https://links.example".replace("https://", "");
        // "domain" is set only for app.goo.gl or page.link hosts; this prefix matches neither
        // pattern, so only domainUriPrefix is sent.
        if (("https://links.example").matches("(https:\\/\\/)?[a-z0-9]{3,}\\.app\\.goo\\.gl$") ||
                ("https://links.example").matches("(https:\\/\\/)?[a-z0-9]{3,}\\.page\\.link$")) {
            data.putString("domain", host);
        }
        data.putString("domainUriPrefix", "https://links.example");
        d.h.d.d_2.c();
        Bundle androidBundle = new Bundle();
        d.h.d.d_2 app2 = d.h.d.d_2.c();
        app2.a();
        androidBundle.putString("apn", app2.a_5.getPackageName());
        // The app's package name is merged into the link parameters under "apn".
        paramsBundle.putAll(androidBundle);
        // These checks throw out of onComplete before any link request is made.
        if (data.getString("apiKey") == null) {
            throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
        }
        if (TextUtils.isEmpty(data.getString("domainUriPrefix"))
                && ((Uri) data.getParcelable("dynamicLink")) == null) {
            throw new IllegalArgumentException(
                    "FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
        }
        Task shortLinkTask = factory.a.d(1, new d.h.d.p.d.k_2(data));
        UploadCompleteListener listener = new UploadCompleteListener(this, uuid);
        // The completion listener gets the same uuid, so the post record and the link share one
        // id.
        shortLinkTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
    }

    /**
     * An upload failure closes the progress dialog and shows a toast; no post is created.
     */
    @Override
    public void onFailure() {
        uploadClickListener.activity.dismissProgress();
        Toast.makeText(uploadClickListener.activity.getApplicationContext(), "failed to upload image try later", Toast.LENGTH_SHORT).show();
    }
}
