/*
 * Lets the user send a free-text request to the server. onCreate stores the package name and the
 * device's ANDROID_ID in static fields. The submit button then builds a URL from
 * ApiConfig.requestUrl, those two values and the typed text, and hands it to SendRequestTask. The
 * task blocks the screen with a progress dialog while the fetch runs on a worker thread. Back on
 * the main thread it either closes the screen or shows a toast.
 */
package com.norvitor.shinehd.mainui.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.base.net.util.NetworkUtil;
import app.data.ApiConfig;

import com.norvitor.shinehd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestActivity extends AppCompatActivity {

    /**
     * These are static, so the values set in onCreate live on the class and each new instance
     * overwrites them. They are empty strings until the first onCreate runs.
     */
    public static String deviceId = "";
    public static String packageName = "";
    public EditText requestInput;
    public Button submitButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.meta_request);
        setTitle("Send Request");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        packageName = getPackageName();
        // ANDROID_ID comes from system settings. Like the package name, it goes into the URL
        // without encoding.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        requestInput = findViewById(R.id.edt_text);
        submitButton = findViewById(R.id.button);

        submitButton.setOnClickListener(v -> {
            String textRequest = requestInput.getText().toString();
            // An empty field sends nothing and shows no message. Any other text, including
            // whitespace only, is sent as typed, percent-encoded for the URL.
            if(!textRequest.isEmpty()) {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // Parameters are joined with '&' straight onto ApiConfig.requestUrl, in the
                    // order iddevice, pack, textrequest.
                    new SendRequestTask().execute(ApiConfig.requestUrl +
                            "&iddevice=" + deviceId +
                            "&pack=" + packageName +
                            "&textrequest=" + Uri.encode(textRequest));
                } else {
                    // When offline, only a toast with the message string resource appears, and the
                    // text stays in the field for another try.
                    Toast.makeText(this, R.string.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the request behind a progress dialog that cannot be cancelled. A reply that parses as
     * a JSON object closes the screen. An empty reply, or one that is not JSON, shows a toast and
     * keeps the screen open.
     */
    public class SendRequestTask extends AsyncTask<String, String, String> {
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(RequestActivity.this);
            dialog.setMessage("Loading...");
            // Because the dialog cannot be cancelled, the back key cannot close it while the
            // request runs. onPostExecute is the only place that dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        public String doInBackground(String... strings) {
            return NetworkUtil.fetchData(strings[0]);
        }
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen destroyed meanwhile took its dialog's window with it.
            if (dialog != null) {
                if (dialog.isShowing() && !isDestroyed()) dialog.dismiss();
            }
            if (result == null || result.length() == 0) {
                Toast.makeText(RequestActivity.this, "No Data Result", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(RequestActivity.this, "Request has been sent successfully...", Toast.LENGTH_SHORT).show();
                    // finish returns to the previous screen. On the failure paths the form keeps
                    // its text, so the user can send it again.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RequestActivity.this, "No Data Result", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
