/*
 * Robolectric tests for JokesPagerActivity and the font size setting, driven from a fresh
 * MainActivity. openPager taps a row in one of the main tabs, checks that the started intent
 * targets the pager at that row, and builds the pager from it; page reads the joke TextView of a
 * page's fragment. Together they check which jokes become viewed, how the lists respond, how a
 * font size change reaches storage and open pages, and that isActivityVisible and
 * FontSizeManager's observers follow the pager's lifecycle.
 */
package com.elrivio.nepalijokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.activities.MainActivity;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The joke pager, the viewed flag and the font size. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Sample.reset();
        main = Sample.startMain(null);
    }

    @Test
    public void aRowTapOpensThePagerOnThatJokeAndASwipeShowsTheNext() {
        ViewPager pager = (ViewPager) openPager(0, 0).findViewById(R.id.pager_jokes);
        assertEquals(0, pager.getCurrentItem());
        // The pager shows the text untrimmed, unlike the list rows; opening on page 0 marks only
        // the first joke, so joke 2 is still unviewed.
        assertEquals("  First joke  ", page(pager, 0).getText().toString());
        assertFalse(Sample.stored(2).isViewed());

        // Moving to page 1 fires onPageSelected, which marks joke 2 viewed.
        pager.setCurrentItem(1);
        Sample.idle();
        assertEquals("Second joke", page(pager, 1).getText().toString());
        assertTrue(Sample.stored(2).isViewed());
    }

    @Test
    public void aShownJokeBecomesViewedAndItsRowAndTheNewListFollow() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        JokeData old = new JokeData();
        old.setId(3);
        old.setJokeText("Old joke");
        realm.copyToRealmOrUpdate(old);
        realm.commitTransaction();
        Sample.idle();
        // Joke 3 is unviewed, so it appears third in the New tab.
        assertEquals("Old joke", Sample.texts(Sample.tab(main, 1)).get(2));

        // Opening the New tab at row 2 marks joke 3 viewed, which drops it from New and switches
        // its All-tab icon from smile to laugh.
        openPager(1, 2);
        assertTrue(Sample.stored(3).isViewed());
        assertFalse(Sample.texts(Sample.tab(main, 1)).contains("Old joke"));
        ImageView smiley = (ImageView) Sample.tab(main, 0).getChildAt(2).findViewById(R.id.image_smiley);
        assertEquals(R.drawable.laugh, shadowOf(smiley.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSizeSetInPreferencesIsSavedAndResizesAnOpenPage() {
        Context context = RuntimeEnvironment.getApplication();
        // 14 is the size before any preference is saved.
        assertEquals(14, Utils.getFontSize(context));
        ViewPager pager = (ViewPager) openPager(0, 0).findViewById(R.id.pager_jokes);

        Sample.clickDrawer(main, "Preferences");
        ((SeekBar) main.findViewById(R.id.seek_font_size)).setProgress(12);
        // Progress 12 on a bar starting at 10 sp means 22 sp, stored in shared preferences as the
        // string "22".
        assertEquals("22", context.getSharedPreferences(context.getString(R.string.shared_pref_name), Context.MODE_PRIVATE)
                .getString(Constants.FONT_SIZE, null));
        assertEquals(22, Utils.getFontSize(context));
        // The page already open is resized through FontSizeManager, and a page opened afterwards
        // also starts at 22.
        assertEquals(22f, page(pager, 0).getTextSize(), 0.01f);
        assertEquals(22f, page((ViewPager) openPager(0, 1).findViewById(R.id.pager_jokes), 1).getTextSize(), 0.01f);
    }

    @Test
    public void isActivityVisibleFollowsThePagersResumeAndPauseAndALeftPagerStopsFollowingTheSize() {
        FontSizeManager sizes = FontSizeManager.getInstance(RuntimeEnvironment.getApplication());
        // The count is taken first, so the check after destroy is relative to whatever the main
        // screen registered.
        int observers = sizes.countObservers();
        ActivityController<JokesPagerActivity> pager = Sample.pagerOverAllJokes();
        assertTrue(JokesPagerActivity.isActivityVisible());
        pager.pause();
        assertFalse(JokesPagerActivity.isActivityVisible());
        pager.resume();
        assertTrue(JokesPagerActivity.isActivityVisible());
        pager.pause().stop().destroy();
        // An equal count means the destroyed pager left no observer behind.
        assertEquals(observers, sizes.countObservers());
    }

    /** Taps a row of the "all" (0) or "new" (1) tab and starts the pager it asks for. */
    private JokesPagerActivity openPager(int tab, int row) {
        Sample.tab(main, tab).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(JokesPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(row, intent.getIntExtra("position", -1));
        // setup runs create, start and resume, so the pager is in front and has marked its start
        // page viewed.
        JokesPagerActivity pager = Robolectric.buildActivity(JokesPagerActivity.class, intent).setup().get();
        Sample.idle();
        return pager;
    }

    private static TextView page(ViewPager pager, int position) {
        // Asks the adapter for that position's fragment and reads the joke TextView from its view.
        return (TextView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView().findViewById(R.id.text_joke_text);
    }
}
