/*
 * Lets a signed-in user edit a photo and submit it as a post. onCreate reads an image URI from the
 * intent, scales the picture, stores it as a quality-60 JPEG in a temporary file, decodes that
 * file, stamps a watermark built from the user's e-mail name and shows the result, then builds the
 * PhotoEditor over the view. Saving writes the edited image to a new temporary file, points
 * tempImageFile at it and opens the category dialog. uploadPost queues a POST carrying the
 * metadata and that file's name. A handler with delayed runnables hides the action bar and system
 * bars after creation and after each focus change.
 */
package com.allalia.fhotons.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import app.callbacks.EditBackClickListener;
import app.callbacks.DescriptionLengthWatcher;
import app.callbacks.DialogDismissListener;
import app.callbacks.EditDiscardClickListener;
import app.callbacks.EditSaveClickListener;
import app.callbacks.EditActivityClickListener;
import app.callbacks.NoOpClickListener;
import app.callbacks.PhotoTextListener;
import app.callbacks.ImageUploadListener;
import app.callbacks.RedoClickListener;
import app.callbacks.TagLengthWatcher;
import app.callbacks.UndoClickListener;
import app.callbacks.UploadClickListener;
import app.callbacks.UploadDialogClickListener;
import app.feed.BottomPropertiesDialog;
import app.feed.TextEntryDialog;
import app.filters.FilterAdapter;
import app.filters.FilterCallback;
import app.helpers.WatermarkApplier;
import app.tools.ToolsAdapter;
import app.util.AppUtils;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity implements OnPhotoEditorListener, View.OnClickListener, BottomPropertiesDialog.Listener, ToolsAdapter.ToolsCallback, FilterCallback {
    /**
     * Upper bounds used by scaleBitmap: width for landscape and square images, height for portrait
     * ones.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1920;
    public PhotoEditorView photoEditorView;
    public Uri imageUri;
    /**
     * Header text; a back press that closes the filter list resets it to the app name.
     */
    public TextView currentToolText;
    public BottomPropertiesDialog propertiesDialog;
    /**
     * Mirrors the filter list's visibility; change it only through setFilterVisible so the flag
     * and the view stay in step.
     */
    public boolean filterVisible;
    /**
     * Null until the end of onCreate; undo, redo, save and the back-press check all use it.
     */
    public PhotoEditor photoEditor;
    public RecyclerView constraintToolsView;
    public View fullscreenContent;
    public int initialIndex = 0;
    public int hiddenVisibility = View.INVISIBLE;
    public final Handler handler = new Handler();
    public WatermarkApplier watermarkComposer;
    /**
     * Set when onCreate finishes loading and again to the saved file after a save; stays null if
     * loading throws IOException, and uploadPost takes its file name as the photo key.
     */
    public File tempImageFile=null;
    public RecyclerView filterView;

    /**
     * Both adapters get this activity as their callback at field initialisation, before onCreate,
     * and are attached to their lists in onCreate.
     */
    public ToolsAdapter constraintToolsAdapter = new ToolsAdapter(this);
    public FilterAdapter filterAdapter = new FilterAdapter(this);
    /**
     * Reads fullscreenContent, so it must not run before onCreate assigns it.
     */
    public final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            fullscreenContent.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);            // Hide status bar
        }
    };
    public final Runnable showActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
        }
    };
    public final Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideChrome(EditActivity.this);
        }
    };
    /**
     * Only read through dismissProgress, which checks it for null first.
     */
    public ProgressDialog progressDialog;

    /**
     * Hides the action bar now and sets the immersive flags 300 ms later; it also drops any queued
     * show of the action bar so the two cannot race.
     */
    public static void hideChrome(EditActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.handler.removeCallbacks(activity.showActionBarRunnable);
        activity.handler.postDelayed(activity.hideSystemUiRunnable, 300);
    }

    /**
     * Removing before posting keeps a single pending hide, so the latest call's delay wins.
     */
    public final void scheduleHide(int delayMillis) {
        handler.removeCallbacks(autoHideRunnable);
        handler.postDelayed(autoHideRunnable, delayMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_edit);


        watermarkComposer = new WatermarkApplier(getApplicationContext());



        fullscreenContent = findViewById(R.id.fullscreen_content);
        photoEditorView = findViewById(R.id.photoEditorView);
        currentToolText = findViewById(R.id.txtCurrentTool);
        constraintToolsView = findViewById(R.id.rvConstraintTools);
        filterView = findViewById(R.id.rvFilterView);

        ImageView imgUndo = findViewById(R.id.imgUndo);
        imgUndo.setOnClickListener(new UndoClickListener(this));

        ImageView imgRedo = findViewById(R.id.imgRedo);
        imgRedo.setOnClickListener(new RedoClickListener(this));

        ImageView imgSave = findViewById(R.id.imgSave);
        imgSave.setOnClickListener(new EditActivityClickListener(this));

        ImageView imgClose = findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new EditBackClickListener(this));

        // Needs filterView from just above; the filter list starts hidden with the flag false.
        setFilterVisible(false);
        // The launching intent must carry the image URI as a string extra under this key; this
        // local, not the imageUri field, holds the parsed value.
        Uri imageUri = Uri.parse(getIntent().getStringExtra("imageuri"));

        try {
            // An unreadable URI throws IOException here and skips straight to the catch below.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Scaled before compression, e.g. a 1200x1600 photo is portrait, so ratio 1600/1920 ≈
            // 0.833 and it becomes 1440x1920.
            bitmap = scaleBitmap(bitmap);
            // Compressed to quality-60 JPEG in memory; the bytes are written to the file next.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);

            File fullSizeImageFile = createImageFile();
            Log.d("EditActivity", "onActivityResult: on full size"+fullSizeImageFile.getAbsolutePath());
            // try-with-resources closes the stream even if write fails; the IOException still
            // reaches the outer catch.
            try (FileOutputStream outStream = new FileOutputStream(fullSizeImageFile)) {
                outStream.write(stream.toByteArray());
            }

            tempImageFile = fullSizeImageFile;


            // User name part of the signed-in user's e-mail
            String[] emailParts = FirebaseAuth.getInstance().getCurrentUser().getEmail().split("@");


            // Inflated with no parent, so the root's layout parameters are ignored; the view
            // exists only to be drawn into a bitmap.
            View view = getLayoutInflater().inflate(R.layout.fhotonswatermark,null);
            TextView usernameText = view.findViewById(R.id.username);
            usernameText.setText(emailParts[0]+"\nfhotons");

            Bitmap waterMark = watermarkComposer.createBitmapFromView(view);

            // The watermark goes onto the picture decoded back from the saved file, so the shown
            // image already carries the quality-60 compression.
            waterMark = watermarkComposer.applyWatermark(BitmapFactory.decodeFile(fullSizeImageFile.getAbsolutePath()), waterMark);







            photoEditorView.getSource().setImageBitmap(waterMark);
        } catch (IOException e) {
            e.printStackTrace();
        }




        Typeface.createFromAsset(getAssets(), "ReemKufi-Regular.ttf");



        propertiesDialog = new BottomPropertiesDialog();
        // The bottom sheet reports back through this activity's BottomPropertiesDialog.Listener
        // methods.
        propertiesDialog.callback = this;
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        constraintToolsView.setLayoutManager(llm);
        constraintToolsView.setAdapter(constraintToolsAdapter);

        LinearLayoutManager filterLLm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterView.setLayoutManager(filterLLm);
        filterView.setAdapter(filterAdapter);



        // Built last so it wraps the view that already holds the watermarked image.
        PhotoEditor.Builder builder = new PhotoEditor.Builder(this, photoEditorView);
        // Text added to the photo can be resized with a pinch.
        builder.setPinchTextScalable(true);
        photoEditor = builder.build();
        // Taps on existing text come back to onEditTextChangeListener.
        photoEditor.setOnPhotoEditorListener(this);
    }

    /**
     * Without the storage permission this call only asks for it and does nothing more. With it,
     * the edited image is written to a fresh temporary file as JPEG; success points tempImageFile
     * at the saved path and opens the category dialog, and any failure dismisses the progress
     * dialog and shows the error message.
     */
    public final void saveImage() {
        Log.d("EditActivity", "saveImage: called ");
        boolean permissionGranted = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 52);
        }
        if (permissionGranted) {
            // Failure to create the file ends the save early, after the same error handling as
            // below.
            File file = null;
            try {
                file = createImageFile();
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
                showSnackbar(e.getMessage());
                return;
            }

            try {
                // createTempFile already made this file, so this returns false; saveAsFile writes
                // over the empty file.
                file.createNewFile();
                SaveSettings.Builder options = new SaveSettings.Builder();

                options.setTransparencyEnabled(true);
                options.setClearViewsEnabled(true);
                // Full quality here, unlike the quality-60 copy made in onCreate.
                options.setCompressQuality(100);
                options.setCompressFormat(Bitmap.CompressFormat.JPEG);

                SaveSettings saveSettings = options.build();

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("EditActivity", "onActivityResult on uploading from save" + file.getAbsolutePath());
                    Log.d("EditActivity", "onActivityResult on uploading from save" + file.length());
                    photoEditor.saveAsFile(file.getAbsolutePath(), saveSettings, new PhotoEditor.OnSaveListener() {
                        @Override
                        public void onSuccess(String imagePath) {
                            // The saved file replaces the one from onCreate, so uploadPost sends
                            // this file's name.
                            tempImageFile = new File(imagePath);
                            showCategoryDialog();
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            dismissProgress();
                            showSnackbar(exception.getMessage());
                        }
                    });

                }
            } catch (IOException e) {
                e.printStackTrace();
                dismissProgress();
                showSnackbar(e.getMessage());


            }
        }
    }


    /**
     * Static entry point for callback classes holding the activity; same as calling saveImage
     * directly.
     */
    public static void triggerSave(EditActivity context) {
        context.saveImage();
    }

    /**
     * Each call creates a new empty file named "JPEG_", the yyyyMMdd_HHmmss time, "_", a unique
     * number added by createTempFile, and ".jpg", so two calls in the same second still differ. If
     * getExternalFilesDir returns null, createTempFile uses the default temporary directory.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Log.d("EditActivity", "createImageFile: " + timeStamp);
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Hides the chrome 100 ms after creation completes.
        scheduleHide(100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on both gaining and losing focus, so closing a dialog re-hides the bars.
        scheduleHide(100);
    }

    /**
     * Checks for null first, so error paths can call it whether or not a progress dialog exists.
     */
    public void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The longer edge is set to its maximum and the other scaled by the same ratio, so small
     * images are enlarged too. Example: 4000x3000 gives ratio 4000/1080 ≈ 3.70 and 1080x810;
     * 3000x4000 gives ratio 2.08 and 1440x1920. A square becomes 1080x1080.
     */
    public final Bitmap scaleBitmap(Bitmap userImageBitmap) {

        int x = userImageBitmap.getWidth();
        int y = userImageBitmap.getHeight();
        Log.v("Pictures", "Width and height are " + x + "--" + y);
        // Strict comparisons: wider images fix the width, taller ones fix the height, and equal
        // sides fall through to the square case.
        if (x > y) {
            x = maxWidth;
            float ratio = userImageBitmap.getWidth() / (float) x;
            // The cast truncates: 1000x333 gives ratio ≈ 0.926 and 333/0.926 ≈ 359.6, stored as
            // 359.
            y = (int) (y / ratio);
        } else if (y > x) {
            y = maxHeight;
            float ratio = userImageBitmap.getHeight() / (float) y;
            x = (int) (x / ratio);
        } else {
            x = maxWidth;
            y = maxWidth;
        }
        Log.v("Pictures", "after scaling Width and height are " + x + "--" + y);

        // copy returns a new mutable ARGB_8888 bitmap, which a Canvas can draw on.
        return Bitmap.createScaledBitmap(userImageBitmap, x, y, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Builds the upload dialog from its layout: tag and description fields each get a watcher with
     * its own counter view, and a spinner lists the categories.
     */
    public void showCategoryDialog() {

        LayoutInflater inflater = getLayoutInflater();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = inflater.inflate(R.layout.selectcategory, null);
        EditText tagsField = dialogView.findViewById(R.id.desc);
        EditText descriptionField = dialogView.findViewById(R.id.desc2);
        TextView tagsRemaining = dialogView.findViewById(R.id.remaining);
        TextView descriptionRemaining = dialogView.findViewById(R.id.remaining2);
        tagsField.addTextChangedListener(new TagLengthWatcher(this, tagsRemaining));
        descriptionField.addTextChangedListener(new DescriptionLengthWatcher(this, descriptionRemaining));
        Spinner dropdown = dialogView.findViewById(R.id.spinner);
        List<String> paths = AppUtils.categories;
        // The shared list is changed in place: the placeholder is inserted at index 0 only once,
        // so later dialogs do not add it again. An empty list gets only the toast and no
        // placeholder, leaving the spinner empty.
        if (paths.size() > 0) {
            if (!paths.get(0).equals("Select Category")) {
                paths.add(0, "Select Category");
            }
        } else {
            Toast.makeText(getApplicationContext(), "Fetching data failed please restart the app", Toast.LENGTH_SHORT).show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        dropdown.setAdapter(adapter);
        dialogBuilder.setView(dialogView);
        String str = "Upload";
        NoOpClickListener listener = new NoOpClickListener(this);
        dialogBuilder.setPositiveButton(str, listener);
        UploadDialogClickListener uploadDialogClickListener = new UploadDialogClickListener(this);
        // Cancel uses its label from resources and is handled by UploadDialogClickListener.
        dialogBuilder.setNegativeButton(R.string.cancel, uploadDialogClickListener);

        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.show();
        // The positive button gets its own listener after show() so it can validate before closing
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UploadClickListener(this, dropdown, tagsField, descriptionField, alertDialog));

    }

    /**
     * Sends a POST to AppUtils.postUrl with the access-token header and the metadata as body
     * fields. tempImageFile must be non-null, and only its name is sent, not its contents.
     */
    public static void uploadPost(EditActivity activity, String category, JSONArray tags, String description, String postUuid, String shortUrl) {
        String url = AppUtils.postUrl;
        ANRequest.PostRequestBuilder request = new ANRequest.PostRequestBuilder(url);
        request.addHeaders("x-access-token", AppUtils.accessToken);
        request.mBodyParameterMap.put("category", category);
        // JSONArray.toString gives compact JSON text such as ["a","b"].
        request.mBodyParameterMap.put("tags", tags.toString());
        request.mBodyParameterMap.put("desc", description);
        request.mBodyParameterMap.put("post_uuid", postUuid);
        request.mBodyParameterMap.put("dynamic_link", shortUrl);

        // Only the bare name from createImageFile, not the path.
        String filename = activity.tempImageFile.getName();
        request.mBodyParameterMap.put("photo_key", filename);
        // String.valueOf yields the text "null" when no pending JSON is set.
        request.mBodyParameterMap.put("data", String.valueOf(AppUtils.pendingJson));

        request.mTag = "Post";
        ANRequest<JSONObject> jsObjRequest = new ANRequest<JSONObject>(request);

        ImageUploadListener uploadListener = new ImageUploadListener(activity);

        // The response is parsed as a JSON object and passed to ImageUploadListener.
        jsObjRequest.mResponseType = ResponseType.JSON_OBJECT;
        jsObjRequest.mJSONObjectRequestListener = uploadListener;

        // Queuing the request sends it; this method returns without waiting for the response.
        ANRequestQueue.getInstance().addRequest(jsObjRequest);

    }

    /**
     * Shows a toast instead when the content root cannot be found.
     */
    public void showSnackbar(String message) {
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);

            // Hand the snackbar to the snackbar manager with its resolved timeout
            snackbar.show();
        } else {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // With the filters open, back only closes them and resets the header.
        if (filterVisible) {
            setFilterVisible(false);
            currentToolText.setText(R.string.app_name);
        } else if (!photoEditor.isCacheEmpty()) {
            // The editor holds changes, so ask before leaving
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String str = getString(R.string.msg_save_image);
            alertDialog.setMessage(str);
            EditSaveClickListener editSaveClickListener = new EditSaveClickListener(this);
            alertDialog.setPositiveButton("Save", editSaveClickListener);
            DialogDismissListener dialogDismissListener = new DialogDismissListener(this);
            alertDialog.setNegativeButton("Cancel", dialogDismissListener);
            EditDiscardClickListener editCancelClickListener = new EditDiscardClickListener(this);
            alertDialog.setNeutralButton("Discard", editCancelClickListener);
            alertDialog.create().show();

        } else {
            // With no edits in the cache, back behaves normally.
            super.onBackPressed();
        }
    }

    public void setFilterVisible(boolean visible) {
        filterVisible = visible;
        // INVISIBLE, not GONE, so the list keeps its layout space while hidden.
        filterView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Tapping text already on the photo opens the text dialog with that text and colour; the
     * entered result is applied to the tapped view by PhotoTextListener.
     */
    @Override
    public void onEditTextChangeListener(View rootView, String text, int colorCode) {
        TextEntryDialog dialog = TextEntryDialog.show(this, text, colorCode);
        dialog.textListener = new PhotoTextListener(this, rootView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; imgClose reuses the back-press logic, so unsaved edits still
        // prompt.
        switch (v.getId()) {
            case R.id.imgUndo:
                photoEditor.undo();
                break;

            case R.id.imgRedo:
                photoEditor.redo();
                break;

            case R.id.imgSave:
                Log.d("EditActivity", "saveImage: called ");
                saveImage();
                break;

            case R.id.imgClose:
                onBackPressed();
                break;
        }
    }

}
