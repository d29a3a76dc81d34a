/*
 * Runs the app's main screen: six pages in a custom view pager, switched by an animated bottom
 * bar, with the activity linking the fragments through host callbacks. onCreate builds the pages,
 * sets up mobile ads, subscribes once to two messaging topics (remembered by flags in shared
 * preferences), starts the feed load, and sends a stored messaging token when flagged. Ten seconds
 * later it queues an update check. Storage permission controls the loading of picture folders, and
 * a granted request or checkStoragePermission then refreshes the post page if it exists. Crop
 * results are compressed and uploaded for the profile page, several lifecycle callbacks schedule
 * hiding the action bar and system bars, and onDestroy empties the app's pictures folder.
 */
package com.allalia.fhotons.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.allalia.fhotons.CustomPages.CustomViewPager;
import com.allalia.fhotons.R;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.internal.ANRequestQueue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.irozon.alertview.AlertActionStyle;
import com.irozon.alertview.AlertStyle;
import com.irozon.alertview.AlertTheme;
import com.irozon.alertview.AlertView;
import com.irozon.alertview.interfaces.AlertActionListener;
import com.irozon.alertview.objects.AlertAction;
import com.yalantis.ucrop.UCrop;

import app.adapters.TabPagerAdapter;
import app.callbacks.AppUpdateListener;
import app.callbacks.FcmTokenUpdateListener;
import app.feed.FavoritesFragment;
import app.feed.FeedFragment;
import app.feed.PhotoChangeCallback;
import app.feed.PhotoUploadFragment;
import app.feed.PostFragment;
import app.feed.ProfileFragment;
import app.feed.SearchFragment;
import app.helpers.PrefsStore;
import app.helpers.S3Uploader;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import nl.joery.animatedbottombar.AnimatedBottomBar;

public class MainActivity extends AppCompatActivity {
    /**
     * Created on the main thread, so it posts to the main looper. It carries both hide runnables,
     * which lets scheduleHideUi cancel a pending action bar hide.
     */
    public final Handler handler = new Handler();
    /**
     * The tab the listener treats as current. It is -1 only after going from search (1) to post
     * (2); that value turns off the 3↔4 branches and makes a reselect reset to the feed.
     */
    public int selectedTab = 0;
    public int appVersionCode;
    public AnimatedBottomBar bottomBar;
    public View rootLayout;
    public CustomViewPager viewPager;
    public FirebaseAuth firebaseAuth;
    public FirebaseUser currentUser;
    public FeedFragment feedFragment;
    public SearchFragment searchFragment;
    public ProfileFragment profileFragment;
    public FavoritesFragment favoritesFragment;
    public PostFragment postFragment;
    public PhotoUploadFragment uploadFragment;


    /**
     * Its fragments list is filled in onCreate. onTabReselected reads it back through getItem.
     */
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages are made anew below and kept in fields, so the ones the system saved are not
        // restored: the pager must show the same instances the fields hold.
        super.onCreate(null);

        // Runs before the pager fragments exist, so postFragment is still null here and only
        // the folder load happens.
        checkStoragePermission();
        // Must come before every findViewById call below, or those lookups find no views.
        setContentView(R.layout.main_activity);
        rootLayout = findViewById(R.id.mainactivitylayout);
        firebaseAuth = FirebaseAuth.getInstance();
        currentUser = firebaseAuth.getCurrentUser();
        // Logs only when someone is signed in; currentUser may be null here.
        if (currentUser != null) Log.d("Constraints", "onCreate: " + currentUser.getEmail());
        // The installed version code, which the update check compares with.
        appVersionCode = 8;

        // Every onCreate creates fresh page fragments; none are looked up from the fragment
        // manager.
        feedFragment = new FeedFragment();
        searchFragment = new SearchFragment();
        uploadFragment = new PhotoUploadFragment();
        favoritesFragment = new FavoritesFragment();
        profileFragment = new ProfileFragment();

        bottomBar = findViewById(R.id.bottom_bar);
        viewPager = findViewById(R.id.vg);
        postFragment = new PostFragment();
        viewPager.swipeLocked = true;
        // Uses the activity's own fragment manager, so the pages are children of the activity and
        // not of another fragment.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indices: 0 feed, 1 search, 2 post, 3 favorites, 4
        // profile, 5 upload. The tab listener, onTabReselected and onActivityResult all rely on this order.
        pagerAdapter.fragments.add(feedFragment);
        pagerAdapter.fragments.add(searchFragment);
        pagerAdapter.fragments.add(postFragment);
        pagerAdapter.fragments.add(favoritesFragment);
        pagerAdapter.fragments.add(profileFragment);
        pagerAdapter.fragments.add(uploadFragment);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages alive on each side of the current one. From page 0, pages 1–3
        // are kept and pages 4 and 5 may be destroyed. From page 2, all six are kept.
        viewPager.setOffscreenPageLimit(3);

