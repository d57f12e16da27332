/*
 * Builds the schema on first open and chooses the layout by the database's file name rather than
 * by any flag. The local name gets one table with a single unique word column. Any other name gets
 * two word-and-frequency tables, and the English one is loaded from a CSV asset inside the same
 * onCreate call. openDatabase is the entry point: its first call on a new file runs onCreate, so
 * the CSV load cost falls there.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltero.french.keyboard.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens one of the two word databases, creating its schema on first use. The local database
 * (R.string.local_database_name) holds the user's words, each stored once; the other holds the
 * English dictionary, filled from assets/english_words.csv ("word,frequency" lines), and the ur
 * table, which starts empty.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;

    public DatabaseHelper(Context context, String name) {
        // Version 1 with an empty onUpgrade, so onCreate runs only when the database file does not
        // exist yet.
        super(context, name, null, 1);
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    private String string(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String word = string(R.string.word_column);
        String frequency = string(R.string.freq_column);
        if (getDatabaseName().equals(string(R.string.local_database_name))) {
            // UNIQUE makes SQLite reject a second copy of a word, which the tests expect as a
            // SQLiteConstraintException.
            db.execSQL("CREATE TABLE " + string(R.string.local_table_name) + " ("
                    + string(R.string.local_word_column) + " TEXT UNIQUE)");
            return;
        }
        db.execSQL("CREATE TABLE " + string(R.string.ur_table_name) + " (" + word + " TEXT, " + frequency + " INTEGER)");
        db.execSQL("CREATE TABLE " + string(R.string.en_table_name) + " (" + word + " TEXT, " + frequency + " INTEGER)");
        String insert = "INSERT INTO " + string(R.string.en_table_name) + "(" + word + ", " + frequency + ") VALUES (?, ?)";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("english_words.csv"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must be a word, a comma and an integer, so "bonjour,42" gives
                // ("bonjour", 42). A header line, a missing comma or a word containing a comma
                // throws here. SQLiteOpenHelper then rolls back onCreate's transaction, so the
                // next open tries again.
                String[] fields = line.split(",");
                db.execSQL(insert, new Object[]{fields[0], Integer.parseInt(fields[1])});
            }
        } catch (IOException e) {
            // Wrapped as an unchecked exception because onCreate cannot declare IOException.
            throw new IllegalStateException("english_words.csv", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
