/*
 * Lets the user capture or pick a photo, turns it into a scaled, rotated and watermarked JPEG with
 * extracted metadata, and sends a post describing it. Tapping the upload button with no image
 * selected opens a sheet offering the camera (request code 1) or a gallery picker (request code
 * 2). onActivityResult passes the result to setImage, which fills photoFile and photoData and sets
 * selectedUri only as its last step. A set selectedUri is what turns a later tap into the category
 * and description dialog, whose positive button is handled by UploadClickListener. uploadPost
 * builds a request from photoFile and photoData, queues it and routes the JSON response to
 * UploadResponseListener.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;
import com.google.android.gms.ads.AdSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.helpers.WatermarkApplier;
import app.util.AppUtils;

public class PhotoUploadFragment extends Fragment {
    /**
     * Collects EXIF tags, GPS fields and the output size for the current photo, and is sent as the
     * "data" field by uploadPost. It is recreated empty whenever the view is created and for each
     * image loaded.
     */
    public JSONObject photoData;
    /**
     * previewImage shows the processed JPEG read back from disk; both the click and long-click
     * handlers of uploadButton branch on selectedUri.
     */
    public ImageView previewImage, uploadButton;
    /**
     * FileProvider content Uri for cameraFile; the camera writes to it and a camera result copies
     * it into selectedUri.
     */
    public Uri cameraUri;
    /**
     * Non-null only after setImage has finished every step; setImage clears it first, so a failed
     * load leaves the fragment in the no-image state.
     */
    public   Uri selectedUri;
    /**
     * The processed JPEG written by setImage; uploadPost sends its name as photo_key and photoData
     * records its byte length as size.
     */
    public  File photoFile;
    public UploadCallback callback;
    /**
     * Target length for the longer side in scaleBitmap: maxWidth for landscape and square images,
     * maxHeight for portrait.
     */
    public int maxWidth = 1080;
    public int maxHeight = 1920;
    /**
     * Absolute path of the most recent file from createImageFile, so each camera launch, gallery
     * copy and processed output overwrites it.
     */
    public String currentPhotoPath;
    public boolean busy;
    /**
     * Set by setImage from the source EXIF and read by scaleBitmap, which clears needsRotation
     * once it has rotated.
     */
    public int rotationDegrees=0;
    public boolean needsRotation=false;
    /**
     * Empty temp file handed to the camera; setImage reads it when the source is "camera".
     */
    public File cameraFile=null;
    public Drawable uploadSuccessIcon,uploadFailedIcon,selectFirstIcon,uploadIcon;
    public ProgressBar progressBar;
    public RelativeLayout mainLayout;
    public TextView statusText;
    /**
     * A single banner that is moved into whichever source sheet is currently open.
     */
    public com.google.android.gms.ads.AdView adView;
    public com.google.android.gms.ads.AdRequest adRequest;

    /**
     * Read and updated by CharacterCountWatcher as the description changes.
     */
    public  int lastTextLength = 0, lengthTolerance = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // photoData starts as an empty object here and is replaced with a fresh one for each image
        // that setImage loads.
        final View view = inflater.inflate(R.layout.fragment_videoscreen, container, false);
        photoData = new JSONObject();
        adView=new com.google.android.gms.ads.AdView(getContext());
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adRequest=new com.google.android.gms.ads.AdRequest.Builder().build();
        // The adaptive banner needs the screen width in dp: 1080 px at density 2.75 gives 392.7,
        // which the int cast truncates to 392.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density  = outMetrics.density;
        float dpWidth  = outMetrics.widthPixels / density;
        AdSize adSize=AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(),(int)dpWidth);
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);

        previewImage = view.findViewById(R.id.mv);
        uploadButton = view.findViewById(R.id.upload);
        uploadSuccessIcon = getActivity().getResources().getDrawable(R.drawable.upload_success);
        uploadFailedIcon = getActivity().getResources().getDrawable(R.drawable.upload_failed);
        selectFirstIcon  = getActivity().getResources().getDrawable(R.drawable.selectfirst);
        uploadIcon = getActivity().getResources().getDrawable(R.drawable.ic_file_upload_black_24dp);
        progressBar = view.findViewById(R.id.progress);
        mainLayout  = view.findViewById(R.id.mainlayout);
        mainLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.black_80));
        statusText = view.findViewById(R.id.presenttext);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // With no image selected, a tap offers a photo source; otherwise it opens the
               // category and description dialog for upload.
               if(selectedUri==null) {
                   final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getContext(), R.style.DialogStyle);
                   dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                   View sheetView = getLayoutInflater().inflate(R.layout.camera_popup, null);
                   ImageButton takePictureButton = sheetView.findViewById(R.id.takepicture);
                   ImageButton selectPictureButton = sheetView.findViewById(R.id.selectpicture);

                   takePictureButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           launchCamera(PhotoUploadFragment.this);
                           dialog.dismiss();
                       }
                   });
                   selectPictureButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent();
                           intent.setType("image/*");
                           intent.setAction(Intent.ACTION_GET_CONTENT);
                           startActivityForResult(Intent.createChooser(intent, "Select file to upload "), 2);

                           dialog.dismiss();
                       }
                   });
                   dialog.setContentView(sheetView);
                   dialog.show();
                   LinearLayout layoutContainer  = sheetView.findViewById(R.id.cameracontainer);
                   // A view can have only one parent, and adding one that already has a parent
                   // throws IllegalStateException, so the shared banner is detached from any
                   // earlier sheet first.
                   if(adView.getParent()!=null)
                       ((ViewGroup)adView.getParent()).removeView(adView);
                   layoutContainer.addView(adView);
               }else {
                   LayoutInflater layoutInflater= getLayoutInflater();
                   AlertDialog.Builder uploadBuilder = new AlertDialog.Builder(getActivity());
                   final View dialogView = layoutInflater.inflate(R.layout.selectcategory, null);
                   final EditText descView = dialogView.findViewById(R.id.desc);
                   final TextView remaining=dialogView.findViewById(R.id.remaining);
                   // Each dialog gets its own watcher, bound to that dialog's remaining-count
                   // view.
                   descView.addTextChangedListener(new CharacterCountWatcher(PhotoUploadFragment.this, remaining));
                   Spinner spinner =dialogView.findViewById(R.id.spinner);

                   List<String> categoryList= AppUtils.categories;

                   // AppUtils.categories is modified in place, so the index-0 check keeps the
                   // placeholder from being inserted again each time the dialog opens. An empty
                   // list gets no placeholder, only a toast.
                   if(categoryList.size() > 0){
                       if(!categoryList.get(0).equals("Select Category")) {
                           categoryList.add(0, "Select Category");
                       }
                   }
                   else{
                       Toast.makeText(getContext(), "Fetching data failed please restart the app", Toast.LENGTH_SHORT).show();
                   }

                   ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,categoryList);
                   categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                   spinner.setAdapter(categoryAdapter);


                   uploadBuilder.setView(dialogView);
                   // A no-op listener only makes the builder create the positive button; the real
                   // handler is attached after show().
                   uploadBuilder.setPositiveButton("Upload", new EmptyClickListener(PhotoUploadFragment.this));
                   uploadBuilder.setNegativeButton(R.string.cancel, new DismissClickListener(PhotoUploadFragment.this));

                   AlertDialog alertDialog = uploadBuilder.create();
                   alertDialog.show();
                   // getButton returns null until the dialog is shown. A listener set straight on
                   // the button replaces the builder's click handling, which would dismiss the
                   // dialog after every click, so UploadClickListener controls when it closes.
                   alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new UploadClickListener(PhotoUploadFragment.this, spinner, descView,alertDialog));
               }

            }
        });
        // A long press with an image selected reopens the source sheet to replace that image;
        // without an image it only shows a toast.
        uploadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               if(selectedUri!=null) {
                   final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getContext(), R.style.DialogStyle);
                   dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                   View sheetView = getLayoutInflater().inflate(R.layout.camera_popup, null);
                   ImageButton takePictureButton = sheetView.findViewById(R.id.takepicture);
                   ImageButton selectPictureButton = sheetView.findViewById(R.id.selectpicture);
                   takePictureButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {

                           launchCamera(PhotoUploadFragment.this);
                           dialog.dismiss();
                       }
                   });
                   selectPictureButton.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent();
                           intent.setType("image/*");
                           intent.setAction(Intent.ACTION_GET_CONTENT);
                           startActivityForResult(Intent.createChooser(intent, "Select file to upload "), 2);

                           dialog.dismiss();
                       }
                   });
                   dialog.setContentView(sheetView);
                   dialog.show();
                   LinearLayout layoutContainer  = sheetView.findViewById(R.id.cameracontainer);
                   if(adView.getParent()!=null)
                       ((ViewGroup)adView.getParent()).removeView(adView);
                   layoutContainer.addView(adView);
               }else {
                   Toast.makeText(getContext(), "Please capture or Select image", Toast.LENGTH_LONG).show();
               }
