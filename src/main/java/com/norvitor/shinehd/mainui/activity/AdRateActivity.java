/*
 * Inflates the main layout and puts HomeFragment into R.id.container. SettingsClickListener later
 * swaps that same container to SettingsFragment with a back-stack entry.
 */
package com.norvitor.shinehd.mainui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.home.ui.HomeFragment;

import com.norvitor.shinehd.R;

/**
 * The main screen that SplashActivity opens. It hosts HomeFragment in its one container; the
 * settings screen replaces it there.
 */
public class AdRateActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the fragments itself.
        if (savedInstanceState == null) {
            // add rather than replace, because the container is empty on a first start.
            getSupportFragmentManager().beginTransaction().add(R.id.container, new HomeFragment()).commit();
        }
    }
}
