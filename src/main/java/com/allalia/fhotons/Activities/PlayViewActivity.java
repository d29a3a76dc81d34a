package com.allalia.fhotons.Activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by reselecting the Favorites tab, with no extras and no result read; a plain empty
 * screen that Back leaves.
 */
public class PlayViewActivity extends AppCompatActivity {
}
