/*
 * Opens the movie-request screen from settings. It checks that an empty request sends nothing and
 * keeps the screen open, while a filled one sends the text and the package name to the stub server
 * and then closes the screen.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import app.home.ui.SettingsFragmentTest;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    @Test
    public void requestEntrySendsTheRequestAndCloses() {
        RequestActivity activity = (RequestActivity) SettingsFragmentTest.open("Request a movie");
        // Requests recorded before this point are skipped, so get(before) is exactly the one this
        // test sends.
        int before = StubServer.requests().size();
        // Tapping with an empty field must send nothing and must not finish the activity.
        activity.findViewById(R.id.button).performClick();
        Screens.idle();
        assertEquals(before, StubServer.requests().size());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edt_text)).setText("Moonlit Caravan part two & three #2");
        activity.findViewById(R.id.button).performClick();
        // The activity finishes only after the request completes, so the test waits for
        // isFinishing.
        Screens.until(activity::isFinishing);
        assertEquals("Moonlit Caravan part two & three #2", StubServer.requests().get(before).get("textrequest"));
        assertEquals("com.norvitor.shinehd", StubServer.requests().get(before).get("pack"));
    }
}
