package com.elrivio.nepalijokes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrivio.nepalijokes.database.DBCreator;
import com.elrivio.nepalijokes.models.JokeData;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Test data: empties the stand-ins' process-wide stores (they outlive a Robolectric test) and
 * writes categories and jokes into the Firebase stand-in, from where DBCreator mirrors them.
 */
public final class Sample {

    public static final int FEATURED = 1;
    public static final int SCHOOL = 2;

    private Sample() {
    }

    /** Empty stores, the featured category and a second one, and one joke in each, synced. */
    public static void reset() throws Exception {
        clear(Realm.class, "tables");
        clear(Realm.class, "open");
        Field database = FirebaseDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        category(FEATURED, "Besharam Jokes");
        category(SCHOOL, "School Jokes");
        joke(1, FEATURED, "  First joke  ");
        joke(2, SCHOOL, "Second joke");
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
        return Realm.getDefaultInstance().where(JokeData.class).equalTo("id", id).findFirst();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
