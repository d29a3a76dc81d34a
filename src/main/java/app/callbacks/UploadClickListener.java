/*
 * Checks the upload form on an edit screen. If a category is chosen and the tag and description
 * fields each hold at least two characters, it shows a blocking progress dialog, records the image
 * size in AppUtils.pendingJson and creates an S3Uploader for the activity's temp image file.
 * Upload results go to an UploadTaskCallback holding this listener and the parsed tags, which
 * later reads the spinner and description fields through it.
 */
package app.callbacks;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allalia.fhotons.Activities.EditActivity;

import app.helpers.S3Uploader;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class UploadClickListener implements View.OnClickListener {
    public final EditActivity activity;
    public final Spinner categorySpinner;
    public final EditText tagField;
    public final EditText descriptionField;
    public final AlertDialog categoryDialog;

    public UploadClickListener(EditActivity activity, Spinner categorySpinner, EditText tagField, EditText descriptionField, AlertDialog categoryDialog) {
        this.activity = activity;
        this.categorySpinner = categorySpinner;
        this.tagField = tagField;
        this.descriptionField = descriptionField;
        this.categoryDialog = categoryDialog;
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is toggled here and once more after validation passes.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        Toast toast;
        // The spinner entry Select Category counts as no choice; getSelectedItem has to return
        // non-null, since toString is called on it directly.
        if (!categorySpinner.getSelectedItem().toString().equals("Select Category")) {
            // Length > 1 means two or more characters, so a one-character tag or description is
            // rejected; the check runs on untrimmed text.
            if (tagField.getText().toString().length() > 1 && descriptionField.getText().toString().length() > 1) {
                // Only the whole string is trimmed, so pieces keep their inner spaces: "nature,
                // sky" gives "nature" and " sky".
                String[] tags = tagField.getText().toString().trim().split(",");
                JSONArray array = new JSONArray();
                for (String s : tags) {
                    array.put(s);
                }
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setMessage("uploading...");
                activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so back press and outside touches cannot close it during the
                // upload.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                categoryDialog.dismiss();
                Log.d("EditActivity", "createImageFile uploading " + activity.tempImageFile.getAbsolutePath());
                try {
                    // A JSONException from put is only printed, and the upload still goes ahead
                    // without the size.
                    AppUtils.pendingJson.put("size", activity.tempImageFile.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                S3Uploader uploader = new S3Uploader(activity.getApplicationContext(), activity.tempImageFile);
                // The listener is attached after construction; the return skips the toast code
                // below, which runs only for the two validation failures.
                uploader.listener = new UploadTaskCallback(this, array);
                return;
            } else {
                toast = Toast.makeText(activity.getApplicationContext(), "Tag and Description cannot be empty", Toast.LENGTH_SHORT);
            }
        } else {
            toast = Toast.makeText(activity.getApplicationContext(), "Select Category", Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
