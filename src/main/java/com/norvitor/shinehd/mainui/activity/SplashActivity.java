/*
 * Acts as the entry screen: it plays a Lottie animation, initializes the Facebook Audience Network
 * and a database helper, then checks connectivity. With no connection, or when an up network
 * interface has a tunnel-like name, a non-cancellable dialog appears after one second and its OK
 * button finishes the activity. Otherwise UpdateCheckTask fetches the settings URL, copies six
 * string values from the reply into the public static fields and opens AdRateActivity. A missing,
 * empty or malformed reply leaves the splash on screen with nothing else happening.
 */
package com.norvitor.shinehd.mainui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.database.AccessDatabaseHelper;
import app.data.ApiConfig;

import app.base.net.util.NetworkUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AudienceNetworkAds;
import com.norvitor.shinehd.R;
import com.safedk.android.utils.Logger;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static and public so the values outlive this activity; baseUrl is set in onCreate, the other
     * six only by a successful UpdateCheckTask.
     */
    public static String baseUrl = "";
    public static String updateTitle = "";
    public static String playStatus = "";
    public static String textMessage = "";
    public static String cancelButtonText = "";
    public static String linkMessage = "";
    public static String buttonMessage = "";

    public LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashone);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only the constructor runs; the instance is not kept.
        new AccessDatabaseHelper(getApplicationContext());

        baseUrl = ApiConfig.settingsUrl;
        AudienceNetworkAds.initialize(this);

        this.animationView = findViewById(R.id.animation_view);
        this.animationView.playAnimation();

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) {
            List<String> interfaces = new ArrayList<>();
            try {
                // Collects the names of interfaces that are up; any exception ends the scan,
                // keeping only the names found so far, and can leave a tunnel undetected.
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (intf.isUp())
                        interfaces.add(intf.getName());
                }
            } catch (Exception ex) {

            }

            // An active tunnel interface means a VPN is in use
            if (interfaces.toString().contains("tun") || interfaces.toString().contains("ppp") || interfaces.toString().contains("pptp")) {

                // Matching runs on the joined list text, e.g. [wlan0, tun0] contains "tun"; any
                // interface name containing one of the three strings triggers this dialog.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
                alertDialogBuilder.setTitle("VPN Connection Detect");
                alertDialogBuilder.setMessage("Please turn off VPN Connection to continue use this app");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("OK", new ExitClickListener());
                // Shown one second later; setCancelable(false) leaves OK as the only way out, and
                // it finishes the activity.
                new Handler().postDelayed(alertDialogBuilder::show, 1000);

            } else {
                // A second connectivity check through NetworkUtil; if it fails nothing more
                // happens and the splash stays.
                if (NetworkUtil.isNetworkAvailable(SplashActivity.this)) {
                    new UpdateCheckTask().execute(baseUrl);
                }
            }

        } else {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_Dialog);
            alertDialogBuilder.setTitle("Connection Problem");
            alertDialogBuilder.setMessage("No Network Connection!!, Check Your network Connection !!");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", new ExitClickListener());
            new Handler().postDelayed(alertDialogBuilder::show, 1000);
        }
    }

    /**
     * Used by both dialogs; finish closes only this activity.
     */
    public class ExitClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();

        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UpdateCheckTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            return NetworkUtil.fetchData(params[0]);
        }

        @Override
        public void onPostExecute(String output) {
            // An empty or missing reply returns silently, so the app stays on the splash.
            if (output == null || output.length() == 0) {
                return;
            }

            try {
                JSONObject mainJson = new JSONObject(output);

                // Keys are read in order and each getString throws on a missing key; e.g. without
                // "linkmessage", updateTitle, playStatus and textMessage are already replaced, the
                // rest keep their old values, and no navigation happens.
                updateTitle = mainJson.getString("updatedepan");
                playStatus = mainJson.getString("playstatus");
                textMessage = mainJson.getString("teksmessage");
                linkMessage = mainJson.getString("linkmessage");
                cancelButtonText = mainJson.getString("btn_cancel");
                buttonMessage = mainJson.getString("buttonmessage");

                // The splash is not finished here, so it stays on the back stack below
                // AdRateActivity.
                Intent intent = new Intent(SplashActivity.this, AdRateActivity.class);
                startActivitySafely(SplashActivity.this, intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs a fixed message through the SafeDK Logger, then starts the activity unless the
         * intent is null; the one caller passes a new Intent.
         */
        public void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }
}
