/*
 * Exercises LocalStore's favourites and history tables, with a store opened before each test and
 * closed after it. Rows are built by movie(). The tests pin down that a repeated id replaces
 * rather than duplicates, that the two tables stay separate, and that history is read newest
 * first.
 */
package app.lib.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.appcore.model.ContentEntry;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private LocalStore store;

    @Before
    public void open() {
        store = new LocalStore(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        store.close();
    }

    /**
     * Keys as the store reads them back: unid is the id, unmee the title, ratun the rating and
     * typeclips the channel flag, per the assertions below.
     */
    private static ContentValues movie(String id, String title) {
        ContentValues values = new ContentValues();
        values.put("unid", id);
        values.put("unmee", title);
        values.put("ratun", "8.1");
        values.put("typeclips", "Movies");
        return values;
    }

    @Test
    public void favouriteAddCheckRemove() {
        assertFalse(store.isFavorite("101"));
        store.insert(LocalStore.TABLE_FAVORITES, movie("101", "First"), null);
        // A second insert with the same id must not fail, and one remove afterwards clears it.
        store.insert(LocalStore.TABLE_FAVORITES, movie("101", "First again"), null);
        assertTrue(store.isFavorite("101"));
        // A favourite alone does not count as history.
        assertFalse(store.hasHistory());
        store.remove("101");
        assertFalse(store.isFavorite("101"));
    }

    @Test
    public void historyIsNewestFirstAndReplacesRewatched() {
        assertFalse(store.hasHistory());
        store.insert(LocalStore.TABLE_HISTORY, movie("101", "A"), null);
        store.insert(LocalStore.TABLE_HISTORY, movie("201", "B"), null);
        // Re-inserting 101 replaces its old row and puts it first, giving two rows: 101 with title
        // A2, then 201.
        store.insert(LocalStore.TABLE_HISTORY, movie("101", "A2"), null);
        assertTrue(store.hasHistory());
        ArrayList<ContentEntry> history = store.getHistory();
        assertEquals(2, history.size());
        assertEquals("101", history.get(0).getId());
        assertEquals("A2", history.get(0).getTitle());
        assertEquals("8.1", history.get(0).getRating());
        assertEquals("Movies", history.get(0).getChannelFlag());
        assertEquals("201", history.get(1).getId());
        assertFalse(store.isFavorite("101"));
    }
}
