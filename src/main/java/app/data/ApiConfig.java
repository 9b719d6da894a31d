/*
 * Holds the server address and the request URLs built from it as static fields that other classes
 * read directly. Each final URL is concatenated from baseUrl once, when the class is initialised,
 * so reassigning baseUrl afterwards leaves those URLs unchanged.
 */
package app.data;

import java.io.Serializable;

public class ApiConfig implements Serializable {
    public static String baseUrl = "https://service.example/apiroot/";

    public static final String settingsUrl = baseUrl + "apijoin/jafsettingaldov3.json";
    /**
     * apiUrl and apiQueryUrl hold the same string. The endpoints that end in '=' take a value
     * appended straight after them.
     */
    public static final String apiUrl = baseUrl + "api/apigt59new.php?";
    public static final String channelUrl = baseUrl + "api/apigt59new.php?channel_id=";
    public static final String homeUrl = baseUrl + "api/apigt59new.php?home";
    public static final String domainCheckUrl = baseUrl + "api/apigt59new.php?checkdomain=";
    public static final String appDetailsUrl = baseUrl + "api/apigt59new.php?app_details";
    public static final String requestUrl = baseUrl + "api/apigt59new.php?request";
    public static final String trailerUrl = baseUrl + "api/apigt59new.php?trailerlist=";
    public static final String categoryUrl = baseUrl + "api/apigt59new.php?cat_id=";
    public static final String reportUrl = baseUrl + "api/apigt59new.php?report";
    public static final String searchUrl = baseUrl + "api/apigt59new.php?search=";
    public static final String actorMoviesUrl = baseUrl + "api/apigt59new.php?get_actor_movies=";
    public static final String apiQueryUrl = baseUrl + "api/apigt59new.php?";
    public static final String actorUrl = baseUrl + "api/apigt59new.php?getactor=";
    public static int counter = 0;
}
