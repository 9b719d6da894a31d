/*
 * Plays one stream with ExoPlayer, starting at a position passed in the intent, and keeps the
 * viewing progress in a recent-watch table when the user leaves. onCreate reads the extras, wires
 * the overlay controls (subtitle panel, seek buttons, zoom and lock toggles), builds the player,
 * picks a media source type from the URL path and starts playback. When a network is available it
 * also sends a background count request for the movie id. onPause and the back-press dialog share
 * one progress rule: a position more than five minutes before the end is saved, and anything later
 * removes the entry. All click handlers use the player, which onCreate builds after registering
 * them.
 */
package com.norvitor.shinehd.mainui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.net.util.NetworkUtil;
import app.database.RecentWatchDatabaseHelper;
import app.database.SubtitleDatabaseHelper;
import app.player.SeekGestureListener;
import app.player.PlayerEventListener;
import app.adapter.SubtitleAdapter;
import app.model.Tag;
import app.data.ApiConfig;
import app.toast.CuteToast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;
import com.norvitor.shinehd.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the root layout and the lock and unlock icons through onClick, and
 * controller show and hide events through onVisibilityChange.
 */
public class MoviePlayerActivity extends AppCompatActivity implements PlayerControlView.VisibilityListener, View.OnClickListener {
    public enum ScreenLockMode {
        LOCK,
        FULLSCREEN
    }
    public PlayerView playerView;
    public SimpleExoPlayer player;
    public MediaSource mediaSource;
    public DefaultTrackSelector trackSelector;
    public ProgressBar loadingBar;
    public LinearLayout controlsRoot;
    public LinearLayout subtitleLayout, zoomLayout;
    public LinearLayout subtitleMovieLayout, lockedLayout, playLayout;
    public Button closeSubtitleButton;
    public TextView titleText, errorText;
    public ImageView zoomButton, lockIcon, unlockIcon;
    public RelativeLayout mainLayout;
    public ImageButton rewindButton, forwardButton;
    /**
     * Filled from the subtitle database only when it holds at least one row; otherwise it stays
     * null and no adapter is attached to subtitleList.
     */
    public ArrayList<Tag> subtitles;
    public SubtitleAdapter subtitleAdapter;
    public RecyclerView subtitleList;
    /**
     * cookie stays null unless the intent carries a "Cookie" extra.
     */
    public String pastebinUrl, streamUrl, movieId, subtitle, title, duration, imageUrl, cookie;
    /**
     * Width of the default display in pixels, measured near the end of onCreate.
     */
    public int screenWidth;
    public SubtitleDatabaseHelper subtitleHelper;
    public RecentWatchDatabaseHelper mDbHelper;
    /**
     * Progress is written to or removed from the recent-watch table only while this is 0.
     */
    public Integer resumeFlag = 0;
    @SuppressLint("WrongViewCast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Sets a full-screen window and hides the navigation bar. onWindowFocusChanged applies a
        // fuller set of flags each time focus changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
        View main = findViewById(R.id.rootLayout);
        main.setOnClickListener(this);

        subtitleHelper = new SubtitleDatabaseHelper(getApplicationContext());
        mDbHelper = new RecentWatchDatabaseHelper(getApplicationContext());

        movieId = getIntent().getStringExtra("idmov");
        duration = getIntent().getStringExtra("Duration");
        // The count request runs only when a network is available. Its URL is the API base
        // followed by countshow= and the movie id.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new CountShowTask(null).execute(new String[]{ApiConfig.apiUrl + "countshow=" + movieId});
        }
        subtitle = getIntent().getStringExtra("Subtitle");
        streamUrl = getIntent().getStringExtra("furl");
        imageUrl = getIntent().getStringExtra("ImageTMDB");
        title = getIntent().getStringExtra("Title");
        if(getIntent().getStringExtra("Cookie") != null) {
            cookie = getIntent().getStringExtra("Cookie");
        }
        pastebinUrl =  "https://pastebin.com/raw/";

        controlsRoot = findViewById(R.id.controls_root);
        subtitleLayout = findViewById(R.id.lay_sub);
        subtitleLayout.setVisibility(View.GONE);
        closeSubtitleButton = findViewById(R.id.btnclosesub);
        unlockIcon = findViewById(R.id.unlock);
        lockIcon = findViewById(R.id.lock);
        rewindButton = findViewById(R.id.exo_rew);
        forwardButton = findViewById(R.id.exo_ffwd);
        playLayout = findViewById(R.id.rel_play);
        zoomButton = findViewById(R.id.zoom);
        mainLayout = findViewById(R.id.root);
        errorText = findViewById(R.id.errorsource);
        subtitleMovieLayout = findViewById(R.id.SubtitleMovie);
        zoomLayout = findViewById(R.id.zoomScreen);
        lockedLayout = findViewById(R.id.lockedlin);

        titleText = findViewById(R.id.titlemov);
        titleText.setText(title);
        titleText.setMaxLines(1);
        lockIcon.setOnClickListener(this);
        unlockIcon.setOnClickListener(this);
        zoomLayout.setOnClickListener(fullscreenListener);

