/*
 * Holds app-wide static state (session tokens, category list, server endpoint URLs) and static
 * helpers used across screens. The endpoint URLs are built once at class initialization from
 * apiBaseUrl. The gallery helpers query the device media store: loadPictureFolders groups every
 * external image by folder into the shared pictureFolders list, and getImagesInFolder lists the
 * images under one path. uploadProfileImage chains three asynchronous steps: a queued download, an
 * S3Uploader whose completion callback sets the Firebase user's photo link, and a profile update
 * that only logs its result. The other helpers convert coordinates, reverse-geocode a point,
 * format timestamps, share text and open the main screen.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.allalia.fhotons.Activities.MainActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.internal.ANRequestQueue;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.helpers.PrefsStore;
import app.helpers.S3Uploader;
import app.model.Picture;
import app.model.PictureFolder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {

    public static String fcmToken = "";
    public static String accessKey = "";
    public static String secretKey = "";
    /**
     * Read by uploadProfileImage when it builds a request and sent as the x-access-token header,
     * so a later change does not affect a request already queued.
     */
    public static String accessToken = "";
    public static List<String> categories = new ArrayList<String>();
    /**
     * Taken from the JVM system property when it is set, otherwise from the default; it also
     * prefixes the profile photo link set after an upload.
     */
    public static String mediaBaseUrl = System.getProperty("media.base.url", "https://storage.example/");
    /**
     * Every endpoint URL below is concatenated from this value once, during class initialization,
     * so reassigning it later leaves those URLs unchanged.
     */
    public static String apiBaseUrl = System.getProperty("api.base.url", "https://api.example/");

    public static String createLoginUrl = apiBaseUrl + "createlogin";

    public static JSONObject pendingJson  = new JSONObject();
    public static String loginUrl = apiBaseUrl + "login";
    public static String postUrl = apiBaseUrl + "post";
    public static String deletePostUrl = apiBaseUrl + "deletepost";
    public static String userPostsUrl = apiBaseUrl + "getuserposts";
    public static String commentsUrl = apiBaseUrl + "getcomments";
    public static String addCommentUrl = apiBaseUrl + "addcomment";
    public static String addLikesUrl = apiBaseUrl + "addlikes";
    public static String addUsedUrl = apiBaseUrl + "addused";
    public static String countsUrl = apiBaseUrl + "getcounts";
    public static String followCountsUrl = apiBaseUrl + "getfollowcounts";
    public static String deleteLikeUrl = apiBaseUrl + "deletelike";
    public static String addFollowUrl = apiBaseUrl + "addfollow";
    public static String userDetailsUrl = apiBaseUrl + "getuserdetails";
    public static String unfollowUserUrl = apiBaseUrl + "unfollowuser";
    public static String categoryUrl = apiBaseUrl + "getcategory";
    public static String countsForUserUrl = apiBaseUrl + "getcountsforuser";
    public static String postsByLimitUrl = apiBaseUrl + "getpostsbylimit";
    public static String postByQueryUrl = apiBaseUrl + "getpostbyquery";
    public static String userLikedPostsUrl = apiBaseUrl + "getuserlikedposts";
    public static String userCommentedPostsUrl = apiBaseUrl + "getusercommentedposts";
    public static String updateFcmUrl = apiBaseUrl + "updatefcm";
    public static String reportPostUrl = apiBaseUrl + "reportpost";
    public static String reportUserUrl = apiBaseUrl + "reportuser";
    public static String userNotificationsUrl = apiBaseUrl + "getusernotifications";
    public static String postByUuidUrl = apiBaseUrl + "getpostbyuuid";
    public static String deleteCommentUrl = apiBaseUrl + "deletecomment";
    public static String updateUrl = apiBaseUrl + "getupdate";



    // Downloads the image with the access token header; once done, the local file is uploaded
    // and its link is set as the current user's photo.
    public static void uploadProfileImage(String url, String dirPath, String fileName, Activity activity) {
        // The download goes to dirPath/fileName, but the upload later reads a fixed path, so the
        // two match only if callers pass the app's pictures directory and the uid plus ".jpg".
        ANRequest.DownloadBuilder builder = new ANRequest.DownloadBuilder<>(url, dirPath, fileName);
        String token = accessToken;
        // Header values are kept as a list per name; the list is created when absent and the token
        // is added only if missing, so the header never carries the same value twice.
        List headerValues = (List) builder.mHeadersMap.get("x-access-token");
        if (headerValues == null) {
            headerValues = new ArrayList<>();
            builder.mHeadersMap.put("x-access-token", headerValues);
        }
        if (!headerValues.contains(token)) {
            headerValues.add(token);
        }
        builder.mPriority = Priority.MEDIUM;
        ANRequest request = new ANRequest<>(builder);
        // The listener is set on the request before it is queued, so the completion reaches this
        // callback.
        request.mDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Needs a signed-in Firebase user; the path is the app's external pictures
                // directory followed by the user's uid and ".jpg".
                String downloadPath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + ".jpg";

                File upFile = new File(downloadPath);

                // The uploader gets the file and then this listener; the profile change happens
                // only in onComplete.
                S3Uploader s3Uploader = new S3Uploader(activity,upFile);
                s3Uploader.listener = new S3Uploader.UploadListener() {
                    @Override
                    public void onProgress(int id) {

                    }

                    @Override
                    public void onComplete() {

                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

                        // The link is built here, not returned by the uploader: mediaBaseUrl
                        // followed by the uid and ".jpg", the same name as the local file.
                        Uri photoUri = Uri.parse(AppUtils.mediaBaseUrl + FirebaseAuth.getInstance().getCurrentUser().getUid() + ".jpg");
                        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder().setPhotoUri(photoUri).build();
                        // Both outcomes of the profile update only log.
                        Task requestTask = user.updateProfile(profileUpdates);
                        // Both task listeners run on the main thread.
                        requestTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object result) {
                                Log.d("ContentValues", "onSuccess: image link changed");
                            }
                        });
                        requestTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.d("ContentValues", "onfailure: failed to change image link");
                            }
                        });

                    }

                    @Override
                    public void onFailure() {
                        Log.d("ContentValues", "onfailure: failed to upload image");
                    }
                };

            }
        };

        // Queueing starts the download; the method returns at once and all later work happens in
        // the callbacks.
        ANRequestQueue.getInstance().addRequest(request);
    }

    /**
     * Shared result of loadPictureFolders, which replaces it rather than appending to it.
     */
    public static ArrayList<PictureFolder> pictureFolders = new ArrayList<>();

    public static PrefsStore prefsStore;

    /**
     * Lists the images whose stored path contains the given text and returns them oldest first.
     */
    public static ArrayList<Picture> getImagesInFolder(String path, Context context){
        Uri uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<Picture> pictures = new ArrayList<>();

        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.SIZE};
        // The LIKE pattern wraps path in %, so a folder path also matches images in its
        // subfolders. For example, "/DCIM/Camera/" matches ".../DCIM/Camera/a.jpg" and
        // ".../DCIM/Camera/x/b.jpg".
        Cursor cursorExternal = context.getContentResolver().query(uriExternal, projection, "_data like ? ", new String[] {"%"+ path + "%"}, "datetaken DESC");


        try {
            // On an empty result moveToFirst fails and the first getString throws, so the catch
            // leaves an empty list; a null cursor also ends in the catch.
            cursorExternal.moveToFirst();
            do {
                Picture picture = new Picture();

                String imageName = cursorExternal.getString(cursorExternal.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String fullPath = cursorExternal.getString(cursorExternal.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                // The name and size are read, but only the full path is kept.
                String imageSize = cursorExternal.getString(cursorExternal.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                picture.path = fullPath;
                pictures.add(picture);



            }while (cursorExternal.moveToNext());

            // The query returns rows newest first by date taken, and walking the list backwards
            // makes it oldest first. For example, rows A, B, C come out as C, B, A.
            ArrayList<Picture> reSortedList = new ArrayList<>();
            for (int i = pictures.size()-1; i > -1; i--) {
                reSortedList.add(pictures.get(i));
            }
            pictures = reSortedList;

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs on every path, including after an exception.
            if (cursorExternal != null) cursorExternal.close();
        }


        return pictures;

    }

    /**
     * Scans every external image, groups them by folder path and counts the images in each folder.
     */
    public static void loadPictureFolders(Activity activity){

        ArrayList<PictureFolder> allFolders = new ArrayList<>();

        ArrayList<String> folderPaths = new ArrayList<>();


        String[] projection = new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID };
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come sorted by bucket name. Different folders can share a bucket name, so entries
        // are told apart by full path, not by name.
        Cursor cursor = activity.getContentResolver().query(images, projection, null,
                null, "BUCKET_DISPLAY_NAME ASC" );

        try {

            // A null cursor skips moveToFirst; the getString below then throws, and the catch
            // leaves the list empty.
            if (cursor != null) {
                cursor.moveToFirst();
            }


            do {
                PictureFolder folder = new PictureFolder();


                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String fullPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // The path is cut at the last "bucketName/". For example,
                // /storage/emulated/0/DCIM/Camera/a.jpg with bucket Camera gives parent
                // /storage/emulated/0/DCIM/ and folder path /storage/emulated/0/DCIM/Camera/. If
                // the path does not contain that text, lastIndexOf gives -1 and substring throws,
                // which ends the scan.
                String parentPath = fullPath.substring(0,fullPath.lastIndexOf(bucketName + "/"));

                String folderPath = parentPath + bucketName +"/";

                // The first image of a folder creates its entry with count 1; each later image
                // finds the entry by a linear search on path and adds one.
                if (!folderPaths.contains(folderPath)){
                    folderPaths.add(folderPath);
                    folder.path = folderPath;
                    folder.bucketName = bucketName;
                    folder.count++;
                    allFolders.add(folder);

                }else{
                   for (int i = 0; i < allFolders.size(); i++) {
                       if (allFolders.get(i).path.equals(folderPath)){
                           allFolders.get(i).count++;
                       }
                   }
                }






            }while (cursor.moveToNext());

        }catch (Exception e){
            // An exception ends the scan, but the folders found so far are still published below.
            e.printStackTrace();
        }finally {
            if (cursor != null) cursor.close();
        }
        for (int i = 0; i < allFolders.size(); i++) {
            Log.d("picture folders" , allFolders.get(i).bucketName + " and path = " + allFolders.get(i).path +" "+ allFolders.get(i).count);
        }
        // clear empties the old list for any code still holding it, and the field then points to
        // the new list.
        pictureFolders.clear();
        pictureFolders = allFolders;
    }


    /**
     * Converts degrees, minutes and seconds to decimal degrees. For example, 40, 26, 46 with "N"
     * gives 40 + 0.4333 + 0.0128 = 40.4461, and with "S" it gives -40.4461.
     */
    public static double toDecimalCoordinate(int degree, int minute, double second, String direction) {
        // The sign comes only from degree. A negative degree with S or W is flipped twice and ends
        // positive, so -40 with S gives +40.4461.
        double sign = degree < 0 ? -1.0 : 1.0;
        degree = Math.abs(degree);
        double minuteFraction = minute / 60.0;
        double secondFraction = second / 3600.0;
        //Returning -X for South and -Y for West
        sign = ((direction.equals("S") || direction.equals("W")) ? -1 * sign : sign);
        return sign * (degree + minuteFraction+secondFraction);

    }


    /**
     * Opens the system chooser with a plain-text send intent whose text is a fixed prefix followed
     * by the argument.
     */
    public static void shareText(String text, Activity activity){
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out my Photo in Fhotons: " + text);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, "Share now"));
    }


    /**
     * Splits on every slash. A leading slash gives an empty first element and trailing empty parts
     * are dropped, so "/a/b/" gives ["", "a", "b"].
     */
    public static String[] splitPath(String path){
        return path.split("/");
    }



    /**
     * Starts MainActivity on top of the current activity, with no intent flags and without
     * finishing the caller.
     */
    public static void goToMain(Activity activity){
        Intent intent = new Intent(activity,MainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reverse-geocodes one point to its locality. It returns "Not Found" when no address comes
     * back or the lookup throws IOException, and returns null when the first address has no
     * locality.
     */
    public static String getCityName(Context context, double lat, double lon) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(
                    lat,
                    lon,
                    // Only a single address is needed.
                    1);

            // Handle case where no address was found.
            if (addresses == null || addresses.size()  == 0) {
                return "Not Found";
            } else {
                // Return the locality of the first address.
                return addresses.get(0).getLocality();
            }

        }catch (IOException e){
            e.printStackTrace();
        }

        return "Not Found";
    }



    /**
     * Formats a timestamp in milliseconds with the given SimpleDateFormat pattern, in the default
     * locale and time zone; an invalid pattern throws IllegalArgumentException.
     */
    public static String formatDate(long timeStamp, String format){

        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return sdf.format(calendar.getTime());
    }
}
