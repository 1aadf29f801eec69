/*
 * Hosts the main screen: a portrait layout with a clickable banner image, a base jokes fragment,
 * and a navigation drawer built from the categories stored in Realm. A drawer click pops at most
 * one back stack entry and then adds the chosen screen on top of the base fragment. Items are
 * keyed by identifier: 1 to 5 are fixed screens and categories use their id plus 100. An intent
 * carrying a joke id, given at start or delivered later, opens that joke's category and selects it
 * in the drawer. The activity's Realm instance opens when the drawer is built and closes in
 * onDestroy.
 */
package com.elrivio.nepalijokes.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdSize;
import com.google.firebase.database.DatabaseReference;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.elrivio.nepalijokes.Constants;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.Utils;
import com.elrivio.nepalijokes.fragments.AboutUsFragment;
import com.elrivio.nepalijokes.fragments.ContentsDisplayFragment;
import com.elrivio.nepalijokes.fragments.PreferencesFragment;
import com.elrivio.nepalijokes.fragments.RecyclerFragment;
import com.elrivio.nepalijokes.fragments.SubmitJokeFragment;
import com.elrivio.nepalijokes.models.Category;
import com.elrivio.nepalijokes.models.JokeData;
import com.elrivio.nepalijokes.notification.AlarmReceiver;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Drawer drawer;
    private FragmentManager fragmentManager;
    /**
     * Detached copies made with copyFromRealm, so the list can be read without going through the
     * open Realm.
     */
    private ArrayList<Category> categoryList = new ArrayList<>();
    /**
     * Opened when the drawer is built, used again by the click listener to look up category names,
     * and closed in onDestroy.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // initLayout has to run first because it sets fragmentManager, which the drawer listener
        // uses. The drawer must exist before onResume, where a notification intent selects an item
        // in it.
        initLayout();
        setUpNavigationDrawer();
        AlarmReceiver.setAlarm(this);
    }

    private void initLayout() {
        ImageView adView = (ImageView) findViewById(R.id.adView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.setAdjustViewBounds(true);
        // The image takes the height bounds of AdSize.BANNER, given in dp, so it fills a banner slot.
        int bannerHeight = (int) (AdSize.BANNER.getHeight() * metrics.density);
        // For example, at density 2.0 the 50 dp banner height gives 100 px for both bounds.
        adView.setMaxHeight(bannerHeight);
        adView.setMinimumHeight(bannerHeight);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link from the string resource in whichever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_imbesharam_np))));
            }
        });

        // A new instance is made on every call, but it is added only when no fragment with the tag
        // exists yet.
        ContentsDisplayFragment baseFragment = new ContentsDisplayFragment();
        fragmentManager = getSupportFragmentManager();
        // The base fragment is added without a back stack entry, so popping the stack always comes
        // back to it. A recreated activity gets it back from the saved state.
        if (fragmentManager.findFragmentByTag("base fragment") == null)
            fragmentManager.beginTransaction().add(R.id.main_board, baseFragment, "base fragment").commit();
    }

    private void setUpNavigationDrawer() {
        realm = Realm.getDefaultInstance();
        // Sorted ascending by id, so the category entries below appear in id order.
        categoryList.addAll(realm.copyFromRealm(realm.where(Category.class).findAll().sort("id", Sort.ASCENDING)));
        // The featured entry needs this category. If no category has this exact name,
        // featuredCategory is null and the drawer has no featured entry.
        Category featuredCategory = realm.where(Category.class).equalTo(Constants.KEY_CATEGORY_NAME, "Besharam Jokes").findFirst();
        DrawerBuilder builderDrawer = new DrawerBuilder()
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true)
                .withActivity(this)
                .withActionBarDrawerToggleAnimated(true)
                .withHasStableIds(true)
                .withHeaderPadding(true)
                .addDrawerItems(
                        new PrimaryDrawerItem().withName("All Jokes").withIcon(R.drawable.smile).withIdentifier(1),
                        new PrimaryDrawerItem().withName("Favourites").withIcon(R.drawable.like_pager).withIdentifier(2)
                );
        if (featuredCategory != null)
            builderDrawer.addDrawerItems(
                        new SectionDrawerItem().withName("FEATURED"),
                        new PrimaryDrawerItem().withName(featuredCategory.getCategoryName()).withIcon(R.drawable.star).withIdentifier(featuredCategory.getId()+100)
                );
        builderDrawer.addDrawerItems(
                        new SectionDrawerItem().withName("CATEGORIES")
                );
        for (int i = 0; i < categoryList.size(); i++) {
            // The featured category is skipped here, so it is listed only once, under FEATURED.
            if (featuredCategory == null || categoryList.get(i).getId() != featuredCategory.getId()) {
                builderDrawer.addDrawerItems(
                        new SecondaryDrawerItem().withName(categoryList.get(i).getCategoryName()).withIdentifier(categoryList.get(i).getId() + 100)
                );
            }
        }
        builderDrawer.addDrawerItems(
                new DividerDrawerItem(),
                new PrimaryDrawerItem().withName("Submit Your Joke").withIcon(R.drawable.submit).withIdentifier(3),
                new PrimaryDrawerItem().withName("Preferences").withIcon(R.drawable.preferences).withIdentifier(4),
                new PrimaryDrawerItem().withName("About Us").withIcon(R.drawable.about_us).withIdentifier(5)
        )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        long clickedItem = drawerItem.getIdentifier();
                        // Each navigator screen pushes exactly one entry, so popping the top one
                        // removes the screen shown last before the new one is added. For item 1
                        // this leaves the base fragment visible.
                        if (fragmentManager.getBackStackEntryCount() > 0) {
                            fragmentManager.popBackStack();
                        }
                        // Screens such as the submit form can leave the keyboard open, so it is
                        // hidden before the screen changes.
                        Utils.hideKeyBoardIfVisible(MainActivity.this);

                        if (clickedItem == 1) {
                            // All jokes: the base fragment stays shown
                        } else if (clickedItem == 2) {
                            attachFragmentFromNavigator(RecyclerFragment.newInstance("favourites"), "favourites");

                        } else if (clickedItem == 3) {
                            attachFragmentFromNavigator(new SubmitJokeFragment(), "submit joke");
                        } else if (clickedItem == 4) {
                            attachFragmentFromNavigator(new PreferencesFragment(), "preferences");
                        } else if (clickedItem == 5) {
                            attachFragmentFromNavigator(new AboutUsFragment(), "about us");
                        } else if (clickedItem >= 100) {
                            // Undoes the +100 offset; for example, identifier 103 opens category
                            // 3.
                            int id = (int) clickedItem - 100;
                            RecyclerFragment cateFragment = RecyclerFragment.newInstance(id);
                            // The category name comes from the activity's open Realm and becomes
                            // the fragment's tag and back stack name.
                            String title = realm.where(Category.class).equalTo("id", clickedItem - 100).findFirst().getCategoryName();
                            attachFragmentFromNavigator(cateFragment, title);
                        }
                        // Returning false leaves the click unconsumed, so the drawer goes on with
                        // its default handling.
                        return false;
                    }
                });
        drawer = builderDrawer.build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launch intent is handled only once: setIntent(null) stops a later resume from
        // opening the same joke again.
        if (getIntent() != null) {
            if (getIntent().getExtras() != null)
                handleNotificationIntent(getIntent());
            setIntent(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // An intent delivered to a running instance goes through the same handler as the one it
        // was started with. The superclass lets fragments be committed again after the stop.
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    private void attachFragmentFromNavigator(Fragment fragment, String tag) {
        // The screen is added above the base fragment rather than replacing it. It gets a back
        // stack entry named by its tag, so Back or the next drawer click removes it.
        fragmentManager.beginTransaction().add(R.id.main_board, fragment, tag).addToBackStack(tag).commit();
    }

    private void handleNotificationIntent(Intent intent) {
        Bundle receivedBundle = intent.getExtras();
        if (receivedBundle != null) {
            // The same string resource is the bundle key and the Realm field name for the joke id.
            if (receivedBundle.containsKey(getString(R.string.JokeID))) {
                int jokeId = receivedBundle.getInt(getString(R.string.JokeID));
                // Its own instance, closed below, so the activity's Realm stays open.
                Realm realm = Realm.getDefaultInstance();
                JokeData joke = realm.where(JokeData.class).equalTo(getString(R.string.JokeID), jokeId).findFirst();
                // A joke no longer stored opens nothing.
                if (joke == null) {
                    realm.close();
                    return;
                }
                // The category id is read from a detached copy before this instance is closed.
                int cateID = realm.copyFromRealm(joke).getCategoryID();
                // Passing false selects the entry without firing the click listener, so only the
                // fragment below is added. For example, category 3 selects identifier 103.
                drawer.setSelection(cateID + 100, false);
                realm.close();
                // Any exception while building or committing the transaction is logged, and the
                // notification then opens nothing further.
                try {
                    RecyclerFragment recyclerFragment = new RecyclerFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.JokeID), jokeId);
                    // The category id goes in as text, not as an int.
                    bundle.putString(Constants.KEY_CATEGORY_ID, String.valueOf(cateID));
                    recyclerFragment.setArguments(bundle);
                    // The tag and back stack name are the category id as text, for example "3".
                    transaction.add(R.id.main_board, recyclerFragment, String.valueOf(cateID)).addToBackStack(String.valueOf(cateID)).commit();
                } catch (Exception e) {
                    Log.d("com.elrivio", "Could not open the notification's category", e);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press. Otherwise the back stack is popped or the
        // activity finishes, and once no entries remain "All Jokes" (identifier 1) is selected
        // again, whose click adds no screen.
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else {
            super.onBackPressed();
            if (fragmentManager.getBackStackEntryCount() == 0) {
                drawer.setSelection(1L);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened for the drawer. goOffline disconnects the Firebase Realtime
        // Database client.
        realm.close();
        DatabaseReference.goOffline();
    }
}