// Returning true consumes the long press, so the ordinary click handler does not also run.
return true;
            }
        });

        return view;
    }

    /**
     * Starts the camera only if some activity resolves ACTION_IMAGE_CAPTURE. The photo goes to a
     * new temp file shared through FileProvider, and the result comes back with request code 1.
     */
    public static void launchCamera(PhotoUploadFragment fragment){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go

            try {
                fragment.cameraFile = fragment.createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (fragment.cameraFile != null) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                fragment.cameraUri = FileProvider.getUriForFile(fragment.getActivity(),
                        "org.example.fhotons.fileprovider",
                        fragment.cameraFile);
                Log.d("Constraints", "createimagefile: "+fragment.cameraUri.getPath());
                // With EXTRA_OUTPUT the camera writes the full image to this Uri, which is why
                // onActivityResult uses cameraUri and does not read the returned intent for code
                // 1.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.cameraUri);
                fragment.startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Builds a POST to AppUtils.postUrl with the access-token header and six body fields, then
     * adds it straight to the request queue. photoFile must already be set by a successful
     * setImage, or reading its name throws. This request carries only the file's name as
     * photo_key, and adds no file content.
     */
    public static void uploadPost(PhotoUploadFragment fragment, String category, JSONArray descArray, String postUuid, String dynamicLink) {
        ANRequest.PostRequestBuilder requestBuilder=new ANRequest.PostRequestBuilder(AppUtils.postUrl);
        requestBuilder.addHeaders("x-access-token",AppUtils.accessToken);
        requestBuilder.mBodyParameterMap.put("category",category);
        requestBuilder.mBodyParameterMap.put("desc",descArray.toString());
        requestBuilder.mBodyParameterMap.put("post_uuid",postUuid);
        requestBuilder.mBodyParameterMap.put("dynamic_link",dynamicLink);
        requestBuilder.mBodyParameterMap.put("photo_key",fragment.photoFile.getName());
        // String.valueOf gives the JSON text of the collected EXIF, GPS and size entries.
        requestBuilder.mBodyParameterMap.put("data",String.valueOf(fragment.photoData));
        requestBuilder.mTag = "Post";

        ANRequest postRequest = new ANRequest(requestBuilder);
        UploadResponseListener responseListener = new UploadResponseListener(fragment);
        // The JSON_OBJECT response type lets the library parse the body as a JSONObject for the
        // listener assigned on the next line.
        postRequest.mResponseType = ResponseType.JSON_OBJECT;
        postRequest.mJSONObjectRequestListener = responseListener;
        ANRequestQueue.getInstance().addRequest(postRequest);
    }


    /**
     * Maps the three pure-rotation EXIF orientations to the degrees later given to
     * Matrix.postRotate. Every other value, including ORIENTATION_NORMAL and the flipped or
     * transposed orientations, gives 0, so mirrored images are left as decoded.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) { return 90; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) { return 180; }
        else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) { return 270; }
        return 0;
    }

    /**
     * Sets the longer side to maxWidth (landscape) or maxHeight (portrait) and keeps the aspect
     * ratio. It scales up as well as down and does not cap the other side: 4000x3000 becomes
     * 1080x810, 3000x4000 becomes 1440x1920, and a square becomes 1080x1080. Rotation is applied
     * after scaling, so the bounds refer to the unrotated image.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        // Get the dimensions of the bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > height) {
            // landscape
            float ratio = (float) width / maxWidth;
            width = maxWidth;
            // The int cast truncates: 3000 / (4000 / 1080f) is 810.0, which stays 810, and any
            // fraction is dropped.
            height = (int)(height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / maxHeight;
            height = maxHeight;
            width = (int)(width / ratio);
        } else {
            // square
            height = maxWidth;
            width = maxWidth;
        }
        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // copy returns a mutable ARGB_8888 bitmap, whatever config the scaled bitmap had.
        bitmap=bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (needsRotation == true)
        {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationDegrees);
            // For 90 and 270 degrees the new bitmap has width and height swapped, so 1080x810
            // becomes 810x1080.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Clearing the flag limits this to one rotation per loaded image; rotationDegrees
            // keeps its value.
            needsRotation = false;
        }
        return bitmap;
    }

    /**
     * Only OK results reach setImage: code 1 for the camera, or code 2 for the gallery when a data
     * Uri is present. Cancellations and other codes return without touching the current selection.
     * The Uri stored here is cleared again at the start of setImage and put back only on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String from="";
        if(requestCode==1&&resultCode==Activity.RESULT_OK) {
            selectedUri=cameraUri;
            from="camera";
        } else if (requestCode==2&&resultCode==Activity.RESULT_OK&&data!=null&&data.getData()!=null){
            selectedUri=data.getData();
            from="gallery";
        }
        else
            return;
        setImage(selectedUri,from);
    }
    /**
     * Creates an empty .jpg in the app's external Pictures directory. createTempFile adds a unique
     * part after the timestamp prefix, so two calls in the same second still give distinct files.
     * If getExternalFilesDir returns null, createTempFile uses the system temp directory.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Log.d("Constraints", "createImageFile: "+timeStamp);
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        Log.d("Constraints", "createImageFile: "+currentPhotoPath);
        Log.d("Constraints", "createImageFile: "+image.getAbsolutePath());
        return image;
    }

    /**
     * Stores "value,ref" strings under latitude and longitude in photoData, or "Not Found" for
     * both when the latitude tag is absent. ExifInterface gives coordinates as three rationals, so
     * a result looks like "12/1,30/1,0/1,N". It must run after photoData has been created for the
     * current image.
     */
    public void readGpsLocation(String filename) throws IOException {

        ExifInterface exif = new ExifInterface(filename);
        String[] attributes = new String[] {
                ExifInterface.TAG_GPS_LATITUDE,
                ExifInterface.TAG_GPS_LATITUDE_REF,
                ExifInterface.TAG_GPS_LONGITUDE,
                ExifInterface.TAG_GPS_LONGITUDE_REF
        };

        HashMap<String, String> attributeValues = new HashMap<String, String>();
        for (String attribute : attributes)
        {
            // getAttribute returns null for a tag the file does not have.
            String value = exif.getAttribute(attribute);
            attributeValues.put(attribute, value);
        }
        String latitude = attributeValues.get(ExifInterface.TAG_GPS_LATITUDE) + "," + attributeValues.get(ExifInterface.TAG_GPS_LATITUDE_REF);
        String longitude = attributeValues.get(ExifInterface.TAG_GPS_LONGITUDE) + "," + attributeValues.get(ExifInterface.TAG_GPS_LONGITUDE_REF);

        try{
            if(attributeValues.get(ExifInterface.TAG_GPS_LATITUDE)!=null){
                photoData.put("latitude",latitude);
                photoData.put("longitude",longitude);
            }
            else{
                photoData.put("latitude","Not Found");
                photoData.put("longitude","Not Found");
            }

        }
        catch(JSONException e){
            e.printStackTrace();
        }

    }

    public interface UploadCallback {
        void onComplete();
    }

    /**
     * Turns a picked content Uri into a path that File and ExifInterface can open. On Android 10
     * (Q) and later it copies the content into a new createImageFile file and returns that copy's
     * path. Earlier versions look the image up in MediaStore and return its DATA column. It
     * returns null when the copy fails or the lookup throws, and new File(null) in setImage then
     * raises the NullPointerException that setImage catches.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String realPath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            try {
                ParcelFileDescriptor fileDescriptor =
                        getContext().getContentResolver().openFileDescriptor(contentUri, "r", null);
                // The copy closes the stream, and with it the descriptor.
                FileInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                // The copy's file comes from createImageFile, so currentPhotoPath now names it.
                File originalFile = createImageFile();
                FileUtils.copyInputStreamToFile(inputStream, originalFile);
                realPath = originalFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {

            Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
            cursor.moveToFirst();
            // The first column is taken as a document id such as "image:1234"; lastIndexOf(":") +
            // 1 keeps "1234", and with no colon lastIndexOf is -1, so the whole string is kept.
            String documentId = cursor.getString(0);
            Log.d("Constraints", "getPath: "+documentId);
            documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
            cursor.close();
            Log.d("Constraints", "getPath: "+documentId);
            cursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{documentId}, null);
            cursor.moveToFirst();
            try {

                // If no row matched, the cursor stays before the first row and getString throws
                // CursorIndexOutOfBoundsException, a subclass caught here; realPath then stays
                // null.
                realPath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Log.d("Constraints", "getPath: "+realPath);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
                Toast.makeText(getContext(), "problem loading that image try new one", Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        return realPath;
    }
    /**
     * Order matters. Orientation is read from the source file before decoding, because
     * BitmapFactory ignores EXIF orientation. The image is then scaled and rotated, watermarked,
     * and written as a new JPEG at quality 50. Any failure ends in the same toast, leaves the
     * status text and button icon unchanged and leaves no image selected.
     */
    public final void setImage(Uri selectedUri,String from){
        File sourceFile=null;
        // The parameter shadows the field; the field is cleared here and restored from the
        // parameter only as the final step.
        this.selectedUri = null;

        try {
            // from is "camera" or "gallery", as passed by onActivityResult.
            if(from.equals("camera")) {
                sourceFile = cameraFile;
                Log.d("Constraints", "setImage: "+cameraFile.getAbsolutePath());
            }
            else {
                sourceFile = new File(getRealPathFromUri(selectedUri));
                Log.d("Constraints", "setImage: "+sourceFile.getAbsolutePath());
            }

            ExifInterface exif = new ExifInterface(sourceFile.getPath());
            // A missing orientation tag defaults to ORIENTATION_NORMAL, which gives 0 degrees.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotationDegrees = exifToDegrees(orientation);
            // scaleBitmap reads needsRotation and rotationDegrees, so both must be set before it
            // is called.
            if (rotationDegrees!=0){
                needsRotation=true;
            }
            Log.d("Constraints", "onActivityResult: "+rotationDegrees);
            // decodeFile returns null for a file it cannot decode, so copy then throws
            // NullPointerException and the load ends in the toast below.
            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888,true);
            ByteArrayOutputStream stream =  new ByteArrayOutputStream();

            bitmap = scaleBitmap(bitmap);
            // The watermark is decoded from resources for each image, and the returned bitmap is
            // what gets compressed.
            Bitmap waterMarkBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.fhotonswatermarkhd);
            waterMarkBitmap = new WatermarkApplier(getContext()).applyWatermark(bitmap,waterMarkBitmap);
            // Quality 50 of 100. compress writes no EXIF, which is why the rotation was applied to
            // the pixels beforehand.
            waterMarkBitmap.compress(Bitmap.CompressFormat.JPEG,50,stream);
            // A second createImageFile call moves currentPhotoPath to the processed file.
            File resizedFile = createImageFile();
            // try-with-resources closes the stream even if the write fails.
            try (FileOutputStream fileOutputStream=  new FileOutputStream(resizedFile)) {
                fileOutputStream.write(stream.toByteArray());
            }
            photoFile = resizedFile;

            ExifInterface resizedExif=new ExifInterface(photoFile.getPath());
            // This orientation is read only for the log; the new file has no orientation tag, so
            // the default gives 0.
            orientation=resizedExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("Constraints", "onActivityResult: "+ exifToDegrees(orientation));

            // The preview is decoded from the written file, so it shows what will be uploaded.
            previewImage.setImageBitmap(BitmapFactory.decodeFile(photoFile.getAbsolutePath()));

            /*EXIF DATA*/
            photoData = new JSONObject();
            for (Directory directory : ImageMetadataReader.readMetadata(sourceFile).getDirectories()) {
                for (Tag tag : directory.getTags()) {
                    Log.d("Constraints", "setImage: "+tag);
                    photoData.put(tag.getTagName(),tag.getDescription());
                }
                for (String error : directory.getErrors()) {
                    Log.d("Constraints", "setImage error: "+error);
                }
            }
            // Byte length of the processed JPEG, not of the source image.
            photoData.put("size",photoFile.length());
            // A GPS read failure is only logged here, so it does not cancel an image that has
            // already loaded.
            try {
                readGpsLocation(sourceFile.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The status text and button icon change only once every step above has succeeded.
            statusText.setText("Upload");
            uploadButton.setImageDrawable(uploadIcon);
            this.selectedUri = selectedUri;


        }catch (FileNotFoundException e){
            Toast.makeText(getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IOException e){
            Toast.makeText(getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }catch(NullPointerException e){
            Toast.makeText(getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (ImageProcessingException e) {
            Toast.makeText(getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (JSONException e) {
            Toast.makeText(getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

}
