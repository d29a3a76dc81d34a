package app.feed;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.helpers.S3Uploader;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.UUID;

import org.json.JSONArray;

/**
 * Handles a click that publishes the fragment's photo: it checks the category and the description,
 * then hands the photo file to an S3Uploader. When the uploader reports completion, it creates a
 * Firebase short dynamic link for a new random post id and then calls
 * PhotoUploadFragment.uploadPost. A visible progress bar, a dimmed main layout and a disabled
 * upload button mark the work in flight; onFailure restores all three and swaps in the failure
 * icon.
 */
public class UploadClickListener implements View.OnClickListener {
    private static final String TAG = "Constraints";

    public final EditText descriptionInput;
    public final PhotoUploadFragment fragment;
    public final AlertDialog dialog;
    public final Spinner categorySpinner;

    public UploadClickListener(PhotoUploadFragment fragment, Spinner categorySpinner, EditText descriptionInput, AlertDialog dialog) {
        this.fragment=fragment;
        this.categorySpinner=categorySpinner;
        this.descriptionInput = descriptionInput;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        // Needs the fragment to be attached to an activity, since getActivity is used directly.
        InputMethodManager inputManager = (InputMethodManager)
                fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With HIDE_IMPLICIT_ONLY the toggle hides the keyboard only when it was opened
        // implicitly.
        inputManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        // The spinner's placeholder entry counts as no choice, so this text must match that entry
        // exactly.
        if(!categorySpinner.getSelectedItem().toString().equals("Select Category")) {
            // At least two characters are needed, so a single letter such as "x" is rejected as
            // empty.
            if (descriptionInput.getText().toString().length() > 1) {
                // Only the ends of the whole text are trimmed, so "cat, dog" gives the tags "cat"
                // and " dog" with a leading space, and "a,,b" gives an empty middle tag.
                String tags[] = descriptionInput.getText().toString().trim().split(",");
                JSONArray array = new JSONArray();
                for (String s : tags) {
                    array.put(s);
                }
                // Locking the button here stops a second press from creating another uploader
                // while this one runs.
                dialog.dismiss();
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.mainLayout.setAlpha(.3f);
                fragment.uploadButton.setEnabled(false);
                S3Uploader s3Uploader = new S3Uploader(fragment.getContext(), fragment.photoFile);
                s3Uploader.listener = new S3Uploader.UploadListener() {
                    @Override
                    public void onComplete() {
                        // A UUID without its four dashes is a 32-character hex id, used both as
                        // the link's data parameter and as the post id given to uploadPost.
                        final String randomId = UUID.randomUUID().toString().replace("-", "");
                        Log.d(TAG, "onCreate: " + randomId);

                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("https")
                                .authority("photos.example")
                                .appendQueryParameter("data", randomId);
                        Uri uri=Uri.parse(builder.build().toString());
                        Log.d(TAG, "onCreate: "+Uri.encode(uri.toString()));
                        DynamicLink.Builder shortLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                                .setLink(uri)
                                .setDomainUriPrefix("https://links.example")
                                .setAndroidParameters(
                                        new DynamicLink.AndroidParameters.Builder().build()
                                );
                        shortLinkBuilder.buildShortDynamicLink()
                                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                    @Override
                                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                        // On success the short link is stored with the post; on
                                        // failure the post is still created with the same id and
                                        // tags, with the text none in place of a link.
                                        if(task.isSuccessful()){
                                            Uri shortLink = task.getResult().getShortLink();
                                            PhotoUploadFragment.uploadPost(fragment, categorySpinner.getSelectedItem().toString(), array, randomId, shortLink.toString());
                                            Log.d(TAG, "onComplete: " + shortLink);
                                            Log.d(TAG, "onComplete: " + task.getResult().getPreviewLink());
                                        }
                                        else {
                                            Log.d(TAG, "onComplete: "+task.getException().getLocalizedMessage());
                                            PhotoUploadFragment.uploadPost(fragment, categorySpinner.getSelectedItem().toString(), array, randomId, "none");

                                        }
                                    }
                                });


                    }

                    @Override
                    public void onFailure() {
                        // Undoes the locking done before the upload so the user can try again, and
                        // marks the button with the failure icon.
                        Toast.makeText(fragment.getContext(), "failed to upload image try later", Toast.LENGTH_SHORT).show();
                        fragment.progressBar.setVisibility(View.INVISIBLE);
                        fragment.mainLayout.setAlpha(1f);
                        fragment.uploadButton.setEnabled(true);
                        fragment.uploadButton.setImageDrawable(fragment.uploadFailedIcon);
                    }

                    // Progress updates change nothing on screen.
                    @Override
                    public void onProgress(int progress) {

                    }
                };
            } else {
                Toast.makeText(fragment.getContext(), "Description cannot be empty", Toast.LENGTH_SHORT).show();
            }
        }
        else
            Toast.makeText(fragment.getContext(), "Select Category", Toast.LENGTH_SHORT).show();
    }
}
