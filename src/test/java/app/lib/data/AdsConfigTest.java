/*
 * Checks AdsConfig against a Robolectric application context. Single values are upserted by key
 * and read back as an empty string when absent. The saved list of ContentEntry rows persists
 * across a close and a reopen.
 */
package app.lib.data;

import static org.junit.Assert.assertEquals;

import com.movieapp.model.ContentEntry;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsConfigTest {

    @Test
    public void valuesAreUpsertedAndMissingKeyIsEmpty() {
        AdsConfig config = new AdsConfig(RuntimeEnvironment.getApplication());
        config.saveValue("STATUS", "1");
        // Saving the same key twice must leave one value, the later one.
        config.saveValue("STATUS", "0");
        assertEquals("0", config.getValue("STATUS"));
        assertEquals("", config.getValue("NOPE"));
        config.close();
    }

    @Test
    public void entriesKeepOrderAndSaveReplaces() {
        AdsConfig config = new AdsConfig(RuntimeEnvironment.getApplication());
        config.saveEntries(Arrays.asList(new ContentEntry(9, "Action", "1"), new ContentEntry(3, "Drama", "2")));
        // The second save replaces the first list rather than appending, so only Comedy and Horror
        // remain, in the order given.
        config.saveEntries(Arrays.asList(new ContentEntry(7, "Comedy", "1"), new ContentEntry(2, "Horror", "0")));
        // Closing and opening a new instance shows that the entries come from storage, not from
        // memory.
        config.close();
        AdsConfig reopened = new AdsConfig(RuntimeEnvironment.getApplication());
        ArrayList<ContentEntry> entries = reopened.getEntries();
        reopened.close();
        assertEquals(2, entries.size());
        assertEquals(7, entries.get(0).getId());
        assertEquals("Comedy", entries.get(0).getName());
        assertEquals("Horror", entries.get(1).getName());
        assertEquals("0", entries.get(1).getCategoryId());
    }
}
