/*
 * Keeps a per-movie watch record in a SQLite table that has an autoincrement row key and a
 * separate movie id. getRecentWatches lists every record with the newest row first.
 * getDurationMovie and getFullDurationMovie each look up one stored value for a movie and also
 * keep it in the matching public field. removeRecentWatch deletes records by movie id, and every
 * method opens and closes its own database handle.
 */
package app.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.MovieInfo;

import java.util.ArrayList;

public class RecentWatchDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the last value read. Each is null when its last lookup found no row.
     */
    public String durationMovie;
    /**
     * Only getFullDurationMovie sets this, just as only getDurationMovie sets durationMovie, so
     * reading either field before its getter has run gives null.
     */
    public String fullDurationMovie;

    public RecentWatchDatabaseHelper(Context context) {
        super(context, "dbrecenmovi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // idmovie has no unique constraint, so one movie can have several rows; the two lookups
        // take the first row the query returns, and removeRecentWatch deletes them all.
        db.execSQL("CREATE TABLE recentwatch(id INTEGER PRIMARY KEY AUTOINCREMENT,idmovie INTEGER,title TEXT,durationmovie TEXT,image TEXT,fulldurationmovie TEXT,url TEXT,subtitle TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS recentwatch");
        db.execSQL("CREATE TABLE recentwatch(id INTEGER PRIMARY KEY AUTOINCREMENT,idmovie INTEGER,title TEXT,durationmovie TEXT,image TEXT,fulldurationmovie TEXT,url TEXT,subtitle TEXT)");
    }

    public ArrayList<MovieInfo> getRecentWatches() {
        ArrayList<MovieInfo> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The autoincrement id grows with each insert, so this lists the most recently inserted
        // rows first.
        Cursor rawQuery = writableDatabase.rawQuery("SELECT *  FROM recentwatch ORDER BY id DESC", null);
        if (rawQuery.moveToFirst()) {
            do {
                MovieInfo movie = new MovieInfo();
                // The movie id comes from idmovie, not from the row key id, and the image column
                // fills imageTmdb.
                movie.movieId = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("idmovie"));
                movie.title = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"));
                movie.durationMovie = rawQuery.getString(rawQuery.getColumnIndexOrThrow("durationmovie"));
                movie.imageTmdb = rawQuery.getString(rawQuery.getColumnIndexOrThrow("image"));
                movie.fullDurationMovie = rawQuery.getString(rawQuery.getColumnIndexOrThrow("fulldurationmovie"));
                movie.url = rawQuery.getString(rawQuery.getColumnIndexOrThrow("url"));
                movie.subtitle = rawQuery.getString(rawQuery.getColumnIndexOrThrow("subtitle"));
                arrayList.add(movie);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        writableDatabase.close();
        return arrayList;
    }

    /**
     * The annotation silences the lint warning that getColumnIndex may return -1; the query always
     * selects the column being read.
     */
    @SuppressLint("Range")
    public String getDurationMovie(String movieId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // String.valueOf returns the same text for a String and "null" for a null movieId, and
        // "null" matches no integer idmovie.
        Cursor rawQuery = writableDatabase.rawQuery("SELECT durationmovie FROM recentwatch WHERE idmovie=?", new String[]{String.valueOf(movieId)});
        // Resetting the field before the lookup makes a missing row return null instead of the
        // previous lookup's value.
        durationMovie = null;
        if (rawQuery.moveToFirst()) {
            durationMovie = rawQuery.getString(rawQuery.getColumnIndex("durationmovie"));
        }
        rawQuery.close();
        writableDatabase.close();
        return durationMovie;
    }

    @SuppressLint("Range")
    public String getFullDurationMovie(String movieId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT fulldurationmovie FROM recentwatch WHERE idmovie=?", new String[]{String.valueOf(movieId)});
        // Cleared for the same reason as in getDurationMovie, so a movie with no row yields null.
        fullDurationMovie = null;
        if (rawQuery.moveToFirst()) {
            fullDurationMovie = rawQuery.getString(rawQuery.getColumnIndex("fulldurationmovie"));
        }
        rawQuery.close();
        writableDatabase.close();
        return fullDurationMovie;
    }

    public void removeRecentWatch(String movieId) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // This deletes every row for that movie id; an id with no rows changes nothing.
        writableDatabase.execSQL("DELETE FROM  recentwatch  WHERE idmovie = ?", new Object[]{movieId});
        writableDatabase.close();
    }
}
