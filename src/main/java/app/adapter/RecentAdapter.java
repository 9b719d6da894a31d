package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ApiConfig;
import app.database.RecentWatchDatabaseHelper;
import app.database.SubtitleDatabaseHelper;
import app.model.MovieInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.AdsRecentPlay;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

/**
 * These rows resume playback. The progress bars show how far each movie was watched, and a tap
 * reloads its subtitles and opens AdsRecentPlay, which shows an ad and then MoviePlayerActivity.
 */
public class RecentAdapter extends RecyclerView.Adapter {
    public ArrayList<MovieInfo> items;
    public Context context;
    public SubtitleDatabaseHelper subtitleDb;
    public RecentWatchDatabaseHelper recentDb;

    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster,loadingImage;
        public ImageView removeButton;
        public CircularProgressBar circularProgress;
        public AnimateHorizontalProgressBar animateProgress;
        public LinearLayout rootLayout;
        public RecentViewHolder(View view) {
            super(view);
            poster=view.findViewById(R.id.image);
            loadingImage=view.findViewById(R.id.progresbarload);
            circularProgress=view.findViewById(R.id.circularProgressBar);
            animateProgress=view.findViewById(R.id.animate_progress_bar);
            removeButton=view.findViewById(R.id.removelist);
            rootLayout=view.findViewById(R.id.rootLayout);
        }
    }

    public RecentAdapter(Context context, ArrayList<MovieInfo> items) {
        this.items=items;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RecentViewHolder myViewHolder=(RecentViewHolder) holder;
        // position must be a valid index into items.
        final MovieInfo movie=items.get(position);
        // The context must be an Activity, or this cast throws ClassCastException. It is used
        // below for resource colours.
        final Activity activity = (Activity) context;
        // The w300 segment requests a 300-pixel-wide poster from the TMDB image service.
        RequestManager requestManager= Glide.with(context);
        requestManager.load("http://image.tmdb.org/t/p/w300/" + movie.imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(myViewHolder.poster);
        // Multiplying before dividing keeps whole percentages, e.g. durationMovie 3000 and
        // fullDurationMovie 12000 give 25. Both must parse as ints, fullDurationMovie must be
        // nonzero, and durationMovie must stay at or below 21474836 for 100*durationMovie to fit.
        int progress=(100*Integer.parseInt(movie.durationMovie))/Integer.parseInt(movie.fullDurationMovie);
        myViewHolder.circularProgress.setProgress(progress);
        myViewHolder.circularProgress.setProgressBarColor(activity.getResources().getColor(R.color.colorAccent));
        myViewHolder.circularProgress.setBackgroundProgressBarColor(activity.getResources().getColor(R.color.colordua));
        myViewHolder.circularProgress.setBackgroundProgressBarWidth(5f);
        myViewHolder.animateProgress.setProgressWithAnim(progress);
        myViewHolder.animateProgress.setMax(100);
        // The resume point is 5000 before the saved value, e.g. durationMovie 65000 gives "60000".
        // It is negative when durationMovie is below 5000.
        String resumePosition=String.valueOf(Integer.parseInt(movie.durationMovie)-5000);
        // The width is the percentage itself, so it ranges from 0 to 100 pixels.
        myViewHolder.loadingImage.getLayoutParams().width=progress;
        // These fields are made on the first bind and shared by all rows. RemoveClickListener and
        // the row click read them through the adapter.
        if(subtitleDb==null) subtitleDb=new SubtitleDatabaseHelper(context);
        if(recentDb==null) recentDb=new RecentWatchDatabaseHelper(context);
        myViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // position is captured at bind time. RemoveClickListener looks the movie up again
                // rather than trusting it.
                builder.setMessage("Remove this from Continue Watching ?").setCancelable(true).setPositiveButton("Yes",new RemoveClickListener(RecentAdapter.this,movie,position)).setNegativeButton("No",new CancelClickListener(RecentAdapter.this));
                AlertDialog alertD = builder.create();
                alertD.show();
            }
        });

        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The table is emptied first so the ids 0..n-1 inserted below do not collide with
                // rows from the previous movie.
                int count= subtitleDb.getCount();
                if(count>=1){
                    subtitleDb.clearSubtitles();
                }
                String subtitle=movie.subtitle;
                // Entries have the form "title-url" joined by "~"; the url starts at the "-" before
                // "http", so hyphens in the title or url stay. An empty string, or an entry without
                // such a "-", adds no row.
                String []subtitles=subtitle.split("~");
                for(int i=0;i<subtitles.length;i++){
                    String[] movsubtit=subtitles[i].split("-(?=http)", 2);
                    if(movsubtit.length<2) continue;
                    String title=movsubtit[0];
                    String urlsubtitle=movsubtit[1];
                    ContentValues values = new ContentValues();
                    // Each id is the entry's order in the subtitle string.
                    values.put("id", i);
                    values.put("title", title);
                    values.put("url", urlsubtitle);
                    SQLiteDatabase db = subtitleDb.getWritableDatabase();
                    db.insert("subtitle", null, values);
                }
                final ProgressDialog dialog = new ProgressDialog(context,R.style.Theme_Dialog);
                if (!dialog.isShowing()) {
                    String titleProgres="Loading...";
                    dialog.setMessage(titleProgres);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCancelable(true);
                    dialog.show();
                }
                Intent i = new Intent(context,AdsRecentPlay.class);
                i.putExtra("idmov",String.valueOf(movie.movieId));
                i.putExtra("Subtitle",String.valueOf(movie.subtitle));
                // "Duration" carries the adjusted resume point computed at bind time, not the full
                // length.
                i.putExtra("Duration",resumePosition);
                i.putExtra("ImageTMDB",String.valueOf(movie.imageTmdb));
                i.putExtra("furl",String.valueOf(movie.url));
                i.putExtra("Title",String.valueOf(movie.title));
                safeStartActivity(context, i);
                ApiConfig.counter=0;
            }
        });

    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }
}
