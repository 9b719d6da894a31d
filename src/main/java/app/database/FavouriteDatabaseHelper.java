package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.MovieInfo;

import java.util.ArrayList;

/**
 * Favourites table has no primary key, so one id can be stored more than once. isFavourite then
 * still reports true, and removeFavourite deletes every copy.
 */
public class FavouriteDatabaseHelper extends SQLiteOpenHelper {

    public FavouriteDatabaseHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards all saved favourites.
        super(context, "dbfavorit.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourite(id INTEGER,title TEXT,cat_id TEXT,year TEXT,runtime TEXT,url TEXT,urlfile TEXT,subtitle TEXT,embed TEXT,actors TEXT,writer TEXT,country TEXT,imagetmdb TEXT,bgtmdb TEXT,rated TEXT,rating TEXT,genre TEXT,director TEXT,description TEXT,subtitlelist TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop then recreate: no rows are carried across a version change.
        db.execSQL("DROP TABLE IF EXISTS favourite");
        db.execSQL("CREATE TABLE favourite(id INTEGER,title TEXT,cat_id TEXT,year TEXT,runtime TEXT,url TEXT,urlfile TEXT,subtitle TEXT,embed TEXT,actors TEXT,writer TEXT,country TEXT,imagetmdb TEXT,bgtmdb TEXT,rated TEXT,rating TEXT,genre TEXT,director TEXT,description TEXT,subtitlelist TEXT)");
    }

    public ArrayList<MovieInfo> getFavourites() {
        ArrayList<MovieInfo> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT *  FROM favourite ORDER BY id DESC", null);
        // An empty table skips the loop and returns an empty list, never null.
        if (rawQuery.moveToFirst()) {
            do {
                MovieInfo MovieInfo = new MovieInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a
                // column, so these names must match the CREATE statement.
                MovieInfo.movieId = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("id"));
                MovieInfo.title = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"));
                MovieInfo.urlFile = rawQuery.getString(rawQuery.getColumnIndexOrThrow("urlfile"));
                MovieInfo.year = rawQuery.getString(rawQuery.getColumnIndexOrThrow("year"));
                MovieInfo.url = rawQuery.getString(rawQuery.getColumnIndexOrThrow("url"));
                MovieInfo.subtitle = rawQuery.getString(rawQuery.getColumnIndexOrThrow("subtitle"));
                MovieInfo.genre = rawQuery.getString(rawQuery.getColumnIndexOrThrow("genre"));
                MovieInfo.country = rawQuery.getString(rawQuery.getColumnIndexOrThrow("country"));
                MovieInfo.actors = rawQuery.getString(rawQuery.getColumnIndexOrThrow("actors"));
                MovieInfo.runtime = rawQuery.getString(rawQuery.getColumnIndexOrThrow("runtime"));
                MovieInfo.imageTmdb = rawQuery.getString(rawQuery.getColumnIndexOrThrow("imagetmdb"));
                MovieInfo.bgTmdb = rawQuery.getString(rawQuery.getColumnIndexOrThrow("bgtmdb"));
                MovieInfo.writer = rawQuery.getString(rawQuery.getColumnIndexOrThrow("writer"));
                MovieInfo.rated = rawQuery.getString(rawQuery.getColumnIndexOrThrow("rated"));
                MovieInfo.imdbRating = rawQuery.getString(rawQuery.getColumnIndexOrThrow("rating"));
                MovieInfo.embedUrl = rawQuery.getString(rawQuery.getColumnIndexOrThrow("embed"));
                MovieInfo.director = rawQuery.getString(rawQuery.getColumnIndexOrThrow("director"));
                MovieInfo.description = rawQuery.getString(rawQuery.getColumnIndexOrThrow("description"));
                MovieInfo.subtitleList = rawQuery.getString(rawQuery.getColumnIndexOrThrow("subtitlelist"));
                MovieInfo.catId = rawQuery.getString(rawQuery.getColumnIndexOrThrow("cat_id"));
                arrayList.add(MovieInfo);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        // Each call opens and closes the database itself, so no connection is held between calls.
        writableDatabase.close();
        return arrayList;
    }

    public void removeFavourite(String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The id is bound as text. The id column's INTEGER affinity converts numeric text, so "42"
        // matches a stored 42.
        writableDatabase.execSQL("DELETE FROM  favourite  WHERE id = ?", new Object[]{id});
        writableDatabase.close();
    }

    /**
     * True when at least one row carries this id.
     */
    public boolean isFavourite(String id) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor rawQuery = writableDatabase.rawQuery("SELECT id FROM favourite WHERE id=? ", new String[]{id});
        boolean found = rawQuery.moveToFirst();
        rawQuery.close();
        writableDatabase.close();
        return found;
    }
}
