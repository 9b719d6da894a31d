/*
 * Keeps subtitle entries, each a title and a URL, in a SQLite table. getSubtitles turns every row
 * into a Tag with the title as key and the URL as value, getCount reports how many rows exist, and
 * clearSubtitles empties the table.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Tag;

import java.util.ArrayList;

public class SubtitleDatabaseHelper extends SQLiteOpenHelper {

    public SubtitleDatabaseHelper(Context context) {
        super(context, "dbsubtitle.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE subtitle(id INTEGER,title TEXT,url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS subtitle");
        db.execSQL("CREATE TABLE subtitle(id INTEGER,title TEXT,url TEXT)");
    }

    public ArrayList<Tag> getSubtitles() {
        ArrayList<Tag> arrayList = new ArrayList<>();
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // With no ORDER BY, the rows come back in whatever order SQLite returns them.
        Cursor rawQuery = writableDatabase.rawQuery("SELECT *  FROM subtitle", null);
        if (rawQuery.moveToFirst()) {
            do {
                Tag subtitle = new Tag();
                subtitle.key = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"));
                subtitle.value = rawQuery.getString(rawQuery.getColumnIndexOrThrow("url"));
                arrayList.add(subtitle);
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        writableDatabase.close();
        return arrayList;
    }

    public int getCount() {
        // Counts by loading every row into a cursor instead of using COUNT(*). It uses a readable
        // handle and, unlike the other methods, leaves the database open.
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT  * FROM subtitle", null);
        int count = rawQuery.getCount();
        rawQuery.close();
        return count;
    }

    public void clearSubtitles() {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // Removes every row but keeps the table, so later calls return an empty list and a count
        // of 0.
        writableDatabase.execSQL("DELETE FROM  subtitle ");
        writableDatabase.close();
    }
}
