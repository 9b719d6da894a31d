/*
 * Builds a home screen of horizontal movie rows. The rows for recent watches and favourites come
 * from two local database helpers, and every other row comes from one JSON document fetched when
 * the network is available. onCreateView finds the views, sets up each RecyclerView, creates each
 * list empty and then starts HomeDataLoader. The loader parses the response into those lists
 * through the static getters and ends by calling setupAdapters, which gives each list its own
 * adapter. onResume reads both local tables again whenever the fragment comes back to the
 * foreground. A shimmer placeholder covers the content until a non-empty response arrives, and the
 * update banner and recent row depend on static values held by SplashActivity.
 */
package app.home.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GenreAdapter;
import app.adapter.HomeMovieAdapter;
import app.adapter.HomeMovieAdapter2;
import app.adapter.MostWatchedAdapter;
import app.adapter.MostWatchedAdapter2;
import app.adapter.RecentAdapter;
import app.adapter.TrendingMoviesAdapter;
import app.data.ApiConfig;
import app.database.FavouriteDatabaseHelper;
import app.database.RecentWatchDatabaseHelper;
import app.model.MovieInfo;
import app.model.Option;
import app.model.SpacingItemDecoration;

import app.base.net.util.NetworkUtil;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MostWatchedActivity;
import com.norvitor.shinehd.mainui.activity.NewAddedActivity;
import com.norvitor.shinehd.mainui.activity.SearchActivity;
import com.norvitor.shinehd.mainui.activity.SplashActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every row's views, lists and adapters as public instance fields. The static helpers below
 * and the inner loader read and write these fields directly instead of passing data through
 * parameters.
 */
public class HomeFragment extends Fragment {

    public static int adThreshold;
    /**
     * Static, so all instances share these two layouts. Each call to onCreateView overwrites them
     * with the views of the fragment inflated most recently.
     */
    public static RelativeLayout myListLayout;
    public static RelativeLayout recentLayout;
    /**
     * Shown while the home JSON loads. HomeDataLoader hides it once it receives a non-empty
     * result.
     */
    public ShimmerFrameLayout shimmerLayout;
    public NestedScrollView scrollView;
    /**
     * Wraps the rows filled from the network. It starts INVISIBLE in onCreateView, and the loader
     * sets it to GONE and later VISIBLE.
     */
    public LinearLayout dataLayout;
    /**
     * One RecyclerView per row. The names do not always match the JSON array that fills them, so
     * HomeDataLoader.onPostExecute is the place to check which key feeds which row.
     */
    public RecyclerView latestRecycler, homeRecycler, mostViewRecycler, actionRecycler, dcMovieRecycler, trueStoryRecycler, homeActionRecycler,
            homeComedyRecycler, topTenRecycler, genreRecycler, trendingRecycler, storyTrueRecycler, recentRecycler, myListRecycler;
    public RelativeLayout mostViewLayout, newReleaseLayout, toolbarLayout, updateLayout;
    public HomeMovieAdapter2 homeAdapter;
    /**
     * Reassigned many times. setupAdapters leaves it pointing at the adapter of the last
     * HomeMovieAdapter row it binds, and onResume or onCreateView point it at the favourites
     * adapter. It never keeps a reference to every row's adapter at once.
     */
    public HomeMovieAdapter channelAdapter;
    public GenreAdapter genreAdapter;
    /**
     * Shared by two rows, trueStoryRecycler and trendingRecycler. After setupAdapters it refers to
     * the trending adapter.
     */
    public TrendingMoviesAdapter listAdapter;
    public RecentAdapter recentAdapter;
    public TextView updateTitleView, laterTextView;
    public Button updateButton;
    public MostWatchedAdapter2 mostViewAdapter;
    public MostWatchedAdapter topTenAdapter;
    public AutoCompleteTextView searchBar;
    public ImageView clearSearchButton;
    public ImageView searchButton;
    public ImageView settingsButton;
    /**
     * Both helpers are created in onCreateView with the host activity, and onResume uses them
     * again. onResume therefore relies on onCreateView having run first.
     */
    public RecentWatchDatabaseHelper recentRepository;
    public FavouriteDatabaseHelper myListRepository;

