/*
 * Checks the word lookups through their public calls against databases that start fresh in each
 * test. It covers ordering, the ten-word cap, what unknown input returns, starting and incremented
 * frequencies, cursor closing, and the local list's single storage of each word.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordDatabasesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void englishSuggestionsArePrefixMatchesByFrequencyAtMostTen() {
        SuggestionDatabase dictionary = new SuggestionDatabase(context);
        List<String> words = dictionary.getSuggestions("t", "english");
        assertEquals(10, words.size());
        assertEquals("the", words.get(0));
        for (int i = 0; i < words.size(); i++) {
            assertTrue(words.get(i).startsWith("t"));
            if (i > 0) {
                // The strict comparison means the ten highest "t" words in the English data must
                // not share a frequency.
                assertTrue(dictionary.getFrequency(words.get(i - 1), "english")
                        > dictionary.getFrequency(words.get(i), "english"));
            }
        }
    }

    @Test
    public void unknownLanguageGivesNothing() {
        SuggestionDatabase dictionary = new SuggestionDatabase(context);
        // An unknown language gives an empty list and frequency 0 rather than an exception, and so
        // does an unknown word.
        assertEquals(Collections.emptyList(), dictionary.getSuggestions("th", "french"));
        assertEquals(0, (int) dictionary.getFrequency("the", "french"));
        // zorg is absent here although the next test inserts it, because Robolectric gives each
        // test fresh app storage.
        assertEquals(0, (int) dictionary.getFrequency("zorg", "english"));
    }

    @Test
    public void insertedWordsStartAtOneAndIncrementAddsOne() {
        SuggestionDatabase dictionary = new SuggestionDatabase(context);
        dictionary.insertWord("zorg", "english");
        assertEquals(1, (int) dictionary.getFrequency("zorg", "english"));
        dictionary.incrementFrequency("zorg", 1, "english");
        assertEquals(2, (int) dictionary.getFrequency("zorg", "english"));
        assertEquals(Arrays.asList("zorg"), dictionary.getSuggestions("zo", "english"));

        dictionary.insertWord("sawasdee", "thai");
        dictionary.insertWord("sabai", "thai");
        // Both Thai words have frequency 1 and sawasdee went in first, so the expected order shows
        // that ties are not broken by insertion order.
        assertEquals(Arrays.asList("sabai", "sawasdee"), dictionary.getSuggestions("sa", "thai"));
        assertEquals(1, (int) dictionary.getFrequency("sabai", "thai"));
        dictionary.incrementFrequency("sabai", 1, "thai");
        assertEquals(2, (int) dictionary.getFrequency("sabai", "thai"));
    }

    @Test
    public void lookupsCloseTheirCursors() {
        SuggestionDatabase dictionary = new SuggestionDatabase(context);
        dictionary.getSuggestions("th", "english");
        // Reads the private field named cursor by reflection, so renaming that field in either
        // class breaks this test.
        assertTrue(ReflectionHelpers.<Cursor>getField(dictionary, "cursor").isClosed());
        dictionary.getFrequency("the", "english");
        assertTrue(ReflectionHelpers.<Cursor>getField(dictionary, "cursor").isClosed());
        LocalWordDatabase words = new LocalWordDatabase(context);
        words.getSuggestions("bon");
        assertTrue(ReflectionHelpers.<Cursor>getField(words, "cursor").isClosed());
    }

    @Test
    public void localWordsMatchByPrefixAlphabeticallyAndAreStoredOnce() {
        LocalWordDatabase words = new LocalWordDatabase(context);
        words.insertWord("bonjour");
        words.insertWord("bon");
        words.insertWord("merci");
        // merci is left out by the prefix, and bon comes before bonjour.
        assertEquals(Arrays.asList("bon", "bonjour"), words.getSuggestions("bon"));
        // The duplicate fails through the UNIQUE column that DatabaseHelper creates for the local
        // table.
        assertThrows(SQLiteConstraintException.class, () -> words.insertWord("bon"));
    }
}
