/*
 * Opens the privacy page from the settings entry and checks that the WebView receives the policy
 * as HTML through loadDataWithBaseURL, and that the progress bar is hidden once loading is done.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import app.home.ui.SettingsFragmentTest;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void privacyEntryShowsThePolicyFromAppDetails() {
        PrivacyPolicyActivity activity = (PrivacyPolicyActivity) SettingsFragmentTest.open("Privacy policy");
        WebView webView = activity.findViewById(R.id.webView);
        // The page is loaded asynchronously, so the test waits for the first loadDataWithBaseURL
        // call before reading it.
        Screens.until(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);

        ShadowWebView.LoadDataWithBaseURL page = shadowOf(webView).getLastLoadDataWithBaseURL();
        // The start and the end of the HTML are checked separately, which leaves the policy's
        // middle free to change.
        assertTrue(page.data, page.data.contains("<body bgcolor=\"#fff\"><h3>Privacy Policy</h3><p>ShineHD does not ask for an account"));
        assertTrue(page.data.endsWith("whose own policies apply.</p></body></html>"));
        assertEquals("text/html;charset=UTF-8", page.mimeType);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
