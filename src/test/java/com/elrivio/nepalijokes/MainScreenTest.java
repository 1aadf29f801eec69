/*
 * Robolectric tests that drive MainActivity through its widgets and check what it shows against
 * Realm and the Firebase data prepared by Sample. Each test starts from Sample.reset and a fresh
 * main screen, with a first joke in the besharam category and a second joke, id 2, in the school
 * category. Sample.idle follows each action that posts work before the assertions read the result.
 * The tests cover the tabs and their lists, the drawer and its category screens, back handling,
 * recreation, favourites, external links, joke submission and the lists letting go of the store
 * when the screen is destroyed.
 */
package com.elrivio.nepalijokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrivio.nepalijokes.activities.MainActivity;
import com.elrivio.nepalijokes.models.JokeData;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The main screen, its drawer, rows and screens. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Sample.reset();
        main = Sample.startMain(null);
    }

    @Test
    public void tabsAreAllAndNewAndATapShowsNew() {
        // The sliding tab view's only child is its tab strip, whose children are the tab
        // TextViews.
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.sliding_tab)).getChildAt(0);
        assertEquals("All", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("New", ((TextView) strip.getChildAt(1)).getText().toString());
        // A tab click calls setCurrentItem on the pager, which is then read back after idling.
        strip.getChildAt(1).performClick();
        Sample.idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager_all_and_new)).getCurrentItem());
    }

    @Test
    public void allListsEveryJokeWithTrimmedTextAndSmile() {
        RecyclerView all = Sample.tab(main, 0);
        // The first joke's stored text carries surrounding spaces, as PagerTest shows, so this
        // checks the rows show trimmed text.
        assertEquals(Arrays.asList("First joke", "Second joke"), Sample.texts(all));
        ImageView smiley = (ImageView) all.getChildAt(0).findViewById(R.id.image_smiley);
        // An unviewed joke shows the smile drawable; PagerTest checks it becomes laugh once the
        // joke is viewed.
        assertEquals(R.drawable.smile, shadowOf(smiley.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newListsRecentOrUnviewedJokesNewestFirst() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        JokeData oldUnviewed = new JokeData();
        oldUnviewed.setId(3);
        oldUnviewed.setJokeText("Old unviewed");
        realm.copyToRealmOrUpdate(oldUnviewed);
        JokeData oldViewed = new JokeData();
        oldViewed.setId(4);
        oldViewed.setJokeText("Old viewed");
        oldViewed.setViewed(true);
        realm.copyToRealmOrUpdate(oldViewed);
        Sample.stored(2).setViewed(true);
        realm.commitTransaction();
        Sample.idle();

        List<String> texts = Sample.texts(Sample.tab(main, 1));
        // The list holds the two seeded jokes, even though joke 2 is now viewed, plus unviewed
        // joke 3 at the end; viewed joke 4 is left out.
        assertEquals(3, texts.size());
        assertEquals("Old unviewed", texts.get(2));
        assertFalse(texts.contains("Old viewed"));
    }

    @Test
    public void drawerListsItsEntriesAndACategoryOpensItsJokes() {
        // FEATURED and CATEGORIES are headers; drawerNames picks them up alongside the clickable
        // entries because it reads every row that has a name view.
        assertEquals(Arrays.asList("All Jokes", "Favourites", "FEATURED", "Besharam Jokes", "CATEGORIES", "School Jokes",
                "Submit Your Joke", "Preferences", "About Us"), drawerNames(main));

        Sample.clickDrawer(main, "School Jokes");
        assertEquals(Arrays.asList("Second joke"), Sample.texts(Sample.list(main, "School Jokes")));
        Sample.clickDrawer(main, "Besharam Jokes");
        assertEquals(Arrays.asList("First joke"), Sample.texts(Sample.list(main, "Besharam Jokes")));
        // Opening a second category leaves a single back-stack entry, so categories replace each
        // other, and All Jokes pops back to none.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        Sample.clickDrawer(main, "All Jokes");
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void withoutTheFeaturedCategoryTheDrawerLeavesItsEntryOut() {
        // With the featured category's node removed, a newly started screen drops both the
        // FEATURED header and its entry.
        Sample.firebase("categories/" + Sample.FEATURED).setValue(null);
        Sample.idle();
        assertEquals(Arrays.asList("All Jokes", "Favourites", "CATEGORIES", "School Jokes",
                "Submit Your Joke", "Preferences", "About Us"), drawerNames(Sample.startMain(null)));
    }

    private static List<String> drawerNames(MainActivity main) {
        // Reads the drawer library's RecyclerView by its resource ids; only rows laid out as
        // children are seen, which is enough for a drawer this short.
        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView name = (TextView) items.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            // Rows without a name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aRecreatedScreenKeepsItsTabsAndTheOpenCategoryOnTop() {
        // Built with its own controller, unlike setUp's screen, so recreate can run the full save
        // and restore cycle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Sample.idle();
        Sample.clickDrawer(controller.get(), "School Jokes");
        controller.recreate();
        Sample.idle();
        MainActivity again = controller.get();
        assertEquals(Arrays.asList("First joke", "Second joke"), Sample.texts(Sample.tab(again, 0)));
        RecyclerView school = Sample.list(again, "School Jokes");
        assertEquals(Arrays.asList("Second joke"), Sample.texts(school));
        ViewGroup board = (ViewGroup) again.findViewById(R.id.main_board);
        // Two children, the second being the restored category's view: it sits on top and was
        // added only once.
        assertEquals(2, board.getChildCount());
        assertSame(again.getSupportFragmentManager().findFragmentByTag("School Jokes").getView(), board.getChildAt(1));
    }

    @Test
    public void backClosesTheDrawerElsePopsTheScreenAndSelectsAllJokes() {
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
        Sample.clickDrawer(main, "Favourites");
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The toolbar's first child is clicked as the drawer toggle; the next assertion confirms
        // the drawer opened.
        toolbar.getChildAt(0).performClick();
        settle();
        assertTrue(drawerLayout.isDrawerOpen(Gravity.START));
        // The first back press only closes the drawer and leaves Favourites on the back stack.
        main.onBackPressed();
        settle();
        assertFalse(drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        // The second back press pops Favourites, and the drawer selection returns to its first
        // row, All Jokes.
        main.onBackPressed();
        Sample.idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        assertTrue(items.getChildAt(0).isSelected());
        assertFalse(items.getChildAt(1).isSelected());
    }

    /** Runs the drawer's slide: DrawerLayout moves it while the window is drawn. */
    private void settle() {
        // Twenty 50 ms steps cover one second of simulated time; the bitmap is only a drawing
        // target.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void theCheckboxTogglesTheStoredFavouriteAndFavouritesListsIt() {
        ((CheckBox) Sample.tab(main, 0).getChildAt(1).findViewById(R.id.radio_isFavourite)).performClick();
        Sample.idle();
        // Row 1 of the All tab holds joke 2, so the click must have stored it as a favourite.
        assertTrue(Sample.stored(2).isFavourite());
        Sample.clickDrawer(main, "Favourites");
        RecyclerView favourites = Sample.list(main, "favourites");
        assertEquals(Arrays.asList("Second joke"), Sample.texts(favourites));

        ((CheckBox) favourites.getChildAt(0).findViewById(R.id.radio_isFavourite)).performClick();
        Sample.idle();
        assertFalse(Sample.stored(2).isFavourite());
        // Unticking in the Favourites list removes the row at once, leaving the list with no
        // children.
        assertEquals(0, Sample.list(main, "favourites").getChildCount());
    }

    @Test
    public void theBannerAndAboutUsOpenTheirLinks() {
        // Clicking the banner starts an activity whose data is the site URL.
        main.findViewById(R.id.adView).performClick();
        assertEquals(main.getString(R.string.url_imbesharam_np), shadowOf(main).getNextStartedActivity().getDataString());

        Sample.clickDrawer(main, "About Us");
        // buttons and urls are parallel arrays: the button at index i must open the URL at index
        // i, and two views share url_gurkhatech.
        int[] buttons = {R.id.btn_facebook, R.id.btn_twitter, R.id.btn_googleplus_gurkha, R.id.btn_gurkhatech,
                R.id.btn_googleplay_gurkha, R.id.btn_googleplay_jokes, R.id.img_gurkhatech, R.id.img_imbesharam};
        int[] urls = {R.string.url_fb, R.string.url_twitter, R.string.url_google_plus, R.string.url_gurkhatech,
                R.string.url_gurkhatech_playstore, R.string.url_market_nepali_jokes, R.string.url_gurkhatech, R.string.url_imbesharam_np};
        View aboutUs = main.getSupportFragmentManager().findFragmentByTag("about us").getView();
        for (int i = 0; i < buttons.length; i++) {
            aboutUs.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(main.getString(urls[i]), opened.getDataString());
        }
    }

    @Test
    public void aSubmissionGoesToFirebaseAndAnEmptyFieldIsRefused() {
        Sample.clickDrawer(main, "Submit Your Joke");
        View form = main.getSupportFragmentManager().findFragmentByTag("submit joke").getView();
        EditText author = (EditText) form.findViewById(R.id.input_author);
        EditText joke = (EditText) form.findViewById(R.id.input_joke);

        // The first try has an author but an empty joke, and must be refused with nothing written
        // to Firebase.
        author.setText("Ram");
        form.findViewById(R.id.btn_submit).performClick();
        Sample.idle();
        assertEquals(main.getString(R.string.submission_NOT_OK), ShadowToast.getTextOfLatestToast());
        assertTrue(submissions().isEmpty());

        joke.setText("A new joke");
        form.findViewById(R.id.btn_submit).performClick();
        Sample.idle();
        assertEquals(main.getString(R.string.submission_OK), ShadowToast.getTextOfLatestToast());
        // A successful submit clears both fields.
        assertEquals("", author.getText().toString());
        assertEquals("", joke.getText().toString());
        List<DataSnapshot> sent = submissions();
        assertEquals(1, sent.size());
        assertEquals("Ram", sent.get(0).child("author").getValue());
        assertEquals("A new joke", sent.get(0).child("jokeText").getValue());
        // The date is stored as year.month.day text in the default locale, built here the same
        // way.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date()), sent.get(0).child("date").getValue());
    }

    /**
     * Adding a child listener delivers every existing submission through onChildAdded; idling lets
     * those callbacks run before the list is returned.
     */
    private static List<DataSnapshot> submissions() {
        final List<DataSnapshot> submissions = new ArrayList<>();
        Sample.firebase("submissions").addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot snapshot, String previous) { submissions.add(snapshot); }
            public void onChildChanged(DataSnapshot snapshot, String previous) { }
            public void onChildRemoved(DataSnapshot snapshot) { }
            public void onChildMoved(DataSnapshot snapshot, String previous) { }
            public void onCancelled(DatabaseError error) { }
        });
        Sample.idle();
        return submissions;
    }

    @Test
    public void afterLeavingTheListsNoLongerFollowTheStore() {
        // Builds its own screen so it can be destroyed while setUp's screen stays alive.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Sample.idle();
        final boolean[] changed = {false};
        // The observer only records whether the All tab's adapter reports a full data change.
        Sample.tab(controller.get(), 0).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        controller.pause().stop().destroy();
        // A joke added after destroy must not reach the adapter, showing the list stopped
        // following the store when the screen went away.
        Sample.joke(8, Sample.SCHOOL, "After leaving");
        Sample.idle();
        assertFalse(changed[0]);
    }
}
