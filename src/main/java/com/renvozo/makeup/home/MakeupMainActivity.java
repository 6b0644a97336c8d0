/*
 * Opens the home screen. start builds the intent from an open-camera flag plus the caller's
 * extras, and onCreate installs HomeFragment and, when flagged, opens the selfie camera.
 */
package com.renvozo.makeup.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.renvozo.makeupcore.activity.MTBaseActivity;

/**
 * Main page: hosts HomeFragment.
 */
public class MakeupMainActivity extends MTBaseActivity {
    private static final String EXTRA_OPEN_CAMERA = "EXTRA_OPEN_CAMERA";

    /**
     * @param extras     passed on to the page, may be null
     * @param openCamera open the selfie camera at once, as the startup ad asks
     */
    public static void start(Activity activity, Bundle extras, boolean openCamera) {
        Intent intent = new Intent(activity, MakeupMainActivity.class).putExtra(EXTRA_OPEN_CAMERA, openCamera);
        if (extras != null) {
            // Extras are merged after the flag, so an EXTRA_OPEN_CAMERA key inside extras
            // overrides the openCamera argument.
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, and the camera is not opened again.
        if (savedInstanceState == null) {
            HomeFragment fragment = new HomeFragment();
            // commitNow attaches the fragment synchronously, so openSelfieCamera below runs on a
            // fragment that is already added.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            if (getIntent().getBooleanExtra(EXTRA_OPEN_CAMERA, false)) {
                fragment.openSelfieCamera(true);
            }
        }
    }

    public void requestStoragePermission() {
        // Request code 1; the user's answer comes back through this activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
}
