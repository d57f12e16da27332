/*
 * Looks up and stores words in one table of a local SQLite database, with the database, table and
 * column names all read from string resources. The constructor opens the database through
 * DatabaseHelper. getSuggestions runs a prefix query on that connection and turns the rows into a
 * list. insertWord writes through the helper's writable database, so words it adds become
 * candidates for later prefix lookups.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.taltero.french.keyboard.R;

import java.util.ArrayList;

public class LocalWordDatabase {

    /**
     * Kept so that each query can read the table and column names from resources.
     */
    private final Context context;
    private SQLiteDatabase database;
    private Cursor cursor;
    private DatabaseHelper dbHelper;

    public LocalWordDatabase(Context context) {
        if (database != null) {
            database.close();
        }

        this.context = context;

        dbHelper = new DatabaseHelper(context, getLocalDatabaseName());
        database = dbHelper.openDatabase();

        Log.d("Create Database", "Database");

    }

    private String getLocalDatabaseName() {
        return context.getResources().getString(R.string.local_database_name);
    }

    private String getLocalTableName() {
        return context.getResources().getString(R.string.local_table_name);
    }

    private String getLocalWordColumn() {
        return context.getResources().getString(R.string.local_word_column);
    }

    private void runQuery(String text) {
        // Binding text plus "%" to LIKE gives a prefix match: "bon" matches "bonjour" and "bonne",
        // which come back sorted alphabetically and capped at ten rows. A "%" or "_" typed inside
        // text also acts as a wildcard.
        this.cursor = this.database.rawQuery("SELECT " + getLocalWordColumn() + " FROM " + getLocalTableName() + " WHERE " + getLocalWordColumn() + " LIKE ? ORDER BY " + getLocalWordColumn() + " LIMIT 10", new String[]{text + "%"});
    }

    public ArrayList<String> getSuggestions(String text) {
        ArrayList<String> listData = new ArrayList<>();

        try {
            runQuery(text);
            this.cursor.moveToFirst();
            if (!this.cursor.isAfterLast()) {
                do {
                    // Each row's first column goes through String.valueOf and then Html.fromHtml,
                    // so HTML markup or entities in a stored word are decoded before it reaches
                    // the list.
                    listData.add(String.valueOf(Html
                            .fromHtml(String.valueOf(this.cursor
                                    .getString(0)))));
                } while (this.cursor.moveToNext());
            }
            this.cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DB ERROR", e.toString());
        }
        return listData;
    }

    public void insertWord(String text) {
        String sqlQuery = "INSERT INTO " + getLocalTableName() + "("
                + getLocalWordColumn() + ")";
        sqlQuery += " VALUES (? )";

        // text is bound as an argument, so quotes in it cannot alter the statement; because of
        // String.valueOf, a null text is stored as the string "null".
        dbHelper.getWritableDatabase().execSQL(sqlQuery, new Object[]{String.valueOf(text)});
    }
}