    /**
     * Each list is created empty in onCreateView before the loader starts, so a load adds to fresh
     * lists. recentChannels and myListChannels are not filled here; they are replaced by whatever
     * the database helpers return.
     */
    public ArrayList<MovieInfo> homeChannels, mostViewedChannels, topTenChannels, actionChannels, trendingChannels, latestChannels, dcMovieChannels
            , storyTrueChannels, trueStoryChannels, homeActionChannels, homeComedyChannels, recentChannels, myListChannels;
    /**
     * Genre entries parsed from "categorylist". Each entry keeps only its id and name, and
     * GenreAdapter displays them.
     */
    public ArrayList<Option> categories;

    /**
     * Sets up the whole screen and returns the inflated root. Steps run in this order: views are
     * found, listeners attached, lists created, recyclers configured, local rows filled, banner
     * and shortcuts wired, and finally the network load starts. The loader needs the lists and
     * recyclers ready, so it must start last.
     */
    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View root = inflater.inflate(R.layout.fragment_home, container, false);

        // getActivity() is the context for both helpers, so they follow the host activity rather
        // than the fragment.
        recentRepository = new RecentWatchDatabaseHelper(getActivity());
        myListRepository = new FavouriteDatabaseHelper(getActivity());

        shimmerLayout = root.findViewById(R.id.shimmer);
        dataLayout = root.findViewById(R.id.datafragment);
        // INVISIBLE still reserves layout space while the shimmer animates. onPreExecute later
        // switches the data layout to GONE.
        dataLayout.setVisibility(View.INVISIBLE);
        shimmerLayout.startShimmer();

        latestRecycler = root.findViewById(R.id.rv_latest);
        homeRecycler = root.findViewById(R.id.rv_home);
        mostViewRecycler = root.findViewById(R.id.rv_mostview);
        actionRecycler = root.findViewById(R.id.rv_action);
        dcMovieRecycler = root.findViewById(R.id.rv_dcmov);
        trueStoryRecycler = root.findViewById(R.id.rv_truestory);
        homeActionRecycler = root.findViewById(R.id.rv_homeaction);
        homeComedyRecycler = root.findViewById(R.id.rv_homecomedy);
        recentRecycler = root.findViewById(R.id.rv_recent);
        myListRecycler = root.findViewById(R.id.rv_my_list);
        topTenRecycler = root.findViewById(R.id.rv_topten);
        genreRecycler = root.findViewById(R.id.rv_genre);
        trendingRecycler = root.findViewById(R.id.rv_trending);
        storyTrueRecycler = root.findViewById(R.id.rv_storytrue);
        toolbarLayout = root.findViewById(R.id.maintolbar);
        scrollView = root.findViewById(R.id.fronthome);
        searchBar = root.findViewById(R.id.et_search_bar);
        clearSearchButton = root.findViewById(R.id.btn_search_cancel);
        searchButton = root.findViewById(R.id.btn_search);
        settingsButton = root.findViewById(R.id.btn_settings);
        recentLayout = root.findViewById(R.id.recent);
        myListLayout = root.findViewById(R.id.mylist);
        newReleaseLayout = root.findViewById(R.id.newrelease);
        mostViewLayout = root.findViewById(R.id.mostview);
        updateLayout = root.findViewById(R.id.update);
        updateTitleView = root.findViewById(R.id.textsatu);
        laterTextView = root.findViewById(R.id.textlater);
        updateButton = root.findViewById(R.id.buttonupdate);

        // Each listener receives this fragment, so its handler can reach the fields and static
        // helpers declared here.
        settingsButton.setOnClickListener(new SettingsClickListener(HomeFragment.this));
        searchButton.setOnClickListener(new ActionClickListener(HomeFragment.this));
        clearSearchButton.setOnClickListener(new ClearClickListener(HomeFragment.this));
        searchBar.setOnFocusChangeListener(new SearchFocusListener(HomeFragment.this));
        searchBar.setOnKeyListener(new EnterKeyListener(HomeFragment.this));


        // Created before any adapter or loader uses them. The getters return these same objects
        // and onPostExecute appends to them, so a list replaced after the load starts would never
        // receive its data.
        homeChannels = new ArrayList<>();
        mostViewedChannels = new ArrayList<>();
        trendingChannels = new ArrayList<>();
        topTenChannels = new ArrayList<>();
        actionChannels = new ArrayList<>();
        dcMovieChannels = new ArrayList<>();
        storyTrueChannels = new ArrayList<>();
        trueStoryChannels = new ArrayList<>();
        homeActionChannels = new ArrayList<>();
        homeComedyChannels = new ArrayList<>();
        latestChannels = new ArrayList<>();
        recentChannels = new ArrayList<>();
        myListChannels = new ArrayList<>();
        categories = new ArrayList<>();


