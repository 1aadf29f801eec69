/*
 * Shows a parcelled list of jokes as swipeable pages and records in Realm which ones the user has
 * seen. onCreate opens a Realm instance, builds the pager over the list, jumps to the requested
 * page and marks it viewed; every later page selection marks that page too. The Realm is closed in
 * onDestroy, so markViewed must only run between onCreate and onDestroy. A static flag, set in
 * onResume and cleared in onPause, lets other code ask whether a pager is in front without holding
 * an instance.
 */
package com.elrivio.nepalijokes.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.adapters.ViewPagerAdapter;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;

import java.util.ArrayList;

/**
 * Shows the parcelled "current_list" one joke a page, starting at "position". Each joke shown is
 * stored as viewed.
 */
public class JokesPagerActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and read through isActivityVisible without an
     * activity reference.
     */
    private static boolean activityVisible;
    private ArrayList<JokeData> jokes;
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jokes_pager);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        realm = Realm.getDefaultInstance();
        jokes = getIntent().getParcelableArrayListExtra("current_list");
        int position = getIntent().getIntExtra("position", 0);

        ViewPager pager = (ViewPager) findViewById(R.id.pager_jokes);
        pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), jokes));
        pager.setCurrentItem(position);
        // The listener is only added after setCurrentItem, so the starting page is marked here
        // directly rather than through onPageSelected.
        markViewed(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markViewed(position);
            }
        });
    }

    private void markViewed(int position) {
        realm.beginTransaction();
        // The write goes to the stored row found by id, not to the list element, because the list
        // holds objects rebuilt from the intent's parcels rather than live Realm objects.
        realm.where(JokeData.class).equalTo("id", jokes.get(position).getId()).findFirst().setViewed(true);
        realm.commitTransaction();
    }

    /**
     * True while the pager is in the foreground.
     */
    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }
}
