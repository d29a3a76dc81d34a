package com.allalia.fhotons.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by reselecting the Favorites tab. It views this app's Play Store listing, the same page
 * MainActivity.openPlayStoreListing opens, and closes itself at once. It reads no extras and sets
 * no result.
 */
public class PlayViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        finish();
    }
}
