/*
 * Collects a name, an email and a message and sends them to the server as a report. onCreate
 * stores the package name and ANDROID_ID in static fields and attaches a FieldWatcher to each
 * input to show inline errors as the user types. It also wires the send area to build a URL from
 * ApiConfig.reportUrl and run SendReportTask. That task blocks the screen with a progress dialog
 * while NetworkUtil.fetchData runs on a worker thread, then on the main thread either closes the
 * screen or shows a toast.
 */
package com.norvitor.shinehd.mainui.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.base.net.util.NetworkUtil;
import app.data.ApiConfig;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.norvitor.shinehd.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportActivity extends AppCompatActivity {
    /**
     * These are static, so each new instance overwrites the values for the whole class. They stay
     * empty strings until onCreate runs.
     */
    public static String packageName = "";
    public static String deviceId = "";

    public TextInputLayout emailLayout, messageLayout, nameLayout;
    public TextInputEditText emailInput, messageInput, nameInput;
    public RelativeLayout sendLayout;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support);

        packageName = getPackageName();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        emailInput = findViewById(R.id.support_input_email);
        messageInput = findViewById(R.id.support_input_message);
        nameInput = findViewById(R.id.support_input_name);

        emailLayout = findViewById(R.id.support_input_layout_email);
        messageLayout = findViewById(R.id.support_input_layout_message);
        nameLayout = findViewById(R.id.support_input_layout_name);

        sendLayout = findViewById(R.id.relative_layout_support_activity_send);

        closeButton = findViewById(R.id.close);

        // Each watcher gets its own field as target, and afterTextChanged picks the rule by that
        // field's id. A field the user never edits is never checked, so it shows no error.
        emailInput.addTextChangedListener(new FieldWatcher(emailInput));
        nameInput.addTextChangedListener(new FieldWatcher(nameInput));
        messageInput.addTextChangedListener(new FieldWatcher(messageInput));

        // Only an empty message blocks sending. The FieldWatcher errors do not stop a short
        // message, a short name or an invalid email, and all values go into the URL as typed,
        // percent-encoded.
        sendLayout.setOnClickListener(v -> {
            String textMessage = SupportActivity.this.messageInput.getText().toString();
            String textName = SupportActivity.this.nameInput.getText().toString();
            String textEmail = SupportActivity.this.emailInput.getText().toString();
            if(!textMessage.isEmpty()) {
                if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
                    // Parameters are joined with '&' onto ApiConfig.reportUrl. deviceId and
                    // packageName go in unencoded, and name, email and message are sent untrimmed.
                    new SendReportTask().execute(ApiConfig.reportUrl +
                            "&iddevice=" + deviceId +
                            "&name=" + Uri.encode(textName) +
                            "&email=" + Uri.encode(textEmail) +
                            "&pack=" + packageName +
                            "&textreport=" + Uri.encode(textMessage));
                } else {
                    // When offline, only a toast with the message string resource appears, and the
                    // typed values stay in place.
                    Toast.makeText(this, R.string.message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        closeButton.setOnClickListener(v -> onBackPressed());
    }

    public class SendReportTask extends AsyncTask<String, String, String> {
        public ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SupportActivity.this);
            dialog.setMessage("Loading...");
            // The dialog is created here and dismissed only in onPostExecute. Making it
            // non-cancellable keeps the back key from closing it in between.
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
                // These toasts use the application context, so they do not depend on the
                // activity's window still being there.
                Toast.makeText(getApplicationContext(), "No Data Result", Toast.LENGTH_SHORT).show();
            } else {
                // Any reply that parses as a JSON object counts as success, whatever it contains,
                // and the screen closes. A reply that is not JSON shows the failure toast, and the
                // form stays open.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Toast.makeText(getApplicationContext(), "Report has been sent successfully...", Toast.LENGTH_SHORT).show();

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "No Data Result", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * After every edit it checks the field it was built for. When the value fails, it marks the
     * matching TextInputLayout with an error and pulls focus back to the field.
     */
    public class FieldWatcher implements TextWatcher {
        public View target;

        public FieldWatcher(View target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (this.target.getId()) {
                case R.id.support_input_message:
                    // The error shows when the trimmed text is empty or the raw text is under
                    // three characters. For example, "ab" fails on length and "   " fails on trim,
                    // while " ab" passes: its raw length is 3 and the trimmed "ab" is not empty.
                    if (SupportActivity.this.messageInput.getText().toString().trim().isEmpty() || SupportActivity.this.messageInput.getText().length() < 3) {
                        SupportActivity.this.messageLayout.setError(getString(R.string.error_short_value));
                        requestFocusAndShowKeyboard(SupportActivity.this.messageInput);
                    } else {
                        SupportActivity.this.messageLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.support_input_name:
                    // Same rule as the message: a name of "Al" shows the error and "Ali" clears
                    // it.
                    if (SupportActivity.this.nameInput.getText().toString().trim().isEmpty() || SupportActivity.this.nameInput.getText().length() < 3) {
                        SupportActivity.this.nameLayout.setError(getString(R.string.error_short_value));
                        requestFocusAndShowKeyboard(SupportActivity.this.nameInput);
                    } else {
                        SupportActivity.this.nameLayout.setErrorEnabled(false);
                    }
                    break;
                case R.id.support_input_email:
                    String email = SupportActivity.this.emailInput.getText().toString().trim();
                    // An empty string fails the first test, so clearing the field shows the
                    // invalid-email error rather than removing it.
                    if (!email.isEmpty() && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        SupportActivity.this.emailLayout.setErrorEnabled(false);
                    } else {
                        SupportActivity.this.emailLayout.setError(getString(R.string.error_mail_valide));
                        requestFocusAndShowKeyboard(SupportActivity.this.emailInput);
                    }
            }
        }
    }

    public final void requestFocusAndShowKeyboard(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard mode
        // is left alone. Otherwise SOFT_INPUT_STATE_ALWAYS_VISIBLE is set on the whole window and
        // stays set, since no line here changes it back.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
