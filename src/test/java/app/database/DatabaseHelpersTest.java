/*
 * Tests the subtitle, favourite and recent-watch SQLite helpers. Each test writes raw rows into
 * the helper's writable database with ContentValues keyed by column name. It then reads them back
 * only through the helper's own query, count and remove methods. This pins down both the table and
 * column names and how columns map onto Tag and MovieInfo fields.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import app.model.MovieInfo;
import app.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void subtitlesAreListedCountedAndCleared() {
        SubtitleDatabaseHelper db = new SubtitleDatabaseHelper(context);
        assertEquals(0, db.getCount());
        // Two rows go in as English then Korean, and the index checks below require getSubtitles
        // to return them in that order.
        for (String[] row : new String[][]{{"English", "https://s.example/e.srt"}, {"Korean", "https://s.example/k.srt"}}) {
            ContentValues values = new ContentValues();
            values.put("title", row[0]);
            values.put("url", row[1]);
            db.getWritableDatabase().insert("subtitle", null, values);
        }
        // getCount goes from 0 to 2 and, after clearSubtitles, back to 0, while getSubtitles then
        // returns an empty list rather than null.
        assertEquals(2, db.getCount());
        List<Tag> tags = db.getSubtitles();
        assertEquals("English", tags.get(0).key);
        assertEquals("https://s.example/e.srt", tags.get(0).value);
        assertEquals("Korean", tags.get(1).key);
        db.clearSubtitles();
        assertEquals(0, db.getCount());
        assertTrue(db.getSubtitles().isEmpty());
    }

    /**
     * Inserts one favourite whose embed link is built from the id, so the read-back value can be
     * checked, with cat_id "1,7" and a NULL subtitlelist.
     */
    static void favourite(FavouriteDatabaseHelper db, String id, String title) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("embed", "https://vudeo.net/" + id + ".html");
        values.put("cat_id", "1,7");
        // The cast selects the String overload of put, so the column holds SQL NULL and
        // subtitleList reads back as null.
        values.put("subtitlelist", (String) null);
        db.getWritableDatabase().insert("favourite", null, values);
    }

    @Test
    public void favouritesAreListedByIdDescendingFoundAndRemoved() {
        FavouriteDatabaseHelper db = new FavouriteDatabaseHelper(context);
        favourite(db, "3", "Moonlit Caravan");
        favourite(db, "12", "Twelve");
        favourite(db, "1", "Iron Harbor");
        // Ids go in as 3, 12, 1 and come back as 12, 3, 1. That is numeric descending, since a
        // text sort descending would give 3, 12, 1.
        List<MovieInfo> list = db.getFavourites();
        assertEquals(3, list.size());
        assertEquals(12, list.get(0).movieId);
        assertEquals("Moonlit Caravan", list.get(1).title);
        assertEquals("https://vudeo.net/3.html", list.get(1).embedUrl);
        assertEquals("1,7", list.get(1).catId);
        assertNull(list.get(1).subtitleList);
        assertEquals(1, list.get(2).movieId);

        // Ids are passed as strings; removing 12 leaves 3 a favourite and cuts the list from 3
        // rows to 2.
        assertTrue(db.isFavourite("12"));
        db.removeFavourite("12");
        assertFalse(db.isFavourite("12"));
        assertTrue(db.isFavourite("3"));
        assertEquals(2, db.getFavourites().size());
    }

    /**
     * Inserts one watch row with title "Movie <id>" and poster "/poster<id>.jpg"; position and
     * length go in as longs.
     */
    static void watched(RecentWatchDatabaseHelper db, String id, long position, long duration) {
        ContentValues values = new ContentValues();
        values.put("idmovie", id);
        values.put("title", "Movie " + id);
        values.put("image", "/poster" + id + ".jpg");
        values.put("durationmovie", position);
        values.put("fulldurationmovie", duration);
        db.getWritableDatabase().insert("recentwatch", null, values);
    }

    @Test
    public void recentWatchesAreListedLatestFirstWithPositionsAndRemovedPerMovie() {
        RecentWatchDatabaseHelper db = new RecentWatchDatabaseHelper(context);
        // A lookup for a movie with no row returns null, not an empty string or zero.
        assertNull(db.getDurationMovie("5"));
        watched(db, "5", 60000, 7080000);
        watched(db, "2", 120000, 7860000);
        // Movie 2 was inserted after movie 5 yet is listed first, and its numbers come back as
        // strings with image mapped onto imageTmdb.
        List<MovieInfo> list = db.getRecentWatches();
        assertEquals(2, list.get(0).movieId);
        assertEquals("120000", list.get(0).durationMovie);
        assertEquals("7860000", list.get(0).fullDurationMovie);
        assertEquals("/poster2.jpg", list.get(0).imageTmdb);
        assertEquals(5, list.get(1).movieId);

        // Per-movie lookups return that row's stored values as text, here 60000 and 7080000 for
        // movie 5.
        assertEquals("60000", db.getDurationMovie("5"));
        assertEquals("7080000", db.getFullDurationMovie("5"));
        // a movie with no row after one with a row has no position and no length
        assertNull(db.getDurationMovie("9"));
        assertNull(db.getFullDurationMovie("9"));
        // Removing by id drops movie 5 only, so one row is left and it is movie 2.
        db.removeRecentWatch("5");
        assertEquals(1, db.getRecentWatches().size());
        assertEquals(2, db.getRecentWatches().get(0).movieId);
    }
}
