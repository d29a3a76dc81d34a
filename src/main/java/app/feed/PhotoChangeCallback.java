/*
 * Upload listener for a new profile picture. On completion it shows the image from the fragment's
 * croppedFile, deletes the local file it was given and confirms with a toast; on failure it only
 * deletes that file. Both paths return the profile area to full opacity, hide the progress bar and
 * re-enable the change button.
 */
package app.feed;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import app.helpers.S3Uploader;

import java.io.File;

public class PhotoChangeCallback implements S3Uploader.UploadListener {
    public final File file;
    public final ProfileFragment fragment;

    public PhotoChangeCallback(ProfileFragment profileFragment, File croppedFile) {
        this.fragment=profileFragment;
        this.file=croppedFile;
    }

    @Override
    public void onProgress(int percentage) { }

    @Override
    public void onComplete() {
        fragment.profileImage.setImageBitmap(BitmapFactory.decodeFile(fragment.croppedFile.getAbsolutePath()));
        // The bitmap is decoded before this delete, which matters when file and croppedFile are
        // the same file: deleting first would leave nothing to decode.
        file.delete();
        Toast.makeText(fragment.getContext(), "Successfully changed", Toast.LENGTH_SHORT).show();
        fragment.profileLayout.setAlpha(1f);
        fragment.profileProgress.setVisibility(View.INVISIBLE);
        fragment.changeProfileButton.setEnabled(true);
    }

    @Override
    public void onFailure() {
        file.delete();
        fragment.profileLayout.setAlpha(1f);
        fragment.profileProgress.setVisibility(View.INVISIBLE);
        fragment.changeProfileButton.setEnabled(true);
    }
}