        // Ad request configuration with the test device ids
        List<String> testDeviceIds = Arrays.asList(new String[]{"B31C5960164CB2397900CF4EC66C27D6"});
        // Marks the listed devices as test devices for every ad request made after this
        // configuration is applied.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        // The completion callback is empty, so initialization results are ignored and nothing
        // waits on them.
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };

        // Initialize the mobile ads SDK once
        MobileAds.initialize(this, initListener);

        // Apply the ad request configuration
        MobileAds.setRequestConfiguration(requestConfiguration);


        // In every branch the pager goes to the same index as the bar, because the first two
        // branches assign newIndex its own value. The branches differ only in selectedTab and side
        // effects. Example: on favorites with selectedTab 3, tapping profile (3→4) sets
        // selectedTab to 4 and shows page 4.
        bottomBar.setOnTabSelectListener(new AnimatedBottomBar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int lastIndex, AnimatedBottomBar.Tab lastTab, int newIndex, AnimatedBottomBar.Tab newTab) {
                Log.d("Constraints", "onTabSelected: last:" + lastIndex + " new: " + newIndex + " selected: " + selectedTab);
                if (selectedTab > -1 && lastIndex == 3 && newIndex == 4) {
                    Log.d("Constraints", "onTabSelected: last:" + lastIndex + " new: " + newIndex);
                    newIndex = 4;
                    selectedTab = 4;
                } else if (selectedTab > -1 && lastIndex == 4 && newIndex == 3) {
                    Log.d("Constraints", "onTabSelected: last:" + lastIndex + " new: " + newIndex);
                    newIndex = 3;
                    selectedTab = 3;
                } else if (lastIndex == 2 && newIndex == 0) {
                    selectedTab = 0;
                } else if (lastIndex == 1 && newIndex == 0) {
                    selectedTab = 0;
                    feedFragment.toggleStatus();
                } else if (lastIndex == 1 && newIndex == 2) {
                    selectedTab = -1;
                } else {
                    selectedTab = newIndex;
                }
                Log.d("Constraints", "onTabSelected: lastIndex: " + lastIndex + " newIndex: " + newIndex + " selected: " + selectedTab);
                // false jumps straight to the page with no scroll animation past the pages in
                // between.
                viewPager.setCurrentItem(newIndex, false);
            }

            @Override
            public void onTabReselected(int i, AnimatedBottomBar.Tab tab) {
                if (i == 0) {feedFragment.goHome();}
                if (selectedTab > -1 && i == 3) {
                    selectedTab = i;
                    // Position 3 holds favoritesFragment in the adapter's order. Starting from
                    // that fragment sends request code 1's result to that fragment, which works
                    // because onActivityResult here calls super first.
                    pagerAdapter.getItem(i).startActivityForResult(new Intent(MainActivity.this, PlayViewActivity.class),1);
                } else if (selectedTab > -1) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    selectedTab = 0;
                    viewPager.setCurrentItem(0, false);
                }
                Log.d("Constraints", "onTabReselected: " + i + " selectedTab " + selectedTab);
            }
        });

        // Subscribe to the general topic once
        PrefsStore prefsStore = AppUtils.prefsStore;
        // PrefsStore.prefs is reassigned before every read. All flags in this activity live in the
        // same "com.allalia.fhotons" file.
        prefsStore.prefs = prefsStore.context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
        // The flag is written only after a successful subscription, so a failed attempt is retried
        // on the next onCreate.
        boolean subscribedToFhotons = prefsStore.prefs.getBoolean("fhoton", false);
        if (!subscribedToFhotons) {
            // The completion listener runs on the main thread.
            FirebaseMessaging.getInstance().subscribeToTopic("fhotons").addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        PrefsStore store = AppUtils.prefsStore;
                        store.prefs = store.context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = store.prefs.edit();
                        editor.putBoolean("fhoton",true);
                        editor.apply();
                    }
                    Log.d("Constraints", task.isSuccessful() ? "success" : "failed to sub");
                }
            });
        }

        // Subscribe to the topic of the signed-in user once
        prefsStore = AppUtils.prefsStore;
        prefsStore.prefs = prefsStore.context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
        // A single boolean that isn't keyed by user. Once it is set, no later onCreate subscribes
        // to any user topic.
        boolean subscribedToUser = prefsStore.prefs.getBoolean("uuid", false);
        if (!subscribedToUser) {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            // The topic name is the signed-in user's uid.
            String uuid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            messaging.subscribeToTopic(uuid).addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    if (task.isSuccessful()) {
                        PrefsStore store = AppUtils.prefsStore;
                        store.prefs = store.context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = store.prefs.edit();
                        editor.putBoolean("uuid",true);
                        editor.apply();
                    }
                    Log.d("Constraints", task.isSuccessful() ? "success" : "failed to sub");
                }
            });
        }
        // Posted to the main looper, so loadPosts runs on a later pass of the loop after onCreate
        // has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                feedFragment.loadPosts("0");
            }
        });

        // Runs only while the "istoupdatefcm" flag is true. If no token is stored, the literal
        // string "false" is sent as the fcm parameter.
        if (getApplicationContext().getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE).getBoolean("istoupdatefcm", false)) {
            String updateFcmUrl = AppUtils.updateFcmUrl;
            // POST to the token update URL, authenticated with the access token header.
            ANRequest.PostRequestBuilder updateFcmRequest = new ANRequest.PostRequestBuilder<>(updateFcmUrl);
            updateFcmRequest.addHeaders("x-access-token", AppUtils.accessToken);
            String fcm = getApplicationContext().getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE).getString("fcm", "false");
            updateFcmRequest.mBodyParameterMap.put("fcm", fcm);
            updateFcmRequest.mTag = "update fcm";

            // The response type and listener are set before the request is queued, so the queue
            // parses JSON and gives it to FcmTokenUpdateListener.
            ANRequest request = new ANRequest<>(updateFcmRequest);
            FcmTokenUpdateListener fcmListener = new FcmTokenUpdateListener(this);
            request.mResponseType = ResponseType.JSON_OBJECT;
            request.mJSONObjectRequestListener = fcmListener;
            ANRequestQueue.getInstance().addRequest(request);
        }


        // The feed reports scrolling through this host; here both scroll callbacks do nothing.
        feedFragment.hostListener = new MainActivityHost(MainActivity.this) {
            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrollUp() {
            }
        };

        // Delayed by 10000 ms, ten seconds after onCreate, and sent as a GET with the access
        // token. AppUpdateListener gets the activity to act on the JSON reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = MainActivity.this;
                String updateUrl = AppUtils.updateUrl;
                ANRequest.GetRequestBuilder updateCheck = new ANRequest.GetRequestBuilder<>(updateUrl);
                updateCheck.addHeaders("x-access-token", AppUtils.accessToken);
                updateCheck.mTag = "update";

                ANRequest request = new ANRequest<>(updateCheck);
                AppUpdateListener updateListener = new AppUpdateListener(activity);
                request.mResponseType = ResponseType.JSON_OBJECT;
                request.mJSONObjectRequestListener = updateListener;
                ANRequestQueue.getInstance().addRequest(request);
            }
        }, 10000L);
        // goHome moves only the pager, leaving the bar's highlighted tab and selectedTab
        // unchanged. switchToPost and onEditFinished select the tab on the bar itself, with
        // animation, instead of calling the pager directly.
        postFragment.host = new PostFragment.HostCallback() {
            @Override
            public void goHome() {
                viewPager.setCurrentItem(0,false);
            }

            @Override
            public void onSelectedFolderChanged() {

            }

            @Override
            public void switchToPost() {
                bottomBar.selectTabAt(2, true);
            }

            @Override
            public void onEditFinished() {
                bottomBar.selectTabAt(0, true);
            }
        };
    }

    /**
     * Removing the pending runnable first merges repeated calls into one hide after the last call.
     * onResume, onPostCreate and onWindowFocusChanged each pass 100 ms. hideUiRunnable isn't
     * removed here.
     */
    public final void scheduleHideUi(int delay) {
        handler.removeCallbacks(hideActionBarRunnable);
        handler.postDelayed(hideActionBarRunnable, delay);
    }

    /**
     * Hides the action bar first; hideActionBarAndUi then posts hideUiRunnable, so the system bars
     * go 300 ms later, about 400 ms after the last scheduleHideUi(100).
     */
    public final Runnable hideActionBarRunnable = new Runnable() {
        @Override
        public void run() {
            hideActionBarAndUi(MainActivity.this);
        }
    };
    public final Runnable hideUiRunnable = new Runnable() {
        @Override
        @SuppressLint("InlinedApi")
        public void run() {
            // Immersive sticky mode hides the status and navigation bars; a swipe shows them
            // briefly and they hide again by themselves. The layout flags keep the content from
            // resizing when the bars change.
            rootLayout.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    };

    /**
     * The action bar is null when the theme has none; the system bars are hidden either way.
     */
    public static void hideActionBarAndUi(MainActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        activity.handler.postDelayed(activity.hideUiRunnable, 300L);
    }

    /**
     * Builds the store's web listing URL from this app's package name and opens it with
     * ACTION_VIEW, so any app that handles that URL can take it.
     */
    public static void openPlayStoreListing(MainActivity activity) {
        final String appPackageName = activity.getPackageName();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called first so that requests started from fragments, like the PlayViewActivity one,
        // reach those fragments.
        super.onActivityResult(requestCode, resultCode, data);

        // Request 500 only logs a result that isn't OK; nothing else is done with it.
        if (requestCode == 500) {
            if (resultCode != RESULT_OK) {
                Log.d("Constraints", "Update flow failed! Result code: " + resultCode);
            }
        }
        // 5 is the crop request
        if (resultCode == RESULT_OK && requestCode == 5) {
            Log.d("Constraints", "onActivityResult: cropped");
            // The crop library puts its output URI in the result intent, and its path is used as a
            // local file path below.
            final Uri resultUri = UCrop.getOutput(data);
            Log.d("Constraints", "onActivityResult: "+resultUri.getPath());
            // Compress the cropped image into a new file and upload it
            File croppedFile = new File(resultUri.getPath());
            try {
                // decodeFile gives null for an unreadable file; calling copy on it then throws
                // NullPointerException, which the catch below turns into a toast. The copy is a
                // mutable ARGB_8888 bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(croppedFile.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
                ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                // JPEG at quality 50 is compressed in memory and then written to a fresh file from
                // the profile page's createUserImageFile.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, compressed);
                profileFragment.croppedFile = profileFragment.createUserImageFile();
                profileFragment.croppedFile.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(profileFragment.croppedFile)) {
                    outputStream.write(compressed.toByteArray());
                }
                // While the upload runs, the profile layout is dimmed, the progress bar shown and
                // the change button disabled. PhotoChangeCallback gets the profile page and the
                // uncompressed crop file, not the compressed one.
                if (profileFragment.croppedFile != null) {
                    profileFragment.profileLayout.setAlpha(0.5F);
                    profileFragment.profileProgress.setVisibility(View.VISIBLE);
                    profileFragment.changeProfileButton.setEnabled(false);
                    // The uploader instance is not kept; only its listener is set.
                    new S3Uploader(profileFragment.getContext(), profileFragment.croppedFile).listener = new PhotoChangeCallback(profileFragment, croppedFile);
                }
            } catch (FileNotFoundException e) {
                // Each of the three catches shows the same toast and prints the stack trace.
                Toast.makeText(profileFragment.getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (NullPointerException e) {
                Toast.makeText(profileFragment.getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(profileFragment.getContext(), "Problem loading that image try new one", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Log.d("Constraints", "onActivityResult: "+UCrop.getError(data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides. For request 123 that is READ_EXTERNAL_STORAGE, the first
        // entry requested. An interrupted request has no results and counts as refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only request 123 acts on a grant, but the refusal branch below runs for any request
            // code.
            switch (requestCode) {
                case 123: {
                    // postFragment is null when this runs before onCreate has built the pages.
                    AppUtils.loadPictureFolders(MainActivity.this);
                    if (postFragment != null) {
                        postFragment.refreshFolders();
                    }

                }
                break;
            }
        } else {
            // Each tap on "Grant now" calls checkStoragePermission again. If the system no longer
            // shows the dialog, the request is refused at once and this sheet comes back.
            AlertStyle bottomSheetType = AlertStyle.BOTTOM_SHEET;
            AlertTheme theme = AlertTheme.LIGHT;
            AlertView bottomSheet = new AlertView("Storage Persmission is Required",
                    "Storage permission is required in order to get list of images please grant now", bottomSheetType);
            bottomSheet.setTheme(theme);
            bottomSheet.addAction(new AlertAction("Grant now", AlertActionStyle.POSITIVE, new AlertActionListener() {
                @Override
                public void onActionClick(AlertAction action) {
                    checkStoragePermission();
                }
            }));
            bottomSheet.show(this);

        }
    }

    /**
     * Requests both permissions only when read and write are both missing; if either is granted it
     * loads folders without asking. Example: read granted and write refused leads to a folder
     * load. It returns true on every path, including right after sending a request. Below API 23
     * permissions are granted at install, so it loads directly.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            } else {
                // Permission has already been granted
                AppUtils.loadPictureFolders(MainActivity.this);
                if (postFragment == null) {
                    return true;
                }
                postFragment.refreshFolders();
            }
        } else {
            AppUtils.loadPictureFolders(MainActivity.this);
            if (postFragment == null) {
                return true;
            }
            postFragment.refreshFolders();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Constraints", "onResume: mainactivity");
        scheduleHideUi(100);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scheduleHideUi(100);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on gaining and on losing focus; either way the hide is scheduled again, so bars
        // shown while focus was elsewhere are hidden when it returns.
        scheduleHideUi(100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every onDestroy, so files saved to this folder last only as long as this
        // activity instance.
        File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir.isDirectory()) {
            String[] children = picturesDir.list();
            Log.d("Constraints", "onDestroy: "+children.length);
            for (int i = 0; i < children.length; i++) {
                // Deletes only direct children. File.delete fails on a non-empty subfolder, so
                // such folders and their contents remain.
                new File(picturesDir,children[i]).delete();
            }
        }
    }


}
