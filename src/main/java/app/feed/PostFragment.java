/*
 * Lets the user take an image from a device folder, from the camera, or from the hosting
 * activity's intent, then crops it and passes it on for editing. Every path reads the image's
 * metadata into exifJson with readExif, then calls startCrop with a fresh file as the crop output.
 * onActivityResult chains the steps by request code: 52 when the camera returns, 54 when the crop
 * returns and 55 when the edit returns. After the crop, exifJson is placed in AppUtils.pendingJson
 * and EditActivity gets the cropped URI. A successful edit is reported to host.
 */
package app.feed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.fhotons.Activities.EditActivity;
import com.allalia.fhotons.R;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yalantis.ucrop.UCrop;

import app.adapters.FeedMarker;
import app.adapters.ImageAdapter;
import app.model.Picture;
import app.model.PictureFolder;
import app.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PostFragment extends Fragment {

    public RecyclerView imageList;
    public ArrayList<Picture> images;
    public ArrayList<PictureFolder> folders;
    public ArrayAdapter folderAdapter;
    public Spinner folderSpinner;
    /**
     * May be null; every call through it checks first.
     */
    public HostCallback host;
    public FloatingActionButton takePictureButton;

    /**
     * File the camera writes into; onActivityResult reads its metadata when code 52 returns.
     */
    public File photoFile = null;
    /**
     * Crop source on the camera path, copied from cameraOutputUri once the camera succeeds.
     */
    public Uri pendingUri;
    /**
     * FileProvider content URI for photoFile, given to the camera as EXTRA_OUTPUT.
     */
    public Uri cameraOutputUri;
    /** The metadata of the image read last; readExif starts it afresh for each image. */
    public JSONObject exifJson = new JSONObject();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory. The name starts with JPEG_
     * and the time to the second, and createTempFile adds more characters, so two calls in the
     * same second still get distinct files. Example: a call at 14:05:09 gives a prefix ending in
     * _140509_.
     */
    public final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        Log.d("postFragment", "createImageFile: "+timeStamp);
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Starts the camera only if some activity handles the capture intent and a file was made for
     * it; otherwise nothing happens. The camera writes into photoFile through the content URI, and
     * the result returns with code 52.
     */
    public static void launchCamera(PostFragment fragment) {

        Intent pictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        if(pictureIntent.resolveActivity(
                fragment.getActivity().getPackageManager()
        ) != null){
            //Create a file to store the image
            try {
                fragment.photoFile = fragment.createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            // Without a file the camera has nowhere to write, so the intent is not sent.
            if(fragment.photoFile != null) {
                fragment.cameraOutputUri = FileProvider.getUriForFile(
                        fragment.getActivity(),
                        "org.allalia.fhotons.fileprovider",
                        fragment.photoFile);
                Log.d("Constraints", "createimagefile: "+fragment.cameraOutputUri.getPath());
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        fragment.cameraOutputUri);
                fragment.startActivityForResult(pictureIntent,
                        52);
            }
        }
    }

    /**
     * Crops source into destination at a fixed 9:16 aspect ratio; the result comes back to this
     * fragment's onActivityResult with code 54.
     */
    public final void startCrop(Uri source, Uri destination) {

        UCrop.of(source, destination)
                .withAspectRatio(9, 16)
                .start(getContext(), this, 54);
    }

    /**
     * Refills the spinner's list in place from AppUtils.pictureFolders, so folderAdapter keeps the
     * same list it was built with.
     */
    public void refreshFolders()
    {
        folders.clear();
        folders.addAll(AppUtils.pictureFolders);
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A crop error is only logged; because this branch is tested first, the later code 54
        // branch only sees other result codes.
        if(requestCode == 54 && resultCode == UCrop.RESULT_ERROR)
        {
            Log.d("postFragment", "onActivityResult: "+UCrop.getError(data));
        } else if(requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                //Camera picture gotten from long intent back

                pendingUri = cameraOutputUri;

                try {
                    Log.d("postFragment",
                            "onActivityResult: from camera" + photoFile.getAbsolutePath());
                    // Fills exifJson from photoFile now; that JSON is what reaches EditActivity
                    // after the crop returns.
                    readExif(photoFile);
                    startCrop(pendingUri, Uri.fromFile(createImageFile()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if(requestCode == 54) {
            if(resultCode == Activity.RESULT_OK)
            {
                //crop intent back
                Uri uri = UCrop.getOutput(data);

                Intent editIntent = new Intent(getContext(), EditActivity.class);

                // exifJson still holds the metadata of the image just cropped, because each path
                // calls readExif right before startCrop; it travels through AppUtils, not the
                // intent.
                AppUtils.pendingJson = exifJson;
                editIntent.putExtra("imageuri", uri.toString());
                // EditActivity gets the cropped file's URI as a string, and its result returns
                // with code 55.
                startActivityForResult(editIntent, 55);
            }
        } else if(requestCode == 55) {
            if(resultCode == Activity.RESULT_OK)
            {
                // Only a RESULT_OK edit is reported to host.
                if(host != null)
                    host.onEditFinished();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post,container,false);

        folderSpinner = v.findViewById(R.id.folderpaths);
        // folders is a copy of AppUtils.pictureFolders, so refreshFolders can clear it and refill
        // it from that list.
        folders = new ArrayList<>(AppUtils.pictureFolders);

        imageList = v.findViewById(R.id.imagerv);
        // Two-column grid for the images of the selected folder.
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        images = new ArrayList<>();

        // The spinner shows folders, the same list that refreshFolders changes and then reports to
        // this adapter.
        folderAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, folders);
        folderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(folderAdapter);

        for(PictureFolder pf:folders)
        {
            Log.d("postFragment", "onCreateView: "+pf.count);
            Log.d("postFragment", "onCreateView: "+pf.path);
        }
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection loads the images for the chosen folder's bucketName and gives the
                // grid a new ImageAdapter over them.
                images = AppUtils.getImagesInFolder(folders.get(position).bucketName, getContext());
                imageList.setAdapter(new ImageAdapter(images,  getContext(), new FeedMarker(){
                    @Override
                    public void onImagePicked(int position, ArrayList<Picture> images) {
                        // As on the camera path, EXIF comes from the picked file itself and the
                        // crop writes to a separate new file.
                        File file = new File(images.get(position).path);
                        readExif(file);
                        try {
                            startCrop(Uri.fromFile(file), Uri.fromFile(createImageFile()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        takePictureButton = v.findViewById(R.id.takepicture);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this fragment to the static launcher.
                launchCamera(PostFragment.this);
            }
        });
        return v;
    }

    /**
     * Returns a filesystem path for uri, or null when it cannot be read. On API 29 and up it
     * copies the content into a new file from createImageFile and returns the copy's path. Below
     * that, it treats the text after the last colon in the first column as a MediaStore image id
     * and looks up that row's DATA path.
     */
    public String resolveImagePath(Uri uri)
    {
        String selectedPath = null;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            try {
                ParcelFileDescriptor inputPFD = getContext().getContentResolver().openFileDescriptor(uri, "r", null);

                // The copy closes the stream, and with it the descriptor.
                FileInputStream fis = new ParcelFileDescriptor.AutoCloseInputStream(inputPFD);

                File pictureFile = createImageFile();
                FileUtils.copyInputStreamToFile(fis,pictureFile);

                // The path returned is the copy's; the bytes are the same, so its metadata matches
                // the source.
                selectedPath = pictureFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            cursor.moveToFirst();
            String id = cursor.getString(0);

            Log.d("postFragment", "getPath: "+id);

            // Example: a first-column value of image:42 gives 42; lastIndexOf returns -1 when
            // there is no colon, so the whole value is used then.
            String documentId = id.substring(id.lastIndexOf(":") + 1);
            cursor.close();

            Log.d("postFragment", "getPath: "+documentId);

            cursor = getActivity().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media._ID + " = ? ",
                    new String[]{documentId}, null);

            cursor.moveToFirst();
            try {
                // An IndexOutOfBoundsException while reading, as from a cursor with no row, is
                // caught; a message is shown and selectedPath stays null.
                selectedPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                Log.d("postFragment", "getPath: " + selectedPath);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "problem loading that image try new one",
                        Toast.LENGTH_SHORT).show();
            }
            cursor.close();
        }
        return selectedPath;
    }

    /**
     * switchToPost and onEditFinished are the methods this fragment calls here.
     */
    public interface HostCallback
    {
        void switchToPost();

        void onEditFinished();

        void goHome();

        void onSelectedFolderChanged();
    }

    /**
     * Stores latitude and longitude in exifJson as value and reference joined by a comma. For
     * example, 40/1,26/1,4600/100 with reference N becomes 40/1,26/1,4600/100,N. If the latitude
     * tag is absent, both keys are set to Not Found. Only latVal is tested, so an absent longitude
     * is stored as the text null followed by its reference.
     */
    public void readGpsCoordinates(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);

        String latVal = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String latRefVal = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        String lonVal = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        String lonRefVal = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

        String lat = latVal + "," + latRefVal;
        String lon = lonVal + "," + lonRefVal;

        try {
            if(latVal != null) {
                exifJson.put("latitude",lat);
                exifJson.put("longitude", lon);
            } else{
                exifJson.put("latitude", "Not Found");
                exifJson.put("longitude", "Not Found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every tag of every directory into a new exifJson under its tag name, then adds size and the GPS
     * keys. The GPS keys are written last and override any tag entry with the same key. A file whose
     * metadata cannot be read gives no tags.
     */
    public final void readExif(File file)
    {
        exifJson = new JSONObject();
        Metadata metadata = new Metadata();
        try {
            metadata = ImageMetadataReader.readMetadata(file);
        } catch (ImageProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (Directory directory : metadata.getDirectories()) {
            for (Tag tag : directory.getTags()) {
                Log.d("postFragment", "setImage: " + tag);
                try {
                    // Tags with the same name in different directories share one key, so the later
                    // directory's value is kept.
                    exifJson.put(tag.getTagName(),tag.getDescription());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (String error : directory.getErrors()) {
                Log.d("postFragment", "setImage error: " + error);
            }
        }

        try {
            // size is the file length in bytes, stored as a number.
            exifJson.put("size",file.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // GPS is read again with ExifInterface from the path, apart from the metadata read
            // above.
            this.readGpsCoordinates(file.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The Handler is created on the main thread, so the posted check runs there after
        // onViewCreated returns.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {

                // Only an activity started with ishandle true and an imageuri extra enters the
                // crop flow here.
                boolean ishandle = getActivity().getIntent().getBooleanExtra("ishandle", false);

                if(ishandle)
                {
                    Log.d("postFragment", "run: you got an image");
                    if(host != null)
                        host.switchToPost();

                    Uri uri = Uri.parse(getActivity().getIntent().getStringExtra("imageuri"));
                    // On API 29 and up this gives a copy of the shared image; the crop still reads
                    // the original uri, while the metadata comes from the resolved path.
                    String path = resolveImagePath(uri);
                    Log.d("postFragment", "run: "+path);
                    // An image that cannot be read is not cropped.
                    if(path == null)
                        return;
                    File file = new File(path);

                    readExif(file);
                    try {
                        startCrop(uri, Uri.fromFile(createImageFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
