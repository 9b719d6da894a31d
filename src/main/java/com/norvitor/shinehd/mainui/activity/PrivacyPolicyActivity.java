/*
 * Shows the app's privacy policy as HTML in a WebView. onCreate sets up the toolbar and, only when
 * a network is available, starts PolicyLoadTask on the app details URL. The task swaps the
 * progress bar for the WebView, takes the "app_privacy_policy" string from the reply's "GTEMPAT"
 * array, wraps it in a small styled HTML page and loads it; an empty reply, or one without a
 * policy, produces a "No Data" toast instead.
 */
package com.norvitor.shinehd.mainui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.data.ApiConfig;

import app.base.net.util.NetworkUtil;

import com.norvitor.shinehd.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * privacyPolicy carries the parsed text from the parse step to the render step and stays null
 * until a reply supplies it.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String privacyPolicy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_privacy);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Privacy Police");

        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);

        // Offline nothing is requested and no message is shown, so the screen keeps its layout's
        // initial state.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new PolicyLoadTask().execute(ApiConfig.appDetailsUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Suppresses the lint warning that an inner AsyncTask can leak the activity it references.
     */
    @SuppressLint("StaticFieldLeak")
    public class PolicyLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... params) {
            return NetworkUtil.fetchData(params[0]);
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            // The WebView is made visible before the content is checked, so on failure it stays
            // visible but empty.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            if (output == null || output.length() == 0) {
                Toast.makeText(PrivacyPolicyActivity.this, "No Data", Toast.LENGTH_LONG).show();
                return;
            }

            try {
                JSONObject jsonRootObject = new JSONObject(output);
                JSONArray jsonArray = jsonRootObject.getJSONArray("GTEMPAT");
                // Each entry overwrites privacyPolicy, so with several entries the last one wins;
                // an empty array leaves it null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    privacyPolicy = jsonObject.getString("app_privacy_policy");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply without a policy shows the same toast as an empty one.
            if (privacyPolicy == null) {
                Toast.makeText(PrivacyPolicyActivity.this, "No Data", Toast.LENGTH_LONG).show();
                return;
            }

            // The policy is inserted as raw body markup, so any HTML it contains is rendered.
            String mimeType = "text/html;charset=UTF-8";
            String encoding = "utf-8";
            String text = "<html><head>"
                    + "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///font/proximanova_bold_webfont.ttf\")}body{font-family: MyFont;color: #050505;text-align:justify}</style></head>"
                    + "<body bgcolor=\"#fff\">"
                    + privacyPolicy
                    + "</body></html>";

            // A null base URL makes WebView use about:blank as the base, and a null history URL
            // defaults to about:blank too.
            webView.loadDataWithBaseURL(null, text, mimeType, encoding, null);
        }
    }
}
