/*
 * Lists download entries in a RecyclerView and turns a tap on a card into a system download. Each
 * bind fills the title, tags the server label with its item and starts a FileSizeTask, which later
 * writes the remote size or an error into that label. Tapping a card checks both storage
 * permissions. If both are granted, it queues a DownloadManager request that saves the file as an
 * .mp4 in the public Downloads folder; otherwise it asks for the permissions.
 */
package app.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DownloadItem;

import com.norvitor.shinehd.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter {

    /**
     * Stored by reference as the caller passed it; getItemCount reports 0 while it is null.
     */
    public ArrayList<DownloadItem> items;
    /**
     * Rewritten on every card tap with the public Downloads path plus a trailing slash, and null
     * until the first tap.
     */
    public String downloadDir;
    /**
     * Used for the permission checks, the download service and, in FileSizeTask, for resources.
     */
    public Context context;

    public DownloadAdapter(Context context, ArrayList<DownloadItem> items) {
        this.context = context;

        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_download, parent, false);

        return new DownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DownloadViewHolder myViewHolder = (DownloadViewHolder) holder;
        final DownloadItem item = items.get(position);

        myViewHolder.titleView.setText(item.title);
        // A new size task starts on every bind, including rebinds while scrolling. The tag marks
        // the item the holder shows now, so only that item's task writes its label.
        myViewHolder.serverView.setTag(item);
        new FileSizeTask(this, item, myViewHolder).execute();

        myViewHolder.cardView.setOnClickListener(v -> {
            // Each run of whitespace becomes one underscore, so "My  Film 2" gives "My_Film_2" and
            // the saved file "My_Film_2.mp4". The notification title keeps the raw name.
            String fileName = item.fileName.replaceAll("\\s+", "_");
            String link = item.url;

            downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            String fileNameMp4  = fileName + ".mp4";

            boolean readStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            boolean writeStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
            // Both permissions must be granted. If either is missing, nothing is queued, and the
            // user has to tap again after granting them.
            if (readStoragePermission && writeStoragePermission){
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(link);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setTitle(item.fileName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationUri(Uri.parse("file://" + downloadDir + fileNameMp4));
                downloadManager.enqueue(request);
            } else {
                // Asks for both permissions together with request code 1. The cast throws
                // ClassCastException if context is not an Activity.
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        });
    }

    /**
     * Converts a byte count to a 1024-based unit with at most one decimal. digitGroups is the
     * integer part of log base 1024 of the size: 1536 gives 1 and 1536/1024 = "1.5 kB", while 1023
     * gives 0 and "1,023 B". Sizes of 0 or below, including the -1 for an unknown length, return
     * "0", which FileSizeTask shows as an error.
     */
    public static String formatFileSize(DownloadAdapter adapter, long size) {

        String hrSize;
        if (size <= 0){
            hrSize = "0";
        }else{
            // Covers digitGroups 0 to 4, which means sizes below 1024 to the fifth power.
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
            hrSize = new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
        }

        return hrSize;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Looks up the three views once per inflated row, so each bind only sets their contents.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, serverView;
        public CardView cardView;

        public DownloadViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.textjudul);
            serverView = itemView.findViewById(R.id.textnameserver);
            cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
