/*
 * Checks that DBCreator mirrors the Firebase tree into Realm. Each test starts from
 * Sample.reset()'s two categories and two jokes and writes through Sample. It then runs the main
 * looper so the posted child events reach DBCreator's listeners, and reads Realm.
 */
package com.elrivio.nepalijokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrivio.nepalijokes.models.Category;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DBCreator mirrors Firebase into Realm. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Made before setUp, yet it still sees reset's rows, since every Realm instance reads the same
     * process-wide tables.
     */
    private final Realm realm = Realm.getDefaultInstance();

    @Before
    public void setUp() throws Exception {
        Sample.reset();
    }

    @Test
    public void categoriesAreAddedChangedAndRemoved() {
        assertEquals(2, realm.where(Category.class).findAll().size());
        Sample.category(Sample.SCHOOL, "Class Jokes");
        Sample.category(5, "Office Jokes");
        // One looper run delivers the events of both writes.
        Sample.idle();
        assertEquals("Class Jokes", realm.where(Category.class).equalTo("id", Sample.SCHOOL).findFirst().getCategoryName());
        assertEquals("Office Jokes", realm.where(Category.class).equalTo("id", 5).findFirst().getCategoryName());

        Sample.firebase("categories/5").setValue(null);
        Sample.idle();
        assertNull(realm.where(Category.class).equalTo("id", 5).findFirst());
    }

    @Test
    public void jokesAreAddedChangedAndRemovedKeepingLocalFlags() {
        JokeData joke = Sample.stored(2);
        assertEquals("Second joke", joke.getJokeText());
        assertEquals(Sample.SCHOOL, joke.getCategoryID());
        realm.beginTransaction();
        joke.setFavourite(true);
        joke.setViewed(true);
        realm.commitTransaction();

        // The new node carries no favourite or viewed fields, so the two flags checked below can
        // only come from the stored row.
        Sample.joke(2, Sample.FEATURED, "Second joke, better");
        Sample.idle();
        joke = Sample.stored(2);
        assertEquals("Second joke, better", joke.getJokeText());
        assertEquals(Sample.FEATURED, joke.getCategoryID());
        assertTrue(joke.isFavourite());
        assertTrue(joke.isViewed());

        Sample.firebase("jokes/2").setValue(null);
        Sample.idle();
        assertNull(Sample.stored(2));
        assertEquals(1, realm.where(JokeData.class).findAll().size());
    }

    @Test
    public void aJokeDeliveredAgainKeepsItsFlagsAndIncompleteOnesWaitUntilComplete() {
        realm.beginTransaction();
        Sample.stored(1).setFavourite(true);
        realm.commitTransaction();
        Sample.firebase("jokes/9/id").setValue(9);

        // A second call adds a second set of listeners, which get onChildAdded again for every
        // node already there, including the incomplete joke 9.
        com.elrivio.nepalijokes.database.DBCreator.createDB();
        Sample.idle();
        assertTrue(Sample.stored(1).isFavourite());
        assertFalse(Sample.stored(1).isViewed());
        assertNull(Sample.stored(9));

        Sample.joke(9, Sample.SCHOOL, "Completed");
        // These nodes hold only an id; the next lines complete category 6, while category 7 and
        // joke 10 are removed while still incomplete.
        Sample.firebase("categories/6/id").setValue(6);
        Sample.firebase("jokes/10/id").setValue(10);
        Sample.idle();
        Sample.category(6, "Office Jokes");
        Sample.firebase("categories/7/id").setValue(7);
        // Both writes come before one looper run, so each write's posted events arrive in turn: an
        // add, then a removal, of a node that was never complete.
        Sample.firebase("categories/7").setValue(null);
        Sample.firebase("jokes/10").setValue(null);
        Sample.idle();
        // Any exception from those removals would surface in the idle() above and fail the test.
        assertEquals("Completed", Sample.stored(9).getJokeText());
        assertEquals("Office Jokes", realm.where(Category.class).equalTo("id", 6).findFirst().getCategoryName());
    }
}
