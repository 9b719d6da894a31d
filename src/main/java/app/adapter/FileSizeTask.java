/*
 * Fetches a download's remote size on a background thread and shows it in the row that started the
 * request. doInBackground opens the item URL, sends the item's cookie if one is set and formats
 * the reported content length. onPostExecute then writes that text, or "Server error" in red, into
 * the holder's server label, unless the holder now shows another item.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import app.model.DownloadItem;

import com.norvitor.shinehd.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileSizeTask extends AsyncTask<Void, Void, String> {

    public final DownloadAdapter adapter;
    public final DownloadItem item;
    public final DownloadAdapter.DownloadViewHolder holder;

    public FileSizeTask(DownloadAdapter adapter, DownloadItem item, DownloadAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public String doInBackground(Void... params) {

        URL uri = null;
        String fileSize = null;
        URLConnection conn = null;

        // A null URL, or an IOException while parsing or connecting, leaves the result null.
        if (item.url != null) {
            try {
                uri = new URL(item.url);
                conn = uri.openConnection();

                if (item.cookie != null) {
                    conn.setRequestProperty("Cookie", item.cookie);
                }

                conn.connect();
                // getContentLength is -1 when the server sends no length, and that formats as "0".
                long fileLength = conn.getContentLength();
                fileSize = DownloadAdapter.formatFileSize(adapter, fileLength);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Only HTTP connections are disconnected here; conn is still null if building the
                // URL threw.
                if (conn instanceof HttpURLConnection) ((HttpURLConnection) conn).disconnect();
            }
        }

        return fileSize;
    }

    @SuppressLint({"StaticFieldLeak", "ResourceAsColor"})
    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);

        // Only whether a cookie exists is logged, never its value.
        System.out.println("" + item.url + " => File Size: " + result + "\nCookie => " + (item.cookie != null ? "<hidden>" : null));

        // A holder recycled for another item since this lookup started keeps that item's label.
        if (holder.serverView.getTag() != item) return;
        // A failed lookup (null) and an unknown or zero length ("0") both count as a server error.
        if(result == null || result.equals("0")){
            holder.serverView.setText("Server error");
            holder.serverView.setTextColor(adapter.context.getResources().getColor(R.color.red));
        }else {
            holder.serverView.setText(result);
            // item_download's colour, which an earlier "Server error" on this holder replaced
            holder.serverView.setTextColor(0xFF757575);
        }
    }
}