        // One decoration instance is shared by every row that adds it. The gap size comes from the
        // item_offset dimension resource.
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), R.dimen.item_offset);


        // Hide the toolbar while scrolling down, show it again when scrolling up or at the top
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The three checks run in order, and a later one can undo an earlier one. For
                // example, scrollY 100 and oldScrollY 120 hides the toolbar at this check and
                // shows it again at the next, so it stays visible. scrollY 100 and oldScrollY 80
                // leaves it hidden. scrollY 3 and oldScrollY 0 matches none of the checks, so the
                // visibility does not change.
                if (scrollY > 5){
                    toolbarLayout.setVisibility(View.GONE);
                }
                if (scrollY < oldScrollY){
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
                if (scrollY == 0){
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Every row uses the same settings. Nested scrolling is turned off so the outer
        // NestedScrollView handles vertical scrolling, and the horizontal LinearLayoutManager lays
        // items out in a single row.
        latestRecycler.setHasFixedSize(false);
        latestRecycler.setNestedScrollingEnabled(false);
        latestRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        latestRecycler.addItemDecoration(itemDecoration);

        // This row gets no SpacingItemDecoration, unlike every other row here, so its items sit
        // without the item_offset gap.
        homeRecycler.setHasFixedSize(false);
        homeRecycler.setNestedScrollingEnabled(false);
        homeRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        mostViewRecycler.setHasFixedSize(false);
        mostViewRecycler.setNestedScrollingEnabled(false);
        mostViewRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mostViewRecycler.addItemDecoration(itemDecoration);

        topTenRecycler.setHasFixedSize(false);
        topTenRecycler.setNestedScrollingEnabled(false);
        topTenRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        topTenRecycler.addItemDecoration(itemDecoration);

        actionRecycler.setHasFixedSize(false);
        actionRecycler.setNestedScrollingEnabled(false);
        actionRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        actionRecycler.addItemDecoration(itemDecoration);

        storyTrueRecycler.setHasFixedSize(false);
        storyTrueRecycler.setNestedScrollingEnabled(false);
        storyTrueRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        storyTrueRecycler.addItemDecoration(itemDecoration);

        dcMovieRecycler.setHasFixedSize(false);
        dcMovieRecycler.setNestedScrollingEnabled(false);
        dcMovieRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        dcMovieRecycler.addItemDecoration(itemDecoration);

        trueStoryRecycler.setHasFixedSize(false);
        trueStoryRecycler.setNestedScrollingEnabled(false);
        trueStoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        trueStoryRecycler.addItemDecoration(itemDecoration);

        homeActionRecycler.setHasFixedSize(false);
        homeActionRecycler.setNestedScrollingEnabled(false);
        homeActionRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        homeActionRecycler.addItemDecoration(itemDecoration);

        homeComedyRecycler.setHasFixedSize(false);
        homeComedyRecycler.setNestedScrollingEnabled(false);
        homeComedyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        homeComedyRecycler.addItemDecoration(itemDecoration);

        recentRecycler.setHasFixedSize(false);
        recentRecycler.setNestedScrollingEnabled(false);
        recentRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recentRecycler.addItemDecoration(itemDecoration);

        myListRecycler.setHasFixedSize(false);
        myListRecycler.setNestedScrollingEnabled(false);
        myListRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        myListRecycler.addItemDecoration(itemDecoration);

        trendingRecycler.setHasFixedSize(false);
        trendingRecycler.setNestedScrollingEnabled(false);
        trendingRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        trendingRecycler.addItemDecoration(itemDecoration);

        genreRecycler.setHasFixedSize(false);
        genreRecycler.setNestedScrollingEnabled(false);
        genreRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        genreRecycler.addItemDecoration(itemDecoration);

        // Fills the recent row from the database right away, before any network work, so it can
        // show even when offline.
        recentChannels = recentRepository.getRecentWatches();
        if (!recentChannels.isEmpty()){
            // The row appears only when the static playStatus from SplashActivity equals the
            // literal "ada". For any other value the row is hidden even if history exists. A null
            // playStatus would throw here, so SplashActivity must set it before this fragment is
            // created.
            if (SplashActivity.playStatus.equals("ada")){
                recentLayout.setVisibility(View.VISIBLE);
                recentAdapter = new RecentAdapter(getActivity(), recentChannels);
                recentRecycler.setAdapter(recentAdapter);
            }else{
                recentLayout.setVisibility(View.GONE);
            }
        }else{
            // With no history, both the container and the list are hidden. onResume shows both
            // again once entries exist.
            recentLayout.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.GONE);
        }


        // The banner is only ever shown here, never hidden. Its initial state therefore comes from
        // the layout file.
        if(SplashActivity.updateTitle.equals("ada"))  {
            updateLayout.setVisibility(View.VISIBLE);
        }

        // The "later" text appears only under the same literal comparison, this time against
        // cancelButtonText.
        if(SplashActivity.cancelButtonText.equals("ada"))  {
            laterTextView.setVisibility(View.VISIBLE);
        }

        // Tapping "later" makes the banner INVISIBLE rather than GONE, so its space in the layout
        // stays.
        laterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The banner text, button label and link all come from static fields in SplashActivity.
        // Those fields must be set before this view is created.
        updateTitleView.setText(SplashActivity.textMessage);
        updateButton.setText(SplashActivity.buttonMessage);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the link with ACTION_VIEW, so the system picks an app that can handle that
                // URI.
                Intent updateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SplashActivity.linkMessage));
                startFragmentActivity(HomeFragment.this, updateIntent);
            }
        });

        // Both shortcut rows open a separate full-list activity through the shared helper below.
        newReleaseLayout.setOnClickListener(view -> {
            Intent newAdded = new Intent(getContext(), NewAddedActivity.class);
            startFragmentActivity(HomeFragment.this, newAdded);
        });

        mostViewLayout.setOnClickListener(view -> {
            Intent mostViewed = new Intent(getContext(), MostWatchedActivity.class);
            startFragmentActivity(HomeFragment.this, mostViewed);
        });

        // Binds the favourites row if it has entries. The visibility of myListLayout is not
        // changed here; onResume sets it, and onResume runs after onCreateView in the fragment
        // lifecycle.
        myListChannels = myListRepository.getFavourites();
        if (!myListChannels.isEmpty()){
            channelAdapter = new HomeMovieAdapter(getActivity(), myListChannels);
            myListRecycler.setAdapter(channelAdapter);
        }

        // Without a connection the loader never starts, so the shimmer keeps running and only the
        // local rows get data.
        if (NetworkUtil.isNetworkAvailable(getActivity())) {
            new HomeDataLoader().execute(ApiConfig.homeUrl);
        }

        return root;
    }

    /**
     * Shared launcher used by every click path in this class. It writes a fixed tag string through
     * Logger.d, then starts the intent from the given fragment.
     */
    public static void startFragmentActivity(Fragment currentFragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns after the log call without starting anything.
        if (intent == null)
            return;

        currentFragment.startActivity(intent);
    }

    /**
     * Runs each time the fragment returns to the foreground, including right after onCreateView,
     * so the first display builds the recent and favourites adapters twice. Rebuilding the
     * adapters from a fresh query here keeps both rows in step with changes made on other screens.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        // Same rule as in onCreateView, except that recentRecycler is also made VISIBLE here. That
        // undoes the GONE set by onCreateView when the history was empty.
        recentChannels = recentRepository.getRecentWatches();
        if (!recentChannels.isEmpty()){
            if (SplashActivity.playStatus.equals("ada")){
                recentLayout.setVisibility(View.VISIBLE);
                recentRecycler.setVisibility(View.VISIBLE);
                recentAdapter = new RecentAdapter(getActivity(), recentChannels);
                recentRecycler.setAdapter(recentAdapter);
            }else{
                recentLayout.setVisibility(View.GONE);
                recentRecycler.setVisibility(View.GONE);
            }
        }else{
            recentLayout.setVisibility(View.GONE);
            recentRecycler.setVisibility(View.GONE);
        }

        // Unlike onCreateView, this sets both myListLayout and myListRecycler visible or gone. An
        // empty favourites table therefore hides the row completely.
        myListChannels = myListRepository.getFavourites();
        if (!myListChannels.isEmpty()){
            myListLayout.setVisibility(View.VISIBLE);
            myListRecycler.setVisibility(View.VISIBLE);
            channelAdapter = new HomeMovieAdapter(getActivity(), myListChannels);
            myListRecycler.setAdapter(channelAdapter);
        }else {
            myListLayout.setVisibility(View.GONE);
            myListRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the home JSON in the background and fills the fragment's lists. It is an inner class,
     * so it reaches the fragment's fields and getters directly. onPreExecute and onPostExecute run
     * on the main thread and doInBackground runs on a worker thread, which is why all view changes
     * happen only in the two outer callbacks.
     */
    @SuppressLint("StaticFieldLeak")
    public class HomeDataLoader extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The data layout goes GONE and the shimmer VISIBLE for the length of the request.
            dataLayout.setVisibility(View.GONE);
            shimmerLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            return NetworkUtil.fetchData(params[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty result returns before the shimmer is hidden. The placeholder stays,
            // and no row is bound.
            if (result == null || result.length() == 0) {
                return;
            }
            // The placeholder is swapped for the content before parsing. A parse error therefore
            // still shows the data layout, with whatever rows were filled before it.
            shimmerLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            JSONObject mainJson;

            try {
                mainJson = new JSONObject(result);
                // Every array is read from this single wrapper object, not from the top level of
                // the response.
                JSONObject json = mainJson.getJSONObject("GTEMPAT");

                JSONArray jsonCategories = json.getJSONArray("categorylist");
                for (int i = 0; i < jsonCategories.length(); i++) {
                    JSONObject jo = jsonCategories.getJSONObject(i);
                    Option category = new Option();
                    // The id becomes the Option index and the name becomes its label. Any element
                    // missing one of the three keys read here throws and ends all parsing.
                    category.setIndex(jo.getInt("cid"));
                    category.setLabel(jo.getString("category_name"));
                    jo.getString("category_image");
                    categories.add(category);
                }

                // Elements of "popular_channels" go to homeChannels, which setupAdapters binds to
                // homeRecycler through HomeMovieAdapter2. The same nineteen fields are copied from
                // each element in every movie loop, and they all use getString except the integer
                // id.
                JSONArray jsonMovies = json.getJSONArray("popular_channels");
                for (int i = 0; i < jsonMovies.length(); i++) {
                    JSONObject jo = jsonMovies.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    // The getters return the fragment's own list, so this add fills the very list
                    // that setupAdapters later hands to an adapter.
                    getHomeChannels(HomeFragment.this).add(movieInfo);
                }
                // "top10today" fills topTenChannels, which is shown through MostWatchedAdapter in
                // topTenRecycler.
                JSONArray jsonMoviesTop = json.getJSONArray("top10today");
                for (int i = 0; i < jsonMoviesTop.length(); i++) {
                    JSONObject jo = jsonMoviesTop.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getTopTenChannels(HomeFragment.this).add(movieInfo);
                }
                // "popular" fills trendingChannels, not homeChannels, and that list ends up in
                // trendingRecycler through TrendingMoviesAdapter.
                JSONArray jsonMoviesPop = json.getJSONArray("popular");
                for (int i = 0; i < jsonMoviesPop.length(); i++) {
                    JSONObject jo = jsonMoviesPop.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    // Only the "popular" and "toppicksforyou" sections read "image_backdrophome".
                    // Entries in every other list leave homeBackdrop unset.
                    movieInfo.setHomeBackdrop(jo.getString("image_backdrophome"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getTrendingChannels(HomeFragment.this).add(movieInfo);
                }
                // "new_channels" fills latestChannels, the first row that setupAdapters binds.
                JSONArray jsonMoviesNew = json.getJSONArray("new_channels");
                for (int i = 0; i < jsonMoviesNew.length(); i++) {
                    JSONObject jo = jsonMoviesNew.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getLatestChannels(HomeFragment.this).add(movieInfo);
                }
                // "mostwatch_channels" fills mostViewedChannels, which is shown through
                // MostWatchedAdapter2.
                JSONArray jsonMovies2 = json.getJSONArray("mostwatch_channels");
                for (int i = 0; i < jsonMovies2.length(); i++) {
                    JSONObject jo = jsonMovies2.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getMostViewedChannels(HomeFragment.this).add(movieInfo);
                }
                // "superheromovies" fills actionChannels, which is shown in actionRecycler.
                JSONArray jsonActionMovies = json.getJSONArray("superheromovies");
                for (int i = 0; i < jsonActionMovies.length(); i++) {
                    JSONObject jo = jsonActionMovies.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getActionChannels(HomeFragment.this).add(movieInfo);
                }
                // "moviessetinsouthkorea" fills dcMovieChannels, which is shown in
                // dcMovieRecycler.
                JSONArray jsonDcMovies = json.getJSONArray("moviessetinsouthkorea");
                for (int i = 0; i < jsonDcMovies.length(); i++) {
                    JSONObject jo = jsonDcMovies.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getDcMovieChannels(HomeFragment.this).add(movieInfo);
                }
                // "toppicksforyou" fills trueStoryChannels, which appears in trueStoryRecycler
                // through TrendingMoviesAdapter. Along with "popular", it is the only array from
                // which image_backdrophome is read.
                JSONArray jsonMoviesCast = json.getJSONArray("toppicksforyou");
                for (int i = 0; i < jsonMoviesCast.length(); i++) {
                    JSONObject jo = jsonMoviesCast.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setHomeBackdrop(jo.getString("image_backdrophome"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getTrueStoryChannels(HomeFragment.this).add(movieInfo);
                }

                // "topactionmovies" fills homeActionChannels, which is shown in
                // homeActionRecycler.
                JSONArray jsonAction = json.getJSONArray("topactionmovies");
                for (int i = 0; i < jsonAction.length(); i++) {
                    JSONObject jo = jsonAction.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getHomeActionChannels(HomeFragment.this).add(movieInfo);
                }

                // "adventurefantasymovies" fills homeComedyChannels, which is shown in
                // homeComedyRecycler.
                JSONArray jsonComedy = json.getJSONArray("adventurefantasymovies");
                for (int i = 0; i < jsonComedy.length(); i++) {
                    JSONObject jo = jsonComedy.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getHomeComedyChannels(HomeFragment.this).add(movieInfo);
                }

                // "basedontruestory" fills storyTrueChannels, which is bound to storyTrueRecycler.
                // This is a different list from trueStoryChannels above.
                JSONArray jsonStoryTrue = json.getJSONArray("basedontruestory");
                for (int i = 0; i < jsonStoryTrue.length(); i++) {
                    JSONObject jo = jsonStoryTrue.getJSONObject(i);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setMovieId(jo.getInt("id"));
                    movieInfo.setTitle(jo.getString("channel_title"));
                    movieInfo.setUrl(jo.getString("channel_url"));
                    movieInfo.setUrlFile(jo.getString("linkfile"));
                    movieInfo.setSubtitle(jo.getString("channel_subtitle"));
                    movieInfo.setDescription(jo.getString("channel_desc"));
                    movieInfo.setYear(jo.getString("year"));
                    movieInfo.setImageTmdb(jo.getString("image_tmdb"));
                    movieInfo.setBgTmdb(jo.getString("image_backdrop"));
                    movieInfo.setImdbRating(jo.getString("imdbrating"));
                    movieInfo.setEmbedUrl(jo.getString("channel_urlembed"));
                    movieInfo.setRated(jo.getString("rated"));
                    movieInfo.setRuntime(jo.getString("runtime"));
                    movieInfo.setDirector(jo.getString("director"));
                    movieInfo.setActors(jo.getString("stars"));
                    movieInfo.setWriter(jo.getString("writer"));
                    movieInfo.setCountry(jo.getString("country"));
                    movieInfo.setGenre(jo.getString("category_name"));
                    movieInfo.setCatId(jo.getString("cat_id"));
                    getStoryTrueChannels(HomeFragment.this).add(movieInfo);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after parsing whatever its outcome, so every row gets an adapter. A row whose
            // array was never reached gets an adapter over an empty list.
            setupAdapters(HomeFragment.this);
        }
    }

    // Binds every parsed list to its row on the home screen
    public static void setupAdapters(HomeFragment fragment) {
        // Each call builds a new adapter over the list as it stands now, so rows show data only if
        // this runs after parsing. The shared adapter fields are overwritten as it goes, which
        // leaves channelAdapter and listAdapter holding only the last adapter assigned to each.
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.latestChannels);
        fragment.latestRecycler.setAdapter(fragment.channelAdapter);
        fragment.homeAdapter = new HomeMovieAdapter2(fragment.getActivity(), fragment.homeChannels);
        fragment.homeRecycler.setAdapter(fragment.homeAdapter);
        fragment.mostViewAdapter = new MostWatchedAdapter2(fragment.getActivity(), fragment.mostViewedChannels);
        fragment.mostViewRecycler.setAdapter(fragment.mostViewAdapter);
        fragment.topTenAdapter = new MostWatchedAdapter(fragment.getActivity(), fragment.topTenChannels);
        fragment.topTenRecycler.setAdapter(fragment.topTenAdapter);
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.actionChannels);
        fragment.actionRecycler.setAdapter(fragment.channelAdapter);
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.dcMovieChannels);
        fragment.dcMovieRecycler.setAdapter(fragment.channelAdapter);
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.storyTrueChannels);
        fragment.storyTrueRecycler.setAdapter(fragment.channelAdapter);
        // trueStoryRecycler uses TrendingMoviesAdapter while storyTrueRecycler above uses
        // HomeMovieAdapter. The two rows are therefore laid out differently even though their
        // names are close.
        fragment.listAdapter = new TrendingMoviesAdapter(fragment.getActivity(), fragment.trueStoryChannels);
        fragment.trueStoryRecycler.setAdapter(fragment.listAdapter);
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.homeActionChannels);
        fragment.homeActionRecycler.setAdapter(fragment.channelAdapter);
        fragment.channelAdapter = new HomeMovieAdapter(fragment.getActivity(), fragment.homeComedyChannels);
        fragment.homeComedyRecycler.setAdapter(fragment.channelAdapter);
        fragment.genreAdapter = new GenreAdapter(fragment.getActivity(), fragment.categories);
        fragment.genreRecycler.setAdapter(fragment.genreAdapter);
        // This assignment comes last, so listAdapter ends up referring to the trending row's
        // adapter.
        fragment.listAdapter = new TrendingMoviesAdapter(fragment.getActivity(), fragment.trendingChannels);
        fragment.trendingRecycler.setAdapter(fragment.listAdapter);
    }

    /**
     * The getters return the raw list object, not a copy, and the loader appends to it. They
     * return a raw ArrayList, so callers add without type checks.
     */
    public static ArrayList getTrueStoryChannels(HomeFragment fragment) {
        return fragment.trueStoryChannels;
    }

    public static ArrayList getHomeActionChannels(HomeFragment fragment) {
        return fragment.homeActionChannels;
    }

    public static ArrayList getHomeComedyChannels(HomeFragment fragment) {
            return fragment.homeComedyChannels;
    }

    public static ArrayList getHomeChannels(HomeFragment fragment) {
        return fragment.homeChannels;
    }

    public static ArrayList getStoryTrueChannels(HomeFragment fragment) {
        return fragment.storyTrueChannels;
    }

    public static ArrayList getTopTenChannels(HomeFragment fragment) {
        return fragment.topTenChannels;
    }

    public static ArrayList getTrendingChannels(HomeFragment fragment) {
        return fragment.trendingChannels;
    }

    public static ArrayList getLatestChannels(HomeFragment fragment) {
        return fragment.latestChannels;
    }

    public static ArrayList getMostViewedChannels(HomeFragment fragment) {
        return fragment.mostViewedChannels;
    }

    public static ArrayList getActionChannels(HomeFragment fragment) {
        return fragment.actionChannels;
    }

    public static ArrayList getDcMovieChannels(HomeFragment fragment) {
        return fragment.dcMovieChannels;
    }

    /**
     * An empty query is replaced by the home string resource before the check. The clear button is
     * hidden and the bar takes focus only when the resulting text is empty; otherwise the button
     * is shown. The bar always ends up showing the resulting text. A null query throws on the
     * equals call.
     */
    public static void setSearchQuery(HomeFragment fragment, String query) {
        String newQuery = query.equals("") ? fragment.getResources().getString(R.string.home) : query;
        if (newQuery.equals("")) {
            fragment.clearSearchButton.setVisibility(View.INVISIBLE);
            fragment.searchBar.requestFocus();
        } else {
            fragment.clearSearchButton.setVisibility(View.VISIBLE);
        }
        // Setting the text after the visibility change means the bar always shows the value that
        // was just checked.
        fragment.searchBar.setText(newQuery);
    }

    /**
     * Reads the bar's current text as it is, even if empty, and opens SearchActivity with it under
     * the extra key "search". SearchActivity must read that same key.
     */
    public static void startSearch(HomeFragment fragment) {
        String s = fragment.searchBar.getText().toString();
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra("search", s);
        startFragmentActivity(fragment, intent);
    }

}
