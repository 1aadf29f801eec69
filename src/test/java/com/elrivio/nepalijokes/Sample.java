/*
 * Sets up one known starting state for the tests and gives short paths into the app's screens.
 * reset() empties the process-wide Realm tables and Firebase tree, writes two categories and two
 * jokes, then calls DBCreator.createDB and runs the main looper so the posted child events reach
 * Realm. Later writes through category() and joke() also reach Realm only after idle(). The view
 * helpers read only rows that are laid out.
 */
package com.elrivio.nepalijokes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.activities.MainActivity;

import com.elrivio.nepalijokes.database.DBCreator;
import com.elrivio.nepalijokes.models.JokeData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test data and screens: empties the stand-ins' process-wide stores (they outlive a Robolectric
 * test), writes categories and jokes into the Firebase stand-in, from where DBCreator mirrors them,
 * and finds the views a user would tap.
 */
public final class Sample {

    /**
     * Category ids, used both as keys under categories/ and as a joke's category_id.
     */
    public static final int FEATURED = 1;
    public static final int SCHOOL = 2;

    private Sample() {
    }

    /** Empty stores, the featured category and a second one, and one joke in each, synced. */
    public static void reset() throws Exception {
        // Cleared in place because both fields are final; otherwise rows and open Realms would
        // carry over from the previous test in this process.
        clear(Realm.class, "tables");
        clear(Realm.class, "open");
        // The next getInstance builds a new tree with no listeners from earlier tests, loaded from
        // the firebase.data file when that property is set.
        setStatic(FirebaseDatabase.class, "instance", null);
        setStatic(JokesPagerActivity.class, "activityVisible", false);
        category(FEATURED, "Besharam Jokes");
        category(SCHOOL, "School Jokes");
        joke(1, FEATURED, "  First joke  ");
        joke(2, SCHOOL, "Second joke");
        // Called after the writes, so its listeners get onChildAdded for both jokes; idle() then
        // runs those posted events before reset returns.
        DBCreator.createDB();
        idle();
    }

    public static DatabaseReference firebase(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    public static void category(int id, String name) {
        Map<String, Object> category = new HashMap<>();
        category.put("id", id);
        category.put("categoryName", name);
        // Replaces the whole node, so a second call with the same id changes the name; the Integer
        // id is stored as a long.
        firebase("categories/" + id).setValue(category);
    }

    public static void joke(int id, int categoryId, String text) {
        Map<String, Object> joke = new HashMap<>();
        joke.put("id", id);
        joke.put("date", "2016.05.0" + id);
        joke.put("author", "Author " + id);
        joke.put("category_id", categoryId);
        joke.put("jokeText", text);
        firebase("jokes/" + id).setValue(joke);
    }

    public static JokeData stored(int id) {
        // Returns the stored object itself, so a setter called on it inside a transaction changes
        // the store.
        return Realm.getDefaultInstance().where(JokeData.class).equalTo("id", id).findFirst();
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now, which is where Firebase child events and
        // Realm change listeners are delivered; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** The pager over every stored joke, resumed. */
    public static ActivityController<JokesPagerActivity> pagerOverAllJokes() {
        Realm realm = Realm.getDefaultInstance();
        // Detached copies, so the pager's list is a snapshot that later Realm changes do not
        // reach.
        Intent intent = new Intent().putParcelableArrayListExtra("current_list",
                new ArrayList<>(realm.copyFromRealm(realm.where(JokeData.class).findAll())));
        return Robolectric.buildActivity(JokesPagerActivity.class, intent).setup();
    }

    /** Taps the drawer entry with this name. */
    public static void clickDrawer(Activity activity, String name) {
        // Only drawer rows that are laid out are searched; an entry scrolled out of view ends in
        // the AssertionError below.
        RecyclerView items = (RecyclerView) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = (TextView) items.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (text != null && name.contentEquals(text.getText())) {
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /** The list of the screen with this tag, laid out. */
    public static RecyclerView list(FragmentActivity activity, String tag) {
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recycler);
        // Laid out by hand at 720 by 2000 pixels so the list binds its rows; only rows that fit
        // become children that texts() can read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /** The "all" (0) or "new" (1) tab's list. */
    public static RecyclerView tab(FragmentActivity activity, int position) {
        // This is the tag that FragmentPagerAdapter gives the fragment at this position of that
        // pager.
        return list(activity, "android:switcher:" + R.id.pager_all_and_new + ":" + position);
    }

    public static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.text_row_content)).getText().toString());
        }
        return texts;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }
}
