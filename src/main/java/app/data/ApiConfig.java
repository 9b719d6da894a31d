package app.data;

import app.util.TextFormatter;

import java.io.Serializable;

public class ApiConfig implements Serializable {
    /**
     * Not final, but the URLs below are built from its value when the class initializes.
     * Reassigning it later does not change them.
     */
    public static String baseUrl = "https://service.example/apiroot/";

    public static final String settingsUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "apijoin/jafsettingaldov3.json");
    /**
     * This string is identical to apiQueryUrl.
     */
    public static final String apiUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?");
    /**
     * URLs ending in "=" expect the caller to append the id or query value.
     */
    public static final String channelUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?channel_id=");
    public static final String homeUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?home");
    public static final String domainCheckUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?checkdomain=");
    public static final String appDetailsUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?app_details");
    public static final String requestUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?request");
    public static final String trailerUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?trailerlist=");
    public static final String categoryUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?cat_id=");
    public static final String reportUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?report");
    public static final String searchUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?search=");
    public static final String actorMoviesUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?get_actor_movies=");
    public static final String apiQueryUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?");
    public static final String actorUrl = TextFormatter.concat(new StringBuilder(), baseUrl, "api/apigt59new.php?getactor=");
    public static int counter = 0;
}
