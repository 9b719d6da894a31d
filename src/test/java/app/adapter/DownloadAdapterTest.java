/*
 * Robolectric tests for DownloadAdapter. The first checks the size formatter's units and rounding.
 * The second checks that a size lookup finishing after its row was rebound never lands on the new
 * row, using StubServer and AsyncTask's serial executor to order the lookups.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.os.AsyncTask;
import android.os.Looper;

import app.model.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdapterTest {

    @Test
    public void fileSizesUse1024BasedUnitsAndZeroForUnknown() {
        // Negative and zero sizes both print "0" rather than a byte count.
        assertEquals("0", DownloadAdapter.formatFileSize(null, -1));
        assertEquals("0", DownloadAdapter.formatFileSize(null, 0));
        // Below 1024, the plain byte count is shown with a grouping comma.
        assertEquals("1,023 B", DownloadAdapter.formatFileSize(null, 1023));
        assertEquals("1 kB", DownloadAdapter.formatFileSize(null, 1024));
        assertEquals("1.5 kB", DownloadAdapter.formatFileSize(null, 1536));
        // 1536 / 1024 = 1.5, and 5000000 / 1048576 ≈ 4.77, which rounds to 4.8 at one decimal.
        assertEquals("4.8 MB", DownloadAdapter.formatFileSize(null, 5000000));
        assertEquals("1 GB", DownloadAdapter.formatFileSize(null, 1073741824L));
    }

    /**
     * Builds a row whose title is the quality and whose URL ends in that quality's file name.
     */
    static DownloadItem item(String quality) {
        DownloadItem item = new DownloadItem();
        item.title = quality;
        item.url = "https://files.example/fembed/ir0nh4rb0r21k/" + quality + ".wav";
        return item;
    }

    /** A size that arrives after its row was recycled for another link is not shown on that row. */
    @Test
    public void lateSizeLeavesARecycledRowToItsNewLink() throws InterruptedException {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadAdapter adapter = new DownloadAdapter(activity, new ArrayList<>(Arrays.asList(item("1080p"), item("480p"))));
        DownloadAdapter.DownloadViewHolder row = (DownloadAdapter.DownloadViewHolder) adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        // the 1080p lookup has run once the serial executor reaches this
        CountDownLatch looked = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks in submit order, so this countdown happens only after the
        // earlier lookup task has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(looked::countDown);
        looked.await(20, TimeUnit.SECONDS);

        adapter.bindViewHolder(row, 1);
        // Runs the posted 1080p result. The row is already bound to 480p, so the text must stay
        // blank.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("", row.serverView.getText().toString());
        // The test then passes once the 480p size shows as 3.8 MB.
        Screens.until(() -> row.serverView.getText().toString().equals("3.8 MB"));
    }
}
