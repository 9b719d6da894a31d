/*
 * Lists subtitle Tags inside DownloadActivity, labelled by key. A tap stores the tag's URL and the
 * public Downloads path in that activity's fields. If the read or write storage permission is
 * missing, it asks for both under request code 1 and downloads nothing on that tap. Otherwise it
 * hands the URL to the system DownloadManager, which saves it into Downloads under a name made
 * from the URL.
 */
package app.adapter;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Tag;
import app.toast.CuteToast;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.DownloadActivity;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class SubtitleDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Has to be a DownloadActivity, since the tap listener casts it and writes its subtitleUrl and
    // downloadPath fields and reads its title.
    public Context context;
    // May be null; getItemCount then returns zero.
    @Nullable public ArrayList<Tag> subtitles;

    public SubtitleDownloadAdapter(Context context, ArrayList<Tag> subtitles) {
        this.subtitles = subtitles;
        this.context = context;
    }

    public class SubtitleDownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CardView card;

        public SubtitleDownloadViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textjudul);
            card = view.findViewById(R.id.card_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subtitle_download, parent, false);
        return new SubtitleDownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final SubtitleDownloadViewHolder viewHolder = (SubtitleDownloadViewHolder) holder;
        final Tag tag = subtitles.get(position);

        viewHolder.title.setText(tag.key);

        viewHolder.card.setOnClickListener(view -> {

            // subtitleUrl and downloadPath are written to the activity before the permission
            // check, so they are set even on a tap that only asks for permission.
            String subtitleUrl = tag.value;
            DownloadActivity daActivity = (DownloadActivity) context;
            daActivity.subtitleUrl = subtitleUrl;
            // File name is the URL path below the subtitle host, with slashes flattened
            String name  = subtitleUrl.replace("http://203.0.113.10/gtsub21/","").replace("/","_");
            // The path ends in "/" so the derived name can be appended directly when the
            // destination URI is built.
            daActivity.downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            // If either permission is missing, both are requested together. This listener does not
            // retry the download after a grant, so it starts only on a later tap.
            if ((ContextCompat.checkSelfPermission(daActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    || (ContextCompat.checkSelfPermission(daActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(daActivity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // The request reads the URL back from the activity field set at the start of this
                // tap.
                DownloadManager downloadManager = (DownloadManager) daActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri downloadUri = Uri.parse(daActivity.subtitleUrl);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setTitle(daActivity.title+" Subtitle");
                // The notification is visible while the download runs and stays after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // For a value of the fixed prefix followed by "en/movie.srt", name is
                // "en_movie.srt". A URL without that prefix keeps its scheme and host, with every
                // slash turned into an underscore.
                request.setDestinationUri(Uri.parse("file://" + daActivity.downloadPath+name));
                downloadManager.enqueue(request);
                CuteToast.makeCuteToast(daActivity, "Downloading "+daActivity.title+" Subtitle", Toast.LENGTH_SHORT, CuteToast.SUCCESS).show();
            }
        });

    }
    // A null list reports zero rows.
    @Override
    public int getItemCount() {
        if (subtitles != null) {
            return subtitles.size();
        }
        return 0;
    }
}
