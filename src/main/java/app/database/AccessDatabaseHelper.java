/*
 * Creates and opens a SQLite database with one table whose rows hold an integer id and two text
 * status fields. Moving to a newer schema version drops that table, losing every stored row, and
 * recreates it empty.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccessDatabaseHelper extends SQLiteOpenHelper {

    public AccessDatabaseHelper(Context context) {
        super(context, "dbgtacces.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE aksesdata(id INTEGER,statusplay TEXT,statusakses TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS aksesdata");
        db.execSQL("CREATE TABLE aksesdata(id INTEGER,statusplay TEXT,statusakses TEXT)");
    }
}
