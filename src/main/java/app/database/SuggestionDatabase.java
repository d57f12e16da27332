/*
 * Serves word suggestions and per-word usage counts from two tables of a SQLite database, chosen
 * by a language string of "thai" or "english", with the table and column names read from string
 * resources. getSuggestions builds a prefix query through runQuery and reads it through the shared
 * cursor field. getFrequency reads one word's count, while insertWord and incrementFrequency write
 * new words and counts. incrementFrequency stores the count it is given plus one, so a caller
 * reads the current value with getFrequency first. Any other language string matches no case in
 * the switches.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.util.Log;

import com.taltero.french.keyboard.R;

import java.util.ArrayList;

public class SuggestionDatabase {
    private final Context context;
    private SQLiteDatabase database;
    /**
     * Shared by runQuery, getSuggestions and getFrequency: each query replaces it, and it is
     * closed once its rows are read.
     */
    private Cursor cursor;
    private DatabaseHelper dbHelper;

    public SuggestionDatabase(Context context) {
        if (database != null) {
            database.close();
        }

        this.context = context;

        dbHelper = new DatabaseHelper(context, getDatabaseName());
        database = dbHelper.openDatabase();

        Log.d("Create Database", "Database");

    }

    /**
     * Both branches match words that start with text. The "thai" branch reads the table named by
     * ur_table_name and sorts alphabetically. The "english" branch sorts by the frequency column,
     * highest first, so it returns the ten most used matches.
     */
    private void runQuery(String text, String language) {
        switch (language) {
            case "thai":
                this.cursor = this.database.rawQuery("SELECT " + getWordColumn() + " FROM " + getUrTableName() + " WHERE " + getWordColumn() + " LIKE ? ORDER BY " + getWordColumn() + " LIMIT 10", new String[]{text + "%"});

                break;
            case "english":
                // Example: with English rows bonjour 7, bon 3 and bonne 12, text "bon" returns
                // bonne, bonjour, bon.
                this.cursor = this.database.rawQuery("SELECT " + getWordColumn() + " FROM " + getEnTableName() + " WHERE " + getWordColumn() + " LIKE ? ORDER BY " + getFreqColumn() + " DESC LIMIT 10", new String[]{text + "%"});

                break;
            default:
                break;
        }

    }

    private String getUrTableName() {
        return context.getResources().getString(R.string.ur_table_name);
    }

    private String getDatabaseName() {
        return context.getResources().getString(R.string.database_name);
    }

    private String getEnTableName() {
        return context.getResources().getString(R.string.en_table_name);
    }

    private String getFreqColumn() {
        return context.getResources().getString(R.string.freq_column);
    }

    private String getWordColumn() {
        return context.getResources().getString(R.string.word_column);
    }

    public ArrayList<String> getSuggestions(String text, String language) {
        ArrayList<String> listData = new ArrayList<>();

        try {
            runQuery(text, language);
            this.cursor.moveToFirst();
            if (!this.cursor.isAfterLast()) {
                do {
                    // Stored words pass through Html.fromHtml, so entities such as &amp; come back
                    // as plain characters. A NULL word becomes the text "null".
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

    /**
     * Returns the frequency of the row whose word equals text exactly. It returns 0 when no row
     * matches, when the language is neither "thai" nor "english", or when the query fails before
     * any row is read. If several rows match, each pass of the loop overwrites freq, so the last
     * row read wins.
     */
    public Integer getFrequency(String text, String language) {
        Integer freq = 0;
        switch (language) {
            case "thai":
                try {
                    this.cursor = this.database.rawQuery("SELECT " + getFreqColumn() + " FROM " + getUrTableName() + " WHERE " + getWordColumn() + " = ?", new String[]{String.valueOf(text)});
                    this.cursor.moveToFirst();
                    if (!this.cursor.isAfterLast()) {
                        do {
                            freq = this.cursor
                                    .getInt(0);
                        } while (this.cursor.moveToNext());
                    }
                    this.cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DB ERROR", e.toString());
                }

                break;
            case "english":
                try {
                    this.cursor = this.database.rawQuery("SELECT " + getFreqColumn() + " FROM " + getEnTableName() + " WHERE " + getWordColumn() + " = ?", new String[]{String.valueOf(text)});
                    this.cursor.moveToFirst();
                    if (!this.cursor.isAfterLast()) {
                        do {
                            freq = this.cursor
                                    .getInt(0);
                        } while (this.cursor.moveToNext());
                    }
                    this.cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("DB ERROR", e.toString());
                }

                break;
            default:
                break;
        }
        return freq;
    }

    /**
     * A new word is stored with frequency 1 in its language's table, with text bound as an
     * argument so quotes in it cannot alter the statement.
     */
    public void insertWord(String text, String language) {
        String sqlQuery = "";
        Object[] bindArgs = new Object[0];
        switch (language) {
            case "thai":
                sqlQuery += "INSERT INTO " + getUrTableName() + "("
                        + getFreqColumn() + ", " + getWordColumn() + ")";
                sqlQuery += " VALUES ('" + 1 + "', ? )";
                bindArgs = new Object[]{String.valueOf(text)};
                break;
            case "english":
                sqlQuery += "INSERT INTO " + getEnTableName() + "("
                        + getFreqColumn() + ", " + getWordColumn() + ")";
                sqlQuery += " VALUES ('" + 1 + "', ? )";
                bindArgs = new Object[]{String.valueOf(text)};
                break;
            default:
                break;
        }

        dbHelper.getWritableDatabase().execSQL(sqlQuery, bindArgs);
    }

    /**
     * The new value is frequency + 1, written into the SQL text from the argument rather than read
     * from the row: passing 4 sets the column to 5, whatever it held before. A null frequency
     * throws NullPointerException on unboxing before any SQL runs. Rows are matched on the literal
     * column name word.
     */
    public void incrementFrequency(String text, Integer frequency, String language) {
        String sqlQuery = "";
        Object[] bindArgs = new Object[0];
        switch (language) {
            case "thai":
                sqlQuery += "UPDATE " + getUrTableName() + " SET "
                        + getFreqColumn() + "= " + (frequency + 1) + " WHERE word = ?";
                bindArgs = new Object[]{String.valueOf(text)};

                break;
            case "english":
                sqlQuery += "UPDATE " + getEnTableName() + " SET "
                        + getFreqColumn() + "= " + (frequency + 1) + " WHERE word = ?";
                bindArgs = new Object[]{String.valueOf(text)};

                break;
            default:
                break;
        }

        dbHelper.getWritableDatabase().execSQL(sqlQuery, bindArgs);
    }
}
