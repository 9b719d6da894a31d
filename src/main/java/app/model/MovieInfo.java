/*
 * Carries one movie's fields for the list adapters. The adapters show the title, year and poster
 * path, and send most of the other fields to the detail screen as intent extras.
 */
package app.model;

/**
 * Plain holder for one movie's data. All fields are public and most are strings, including year,
 * rating and runtime. Setters only assign, with no checks. subtitleList, durationMovie,
 * fullDurationMovie, trailer, download and quality have no setters and are written directly.
 */
public class MovieInfo {

    public String bgTmdb;
    /**
     * Not among the extras the adapters put into the detail intent.
     */
    public String homeBackdrop;
    public String catId;
    public String genre;
    public String title;
    public String subtitle;
    public String url;
    /**
     * Shown as is in the list rows and sent unchanged as the Year extra.
     */
    public String year;
    public String country;
    public String description;
    public String director;
    public String embedUrl;
    public String urlFile;
    public String imdbRating;
    /**
     * Appended directly to the adapters' poster base URL, which already ends in a slash, so a
     * leading slash here would give a double slash.
     */
    public String imageTmdb;
    public String rated;
    public String runtime;
    public String actors;
    public String writer;
    public String trailer;
    /**
     * The only numeric field; the adapters send it to the detail screen as decimal text.
     */
    public int movieId;
    public String download;
    public String quality;

    /**
     * These three fields, like homeBackdrop, are not sent in the adapters' detail intent.
     */
    public String subtitleList;
    public String durationMovie;
    public String fullDurationMovie;

    /**
     * Leaves every String null and movieId at 0 until setters or direct writes fill them.
     */
    public MovieInfo() {}

    public void setMovieId(int movieId) {
        this.movieId = movieId;
    }

    public void setBgTmdb(String bgTmdb) {
        this.bgTmdb = bgTmdb;
    }

    public void setHomeBackdrop(String homeBackdrop) {
        this.homeBackdrop = homeBackdrop;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setEmbedUrl(String embedUrl) {
        this.embedUrl = embedUrl;
    }

    public void setUrlFile(String urlFile) {
        this.urlFile = urlFile;
    }

    public void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public void setImageTmdb(String imageTmdb) {this.imageTmdb = imageTmdb;}

    public void setRated(String rated) { this.rated = rated; }

    public void setRuntime(String runtime) { this.runtime = runtime; }

    public void setActors(String actors) { this.actors = actors; }

    public void setWriter(String writer) { this.writer = writer; }
}
