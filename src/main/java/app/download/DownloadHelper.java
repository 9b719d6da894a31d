/*
 * Wraps the system DownloadManager for one activity, keeping the id of the download it tracks and
 * a listener with callbacks for queueing, start, progress, pause, finish and extraction problems.
 * The constructor only stores the activity and looks up the download service through it.
 */
package app.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class DownloadHelper {
    public interface DownloadCallback {
        void d_charging();

        void d_extractAbort();

        void d_extractFailed();

        void d_finished();

        void d_paused();

        void d_progress(int i, long l, long l1);

        void d_queued();

        void d_started();
    }
    public DownloadManager downloadManager;
    public Activity activity;
    /**
     * Identifies the tracked download when querying downloadManager.
     */
    public long downloadId;
    public DownloadCallback listener;

    public DownloadHelper(Activity activity) {
        new BroadcastReceiver() {

            @Override
            public void onReceive(Context ctxt, Intent intent) {
                Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
                DownloadCallback callback = listener;
                String[] projection = {"_data"};
                Cursor cursor = DownloadHelper.this.activity.getContentResolver().query(uri, projection, null, null, null);
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                }
                cursor.close();
                if (callback == null) {
                    throw new NullPointerException();
                }
            }
        };
        this.activity = activity;
        // Neither downloadId nor listener is set here; being public, they have to be assigned from
        // outside.
        this.downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