        subtitleList = main.findViewById(R.id.subview);
        subtitleList.setHasFixedSize(false);
        subtitleList.setNestedScrollingEnabled(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        subtitleList.setLayoutManager(linearLayoutManager);
        // With an empty subtitle table the user gets a toast, and the list keeps no adapter.
        if(subtitleHelper.getCount() >= 1) {
            subtitles = subtitleHelper.getSubtitles();
            subtitleAdapter = new SubtitleAdapter(this, subtitles);
            subtitleList.setAdapter(subtitleAdapter);
        } else {
            Toast.makeText(this, "Subtitle not found", Toast.LENGTH_SHORT).show();
        }


        // Opening the subtitle panel pauses playback and closing it resumes. These lambdas only
        // run after a click, by which time player has been built further down.
        subtitleMovieLayout.setOnClickListener(v -> {
            player.setPlayWhenReady(false);
            subtitleLayout.setVisibility(View.VISIBLE);
        });

        closeSubtitleButton.setOnClickListener(v -> {
            player.setPlayWhenReady(true);
            subtitleLayout.setVisibility(View.GONE);
        });
        // Each seek button jumps 10000 ms (10 s) forward or back from the current position.
        forwardButton.setOnClickListener(v-> {
            player.seekTo(player.getCurrentPosition() + 10000);
        });

        rewindButton.setOnClickListener(v -> {
            player.seekTo(player.getCurrentPosition() - 10000);
        });
        loadingBar = findViewById(R.id.load);
        playerView = findViewById(R.id.surface_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        trackSelector = new DefaultTrackSelector(this);
        DefaultRenderersFactory rendererFactory = new DefaultRenderersFactory(this);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(this);
        Looper looper = Util.getCurrentOrMainLooper();
        AnalyticsCollector analyticsCollector = new AnalyticsCollector(Clock.DEFAULT);
        // The builder gets its track selector, load control, bandwidth meter, analytics collector
        // and clock explicitly. It runs on the current thread's looper, or on the main looper if
        // the thread has none.
        player = new SimpleExoPlayer.Builder(this, rendererFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(bandwidthMeter).setAnalyticsCollector(analyticsCollector).setClock(Clock.DEFAULT).setLooper(looper).build();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Uri url = Uri.parse(streamUrl);
        // Subtitles are drawn in white text with an outline edge in dark grey (43, 43, 43), no
        // background or window colour, using the bundled font.
        int color = Color.argb(255, 43, 43, 43);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/nurom_bold.ttf");
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        playerView.getSubtitleView()
                .setStyle(
                        new CaptionStyleCompat(
                                Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                                CaptionStyleCompat.EDGE_TYPE_OUTLINE, color, tf
                        )
                );

        // Without a cookie, media requests use a default factory that carries only this app's user
        // agent.
        String userAgent = Util.getUserAgent(this, getPackageName());
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        // Only an intent's cookie is sent with the media requests.
        if(cookie != null) {
            // With a cookie, HTTP requests go through a factory whose default headers carry it.
            // That factory is wrapped in a DefaultDataSourceFactory so that non-HTTP URIs still
            // resolve.
            HttpDataSource.BaseFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null);
                // Sending Cookie
                httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", cookie);
            mediaDataSourceFactory = new DefaultDataSourceFactory(
                    getApplicationContext(), null, httpDataSourceFactory
            );
        }

        // Infer the stream type from the file name in the URL path
        String path = url.getPath();
        // The path is lowercased first, so "/a/Film.MPD" gives DASH and "/live/master.m3u8" gives
        // HLS. The query string is not part of the path, so "/v.mp4?f=.m3u8" gives OTHER.
        int type;
        if (path != null) {
            String fileName = path.toLowerCase(Locale.US);
            if (fileName.endsWith(".mpd")) {
                type = C.TYPE_DASH;
            } else if (fileName.endsWith(".m3u8")) {
                type = C.TYPE_HLS;
            } else if (fileName.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
                type = C.TYPE_SS;
            } else {
                type = C.TYPE_OTHER;
            }
        } else {
            type = C.TYPE_OTHER;
        }
        // Each detected type maps to its own source factory. The default branch is never reached
        // by the detection above, which only assigns these four constants.
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(url);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(url);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(url);
                break;
            case C.TYPE_OTHER:
                // Anything not recognised as DASH, HLS or SmoothStreaming, such as a plain .mp4
                // file, is read progressively with the default extractors and error policy.
                DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory)
                        .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES)
                        .createMediaSource(url);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }

        // prepare resets the position and state; the seek that follows then moves to the start
        // position. The Duration extra is read as milliseconds, and a null or non-numeric value
        // makes parseInt throw.
        player.prepare(mediaSource, true, true);
        player.seekTo(Integer.parseInt(duration));
        player.setPlayWhenReady(true);
        Display display = ((WindowManager)
                getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Touches on the player view go to a GestureDetector driven by SeekGestureListener, which
        // receives this activity and the player.
        final GestureDetector gestureDetector = new
                GestureDetector(getApplicationContext(), new SeekGestureListener(this,
                player));
        playerView.setOnTouchListener((View v, MotionEvent event) -> {
            return gestureDetector.onTouchEvent(event);
        });

        // The loading bar starts visible. PlayerEventListener, added last, receives this activity.
        loadingBar.setVisibility(View.VISIBLE);

        player.addListener(new PlayerEventListener(this));
    }

    /**
     * Fetches the given URL off the main thread and parses the reply as JSON on the main thread; a
     * parse failure is only printed. The constructor ignores its argument.
     */
    @SuppressLint("StaticFieldLeak")
    public class CountShowTask extends AsyncTask {
        public CountShowTask(PlayerEventListener playerEventListener) {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            // execute is called with a String array, so the params array is cast back and its
            // first element is the URL.
            String result = NetworkUtil.fetchData(((String[]) params)[0]);
            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            String response = (String) o;
            // Null or empty replies are skipped before parsing.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Bound to the zoom layout in onCreate. It switches the view to zoom mode, which fills the
     * view by cropping, and hands the zoom button over to normalScreenListener, so the button then
     * toggles between the two modes.
     */
    public View.OnClickListener fullscreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            zoomButton.setImageResource(R.drawable.ic_baseline_zoom_out_map_24);
            zoomButton.setOnClickListener(normalScreenListener);
        }
    };

    /**
     * Restores fit mode and binds the zoom button back to fullscreenListener. Both listeners set
     * the same scaling mode; only the resize mode and icon differ.
     */
    public View.OnClickListener normalScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            zoomButton.setImageResource(R.drawable.exo_controls_fullscreen_enter);
            zoomButton.setOnClickListener(fullscreenListener);
        }
    };


    @Override
    public void onPause() {
        super.onPause();

        // Progress is handled only while resumeFlag is 0 and the length is known. While the length
        // is unknown the player reports C.TIME_UNSET, which is negative, so nothing is written.
        if(resumeFlag == 0 && player.getDuration() >= 1) {
            // 300000 ms is five minutes. For a 6000000 ms film, a position up to 5700000 is saved;
            // at 5800000 the entry is only removed, so nearly finished films leave the list.
            if (player.getCurrentPosition() <= player.getDuration() - 300000) { // not finish

                // The old row is removed before each insert, so the table holds one row per movie
                // id. The row stores the current position and the full length, both in ms.
                mDbHelper.removeRecentWatch(movieId);

                ContentValues values = new ContentValues();

                values.put("idmovie", movieId);
                values.put("title", title);
                values.put("url", streamUrl);
                values.put("image", imageUrl);
                values.put("durationmovie", player.getCurrentPosition());
                values.put("fulldurationmovie", player.getDuration());
                values.put("subtitle", subtitle);

                mDbHelper.getWritableDatabase().insert("recentwatch", null, values);
            } else {
                mDbHelper.removeRecentWatch(movieId);
            }
        }

        // Playback is paused, not released, so the same player continues when the activity
        // returns.
        player.setPlayWhenReady(false);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode, reapplied on every focus change, keeps the status and navigation
        // bars hidden after the user swipes them in.
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // Playback pauses while the dialog is open; choosing No resumes it.
        player.setPlayWhenReady(false);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to exit player?")
                .setCancelable(true)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                // The same progress rule as onPause, applied while the player
                                // still holds the position at the moment of exit.
                                if(resumeFlag == 0 && player.getDuration() >= 1) {
                                    if (player.getCurrentPosition() <= player.getDuration() - 300000) { // not finish

                                        mDbHelper.removeRecentWatch(movieId);

                                        ContentValues values = new ContentValues();

                                        values.put("idmovie", movieId);
                                        values.put("title", title);
                                        values.put("url", streamUrl);
                                        values.put("image", imageUrl);
                                        values.put("durationmovie", player.getCurrentPosition());
                                        values.put("fulldurationmovie", player.getDuration());
                                        values.put("subtitle", subtitle);

                                        mDbHelper.getWritableDatabase().insert("recentwatch", null, values);
                                    } else {
                                        mDbHelper.removeRecentWatch(movieId);
                                    }
                                }

                                // Stops without resetting, releases the player's resources, then
                                // closes the activity.
                                player.stop(false);
                                player.release();
                                MoviePlayerActivity.this.finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                player.setPlayWhenReady(true);
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Mirrors the player controller's visibility onto the custom controls root, so the two
        // show and hide together.
        controlsRoot.setVisibility(visibility);
    }

    @Override
    public void onClick(final View v) {
        // The lock icon shows the main layout, hides the locked overlay and shows a toast; the
        // unlock icon does the reverse. A click on the root layout has no matching case and does
        // nothing.
        switch (v.getId()) {
            case R.id.lock:
                mainLayout.setVisibility(View.VISIBLE);
                lockedLayout.setVisibility(View.INVISIBLE);
                CuteToast.makeCuteToast(this, "Screen Unlock", Toast.LENGTH_SHORT, CuteToast.INFO).show();
                break;
            case R.id.unlock:
                mainLayout.setVisibility(View.INVISIBLE);
                lockedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
