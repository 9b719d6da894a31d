/*
 * Checks the bug-report form opened from the settings screen. Each field shows its error as the
 * text changes, and an empty message blocks sending. A valid form sends one report to StubServer,
 * finishes the screen and shows a success toast.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.home.ui.SettingsFragmentTest;

import com.google.android.material.textfield.TextInputLayout;
import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    static CharSequence error(SupportActivity activity, int layout) {
        return ((TextInputLayout) activity.findViewById(layout)).getError();
    }

    @Test
    public void bugEntryChecksFieldsAndSendsTheReport() {
        SupportActivity activity = (SupportActivity) SettingsFragmentTest.open("Report a bug");
        EditText name = activity.findViewById(R.id.support_input_name);
        EditText email = activity.findViewById(R.id.support_input_email);
        EditText message = activity.findViewById(R.id.support_input_message);
        String tooShort = activity.getString(R.string.error_short_value);

        // Errors are read right after setText with no idling, so validation must run as the text
        // changes. "Jo" and two spaces both count as too short, and "jane@example" fails the mail
        // check.
        name.setText("Jo");
        email.setText("jane@example");
        message.setText("  ");
        assertEquals(tooShort, error(activity, R.id.support_input_layout_name));
        assertEquals(activity.getString(R.string.error_mail_valide), error(activity, R.id.support_input_layout_email));
        assertEquals(tooShort, error(activity, R.id.support_input_layout_message));

        // an empty message sends nothing
        int before = StubServer.reports().size();
        message.setText("");
        activity.findViewById(R.id.relative_layout_support_activity_send).performClick();
        Screens.idle();
        assertEquals(before, StubServer.reports().size());

        name.setText("Jane Doe");
        email.setText("jane+bugs@example.com");
        // The message holds & and #, and the exact match with textreport below shows they reached
        // the server whole.
        message.setText("Subtitles drift after an hour & a half #sync");
        assertNull(error(activity, R.id.support_input_layout_name));
        assertNull(error(activity, R.id.support_input_layout_email));
        assertNull(error(activity, R.id.support_input_layout_message));
        activity.findViewById(R.id.relative_layout_support_activity_send).performClick();
        // The screen finishing marks the send as done; until keeps idling the looper while the
        // background call completes.
        Screens.until(activity::isFinishing);

        Map<String, String> report = StubServer.reports().get(before);
        assertEquals("Jane Doe", report.get("name"));
        assertEquals("jane+bugs@example.com", report.get("email"));
        assertEquals("Subtitles drift after an hour & a half #sync", report.get("textreport"));
        assertEquals("com.norvitor.shinehd", report.get("pack"));
        // Only the presence of iddevice is checked, not its value.
        assertTrue(report.containsKey("iddevice"));
        assertEquals("Report has been sent successfully...", ShadowToast.getTextOfLatestToast());
    }
}
