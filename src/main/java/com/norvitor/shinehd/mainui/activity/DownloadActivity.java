/*
 * Builds a download screen for one movie from the "Title", "Embed" and "Subtitle" extras. Subtitle
 * entries are parsed into the local subtitle table, which is emptied first. The table is then read
 * back to fill a second grid, or the no-subtitle view is shown instead. Each "~"-separated embed
 * URL is matched against three host patterns and handed to a Request and a parser along with
 * ConfigHelper's callback. Every result or failure from that callback appends to the shared items
 * list and rebuilds the download grid through addSourceItems or addSingleSource, and a progress
 * bar stays up for ten seconds regardless of results.
 */
package com.norvitor.shinehd.mainui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.ConfigHelper;
import app.download.DownloadHelper;
import app.network.Request;
import app.video.model.VideoLink;
import app.video.parser.DirectLinkParser;
import app.video.parser.FmbParser;
import app.video.parser.VdeParser;
import app.database.SubtitleDatabaseHelper;
import app.model.DownloadItem;
import app.model.SpacingItemDecoration;
import app.model.Tag;
import app.adapter.DownloadAdapter;
import app.adapter.SubtitleDownloadAdapter;

import com.norvitor.shinehd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DownloadActivity extends AppCompatActivity {

    public DownloadHelper loader;
    public ConfigHelper sourceResolver;

    public String title;
    public String idMovie;

    public TextView titleView;
    public TextView noSubtitleView;
    public ImageView closeButton;
    public RecyclerView recyclerView;
    public RecyclerView subtitleRecyclerView;
    /**
     * Shared by every resolver result; entries are only appended, so links from several embed URLs
     * end up in one list.
     */
    public ArrayList<DownloadItem> items;
    public ArrayList<Tag> subtitleItems;

    /**
     * Hidden by the delayed hide at the end of onCreate.
     */
    public MaterialProgressBar loadingBar;

    public SubtitleDownloadAdapter subtitleAdapter;
    public DownloadAdapter adapter;
    public String embedUrls, subtitles;
    public SubtitleDatabaseHelper subtitleDatabase;
    public String subtitleUrl;
    public String downloadPath;

    /**
     * Turns each resolved link into one grid entry, titled with the link's label and named after
     * the movie title, then replaces the adapter so the grid shows the whole items list. For
     * example, two links labelled "480p" and "720p" append two entries after any existing ones.
     */
    public static void addSourceItems(DownloadActivity downloadActivity, ArrayList<VideoLink> videoLinks) {
        String[] sourceItems = new String[videoLinks.size()];
        for (int i = 0; i < videoLinks.size(); i++) {
            sourceItems[i] = videoLinks.get(i).label;
            String url = videoLinks.get(i).url;

            // Create a new DownloadItem object and set its properties
            DownloadItem item = new DownloadItem();
            item.fileName = downloadActivity.title;
            item.title = sourceItems[i];
            item.cookie = null;
            item.url = url;

            // Add the DownloadItem object to the list of download items
            downloadActivity.items.add(item);
        }

        // Set up the RecyclerView with the adapter
        downloadActivity.adapter = new DownloadAdapter(downloadActivity, downloadActivity.items);
        downloadActivity.recyclerView.setAdapter(downloadActivity.adapter);
    }

    /**
     * With a link, appends one entry titled "720p". With null, appends nothing but still rebuilds
     * the adapter, which is the path every failure takes.
     */
    public static void addSingleSource(DownloadActivity downloadActivity, VideoLink videoLink) {
        if (videoLink != null) {
            // Add a single video link to the list of download items
            String url = videoLink.url;

            // Create a new DownloadItem object and set its properties
            DownloadItem item = new DownloadItem();
            item.title = "720p";
            item.fileName = downloadActivity.title;
            item.url = url;

            // Add the DownloadItem object to the list of download items
            downloadActivity.items.add(item);
        }

        // Set up the RecyclerView with the adapter
        downloadActivity.adapter = new DownloadAdapter(downloadActivity, downloadActivity.items);
        downloadActivity.recyclerView.setAdapter(downloadActivity.adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_download);
        Intent intent = getIntent();
        idMovie = intent.getStringExtra("idmov");
        title = intent.getStringExtra("Title");
        embedUrls = intent.getStringExtra("Embed");
        subtitles = intent.getStringExtra("Subtitle");



        this.items = new ArrayList<>();
        this.loadingBar = this.findViewById(R.id.loading);
        this.closeButton = this.findViewById(R.id.close);
        this.titleView = this.findViewById(R.id.title);
        this.recyclerView = this.findViewById(R.id.recycleView);
        this.subtitleRecyclerView = this.findViewById(R.id.recycleView2);
        this.noSubtitleView = this.findViewById(R.id.nosub);
        this.titleView.setText(this.title);

        // The close button goes through onBackPressed, which only defers to the default back
        // handling.
        this.closeButton.setOnClickListener((View view) -> {
            this.onBackPressed();
        });

        this.subtitleDatabase = new SubtitleDatabaseHelper(this.getApplicationContext());

        this.recyclerView.setHasFixedSize(true);
        // Both grids use three columns and share one spacing decoration.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset);
        this.recyclerView.addItemDecoration(itemDecoration);

        this.subtitleRecyclerView.setHasFixedSize(true);
        this.subtitleRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.subtitleRecyclerView.addItemDecoration(itemDecoration);

        final ConfigHelper.Callback callback;

        // All resolved embed URLs report here. With wholeList true the whole list is added, and a
        // null list adds nothing. With wholeList false only the first link is used.
        callback = new ConfigHelper.Callback() {

            @Override
            public void onResult(ArrayList<VideoLink> videoLinks, boolean wholeList) {
                if (wholeList) {
                    if (videoLinks == null) {
                        addSingleSource(DownloadActivity.this, null);
                    } else {
                        addSourceItems(DownloadActivity.this, videoLinks);
                    }
                } else {
                    // Requires a non-null, non-empty list whenever wholeList is false.
                    addSingleSource(DownloadActivity.this, videoLinks.get(0));
                }
            }

            @Override
            public void onFailure() {
                addSingleSource(DownloadActivity.this, null);
            }
        };

        // The resolver holds the callback in its field, and each branch below reads it back from
        // sourceResolver.callback, so all three parsers report to the same handler.
        this.sourceResolver = new ConfigHelper(this);
        this.sourceResolver.callback = callback;
        this.loader = new DownloadHelper(this);
        this.loader.listener = new DownloadHelper.DownloadCallback() {
            @Override
            public void d_charging() {

            }

            @Override
            public void d_extractAbort() {

            }

            @Override
            public void d_extractFailed() {

            }

            @Override
            public void d_finished() {

            }

            @Override
            public void d_paused() {

            }

            @Override
            public void d_progress(int i, long l, long l1) {

            }

            @Override
            public void d_queued() {

            }

            @Override
            public void d_started() {

            }
        };

        // Rows from a previous run are cleared first, so the table holds only this movie's
        // subtitles.
        if (this.subtitleDatabase.getCount() >= 1) {
            this.subtitleDatabase.clearSubtitles();
        }

        // "Subtitle" holds "~"-separated entries of the form "title-link", the link starting at
        // the "-" before "http". For example, "English-https://s/a.srt~Pt-BR-https://s/b-c.srt"
        // stores rows 0 and 1 with hyphens kept. An entry without such a "-" adds no row.
        String[] subStr = this.subtitles.split("~");
        // The "Subtitle" extra must be present, since it is split without a null check; a string
        // with no "~" still yields one entry.
        for (int i = 0; i < subStr.length; ++i) {
            String[] subStrParts = subStr[i].split("-(?=http)", 2);
            if (subStrParts.length < 2) continue;
            String subTitle = subStrParts[0]; // Gets the title of the subtitle
            String subLink = subStrParts[1]; // Gets the link of the subtitle

            ContentValues values = new ContentValues();
            // The row id is the entry's index, so skipped entries leave gaps: ids 0 and 2 result
            // when the middle of three entries has no link.
            values.put("id", i);
            values.put("title", subTitle);
            values.put("url", subLink);
            subtitleDatabase.getWritableDatabase().insert("subtitle", null, values);
        }

        // The "Embed" extra must also be non-null because it is split directly; a single URL with
        // no "~" still gives one pass of the loop.
        String[] urlStr = this.embedUrls.split("~");
        for (int i = 0; i < urlStr.length; ++i) {
            String url = urlStr[i]; // EMBEDED URL

            // Connectivity is checked for each URL. When offline, a URL is skipped entirely, so
            // neither a link nor a failure is reported for it.
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {

                 if (sourceResolver.matches("https?:\\/\\/(www\\.)?(mediafire)\\.[^\\/,^\\.]{2,}\\/(file)\\/.+", url)) {
                     ConfigHelper.Callback resultCallback = sourceResolver.callback;
                     if (!url.startsWith("https")) {
                         url = url.replaceFirst("http", "https");
                     }
                     Request.Get requestBuilder = new Request.Get(url);
                     // Add a desktop browser user agent header
                     List<String> userAgents = requestBuilder.headers.get("User-agent");
                     if (userAgents == null) {
                         userAgents = new ArrayList<>();
                         requestBuilder.headers.put("User-agent", userAgents);
                     }
                     if (!userAgents.contains("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.99 Safari/537.36")) {
                         userAgents.add("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.99 Safari/537.36");
                     }
                     // DirectLinkParser gets the shared callback, so its outcome is added through
                     // onResult or onFailure.
                     new Request(requestBuilder).run(new DirectLinkParser(resultCallback));


                 } else if (sourceResolver.matches("https?:\\/\\/(www\\.)?(fembed|vcdn)\\.[^\\/,^\\.]{2,}\\/(v|f)\\/.+", url)) {
                     ConfigHelper.Callback resultCallback = sourceResolver.callback;
                     Matcher matcher = Pattern.compile("(v|f)(\\/|=)(.+)(\\/|&)?").matcher(url);
                     String videoId;
                     if (matcher.find()) {
                         videoId = matcher.group(3).replaceAll("&|/", "");
                     } else {
                         videoId = null;
                     }
                     if (videoId != null) {
                         // The id is appended to a fixed API path and sent as a POST, whose
                         // response is handled by FmbParser.
                         String apiUrl = "https://www.fembed.com/api/source/" + videoId;
                         Request.Post requestBuilder = new Request.Post(apiUrl);
                         new Request(requestBuilder).run(new FmbParser(resultCallback));
                     } else {
                         // Without an id the URL is reported as failed, which appends nothing but
                         // rebuilds the grid.
                         resultCallback.onFailure();
                     }


                 } else if (sourceResolver.matches("https?:\\/\\/(www\\.)?(vudeo\\.net)\\/.+", url)) {
                     ConfigHelper.Callback resultCallback = sourceResolver.callback;
                     Request.Get requestBuilder = new Request.Get(url);
                     // vudeo.net pages are fetched with a plain GET and parsed by VdeParser.
                     new Request(requestBuilder).run(new VdeParser(resultCallback));

                }
                else{
                     // A URL matching none of the three patterns is reported through onFailure,
                     // with the same effect as a failed resolve.
                     callback.onFailure();
                }

            }
        }




        // Sets an adapter over the items gathered so far; each later callback replaces it with a
        // new adapter over the same list.
        this.adapter = new DownloadAdapter(this, this.items);
        this.recyclerView.setAdapter(this.adapter);

        // Check if there are any subtitles in the database
        if (subtitleDatabase.getCount() >= 1) {
            // Subtitles exist in the database, get them and use them with the Subtitle Adapter
            this.subtitleItems = this.subtitleDatabase.getSubtitles();
            this.subtitleAdapter = new SubtitleDownloadAdapter(this, this.subtitleItems);
            this.subtitleRecyclerView.setAdapter(subtitleAdapter);
            // The subtitle grid is made visible only when rows exist; otherwise only the
            // no-subtitle text is shown.
            this.subtitleRecyclerView.setVisibility(View.VISIBLE);
        } else {
            this.noSubtitleView.setVisibility(View.VISIBLE);
        }

        // The bar is hidden after 10000 ms whether or not any link has arrived. The no-argument
        // Handler uses the looper of the thread running onCreate, the main thread, so the hide
        // runs there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
            }
        }, 10000);
    }
}
