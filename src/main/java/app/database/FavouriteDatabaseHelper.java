/*
 * Stores favourite movies in a SQLite table whose columns mirror MovieInfo fields, and supports
 * listing, deleting and checking entries. getFavourites turns every row into a MovieInfo with the
 * largest id first, while removeFavourite and isFavourite match rows by id. Each method opens its
 * own database handle and closes it before returning, so no handle stays open between calls.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.MovieInfo;

import java.util.ArrayList;

public class FavouriteDatabaseHelper extends SQLiteOpenHelper {

    public FavouriteDatabaseHelper(Context context) {
        super(context, "dbfavorit.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column has no key or unique constraint, so one id can appear in several rows;
        // isFavourite then still returns true, and removeFavourite deletes all of them.
        db.execSQL("CREATE TABLE favourite(id INTEGER,title TEXT,cat_id TEXT,year TEXT,runtime TEXT,url TEXT,urlfile TEXT,subtitle TEXT,embed TEXT,actors TEXT,writer TEXT,country TEXT,imagetmdb TEXT,bgtmdb TEXT,rated TEXT,rating TEXT,genre TEXT,director TEXT,description TEXT,subtitlelist TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored favourite and leaves an empty table with the same
        // columns.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("CREATE TABLE favourite(id INTEGER,title TEXT,cat_id TEXT,year TEXT,runtime TEXT,url TEXT,urlfile TEXT,subtitle TEXT,embed TEXT,actors TEXT,writer TEXT,country TEXT,imagetmdb TEXT,bgtmdb TEXT,rated TEXT,rating TEXT,genre TEXT,director TEXT,description TEXT,subtitlelist TEXT)");
    }

    public ArrayList<MovieInfo> getFavourites() {
        ArrayList<MovieInfo> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Sorting by id descending returns rows with ids 3, 10 and 7 as 10, 7, 3.
        Cursor rawQuery = writableDatabase.rawQuery("SELECT *  FROM favourite ORDER BY id DESC", null);
        // On an empty table moveToFirst is false, so the loop is skipped and an empty list, not
        // null, is returned.
        if (rawQuery.moveToFirst()) {
            do {
                MovieInfo movie = new MovieInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if a named column is
                // absent, so a schema change that removes a column fails here instead of leaving
                // fields null.
                movie.movieId = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("id"));
                movie.title = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"));
                movie.urlFile = rawQuery.getString(rawQuery.getColumnIndexOrThrow("urlfile"));
                movie.year = rawQuery.getString(rawQuery.getColumnIndexOrThrow("year"));
                movie.url = rawQuery.getString(rawQuery.getColumnIndexOrThrow("url"));
                movie.subtitle = rawQuery.getString(rawQuery.getColumnIndexOrThrow("subtitle"));
                movie.genre = rawQuery.getString(rawQuery.getColumnIndexOrThrow("genre"));
                movie.country = rawQuery.getString(rawQuery.getColumnIndexOrThrow("country"));
                movie.actors = rawQuery.getString(rawQuery.getColumnIndexOrThrow("actors"));
                movie.runtime = rawQuery.getString(rawQuery.getColumnIndexOrThrow("runtime"));
                movie.imageTmdb = rawQuery.getString(rawQuery.getColumnIndexOrThrow("imagetmdb"));
                movie.bgTmdb = rawQuery.getString(rawQuery.getColumnIndexOrThrow("bgtmdb"));
                movie.writer = rawQuery.getString(rawQuery.getColumnIndexOrThrow("writer"));
                movie.rated = rawQuery.getString(rawQuery.getColumnIndexOrThrow("rated"));
                // Some column names differ from field names: rating fills imdbRating, and embed
                // fills embedUrl.
                movie.imdbRating = rawQuery.getString(rawQuery.getColumnIndexOrThrow("rating"));
                movie.embedUrl = rawQuery.getString(rawQuery.getColumnIndexOrThrow("embed"));
                movie.director = rawQuery.getString(rawQuery.getColumnIndexOrThrow("director"));
                movie.description = rawQuery.getString(rawQuery.getColumnIndexOrThrow("description"));
                movie.subtitleList = rawQuery.getString(rawQuery.getColumnIndexOrThrow("subtitlelist"));
                movie.catId = rawQuery.getString(rawQuery.getColumnIndexOrThrow("cat_id"));
                arrayList.add(movie);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        writableDatabase.close();
        return arrayList;
    }

    public void removeFavourite(String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The id string is bound as a parameter; because the column has INTEGER affinity, SQLite
        // converts a numeric string such as "42" so that it matches id 42. An id with no matching
        // row deletes nothing and raises no error.
        writableDatabase.execSQL("DELETE FROM  favourite  WHERE id = ?", new Object[]{id});
        writableDatabase.close();
    }

    public boolean isFavourite(String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT id FROM favourite WHERE id=? ", new String[]{id});
        // This is true when at least one row matches; the id value itself is never read.
        boolean found = rawQuery.moveToFirst();
        rawQuery.close();
        writableDatabase.close();
        return found;
    }
}
