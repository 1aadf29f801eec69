/*
 * Shared string keys, a notification id, a color and a database root location, used across the
 * app's screens, bundles and storage.
 */
package com.elrivio.nepalijokes;

public class Constants {
    public static final String COLOR_TEAL = "#00796B";
    public static final int NOTIFICATION_ID = 100;
    /**
     * Also serves as the Realm field name when MainActivity looks up a category by its name.
     */
    public static final String KEY_CATEGORY_NAME = "categoryName";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_JOKE_TEXT = "jokeText";
    public static final String KEY_DATE = "date";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_ID = "id";
    public static final String FONT_SIZE = "fontSize";
    public static final String firebaseRootURL = "https://joke-project-0000.firebaseio.example/";
}
