/*
 * Lists subtitle Tags inside MoviePlayerActivity, with each row showing the tag key. Tapping a row
 * treats the tag value as a SubRip URL and builds a single-sample ExoPlayer source for it. That
 * source is merged with the activity's current mediaSource, and the activity's player is prepared
 * again with the result. The listener then hides the activity's subtitleLayout and shows a toast,
 * so it depends on that activity's public player, mediaSource and subtitleLayout fields.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Tag;
import app.toast.CuteToast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MoviePlayerActivity;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class SubtitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Has to be a MoviePlayerActivity; the cast inside the tap listener throws ClassCastException
    // otherwise.
    public Context context;
    // May be null; getItemCount then returns zero, so bind is never asked for a row.
    @Nullable public ArrayList<Tag> subtitles;

    public SubtitleAdapter(Context context, ArrayList<Tag> subtitles) {
        this.subtitles = subtitles;
        this.context = context;
    }

    // Holds the label and the clickable card of one list_subtitle row.
    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CardView card;

        public SubtitleViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textjudul);
            card = view.findViewById(R.id.card_view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_subtitle, parent, false);
        return new SubtitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final SubtitleViewHolder viewHolder = (SubtitleViewHolder) holder;
        final Tag tag = subtitles.get(position);

        // key is the label the user sees; value is read only on tap, as the subtitle URL.
        viewHolder.title.setText(tag.key);

        viewHolder.card.setOnClickListener(view -> {

            String subtitleUrl = tag.value;
            MoviePlayerActivity mpActivity = (MoviePlayerActivity) context;

            // The data source factory is created per tap, with a user agent string built by
            // Util.getUserAgent from the activity and the name "ExoPlayer".
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mpActivity,
                    Util.getUserAgent(mpActivity, "ExoPlayer"));
            Uri subtitleUri = Uri.parse(subtitleUrl);
            // Every track is declared as SubRip with language "en" and no id or selection flags,
            // whatever the tag key says.
            Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP, Format.NO_VALUE, "en");
            SingleSampleMediaSource subtitleSource =
                    new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET);
            // Play the current video together with the chosen subtitle track
            MergingMediaSource mergedSource = new MergingMediaSource(mpActivity.mediaSource,subtitleSource);
            // Passing false for resetPosition and resetState keeps the current playback position,
            // so the video goes on from where it was, now with the subtitle track.
            mpActivity.player.prepare(mergedSource, false, false);
            // Resumes playback, since prepare alone doesn't start it.
            mpActivity.player.setPlayWhenReady(true);
            mpActivity.subtitleLayout.setVisibility(View.GONE);
            CuteToast.makeCuteToast(context, "Load "+tag.key+" Subtitles", Toast.LENGTH_SHORT, CuteToast.SUCCESS).show();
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
