/*
 * Shows an animated splash, makes sure jokes are stored locally, then hands over to MainActivity.
 * An intent with extras skips the wait and is forwarded with those extras. Otherwise, if Realm
 * already holds jokes, the main screen opens after a fixed delay. If Realm is empty and the device
 * is online, the splash waits for the stored jokes to change; if it is offline, a retry dialog is
 * shown. The Realm instance and any pending delayed start are released in onDestroy.
 */
package com.elrivio.nepalijokes.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.Utils;
import com.elrivio.nepalijokes.database.DBCreator;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class SplashActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    /**
     * The wait in milliseconds, 2.3 seconds, before launching when jokes are already stored.
     */
    private static final long SPLASH_DISPLAY_LENGTH = 2300;
    /**
     * A live Realm query over all jokes; launchMainActivity checks its size again before opening
     * the main screen.
     */
    private RealmResults<JokeData> data;
    private Realm realm;
    // Posts the delayed start of the main screen, which is cancelled when the splash is destroyed.
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        /*
        *  Initializing local variables
        */
        DBCreator.createDB();
        realm = Realm.getDefaultInstance();
        data = realm.where(JokeData.class).findAll();

        /*
        * Initializing various views.
        */
        initViews();
    }

    private void animateView(View v) {
        AnimationSet set = new AnimationSet(true);
        set.setDuration(700);
        // Slides the view up from 100 px below its place while it fades from transparent to
        // opaque, both over 700 ms.
        set.addAnimation(new TranslateAnimation(0, 0, 100, 0));
        set.addAnimation(new AlphaAnimation(0, 1));
        v.startAnimation(set);
    }

    /*
    * Initialization of the views and other implementation of functionalities
    * */
    private void initViews() {

        animateView(findViewById(R.id.powered_by));

        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // Extras such as a joke id are passed on unchanged, so MainActivity can open that
            // joke.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
            return;
        }

        if (data.size() == 0) {
            if (Utils.IsInternetConnected(SplashActivity.this)) {
                // The listener fires on each change to the stored jokes, and launchMainActivity
                // ignores any change that still leaves the list empty.
                data.addChangeListener(new RealmChangeListener<RealmResults<JokeData>>() {
                    @Override
                    public void onChange(RealmResults<JokeData> element) {
                        launchMainActivity();
                    }
                });
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                AlertDialog alertDialog = builder.create();
                alertDialog.setTitle("Conection Error !!");
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage("Make Sure you are connected to the internet.");
                // Both buttons call this activity's onClick, which tells them apart by the which
                // argument.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", SplashActivity.this);
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "RETRY", SplashActivity.this);
                alertDialog.show();
            }
        } else {
            handler.postDelayed(new Runnable() {
                public void run() {
                    launchMainActivity();
                }

            }, SPLASH_DISPLAY_LENGTH);
        }
    }

    private void launchMainActivity() {
        // Without this check, a change that leaves no jokes would open an empty main screen.
        if (data.size() > 0) {
            Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(mainActivityIntent);
            finish();
        }
    }

    /*
    * Listeners
    * */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            dialog.dismiss();
            finish();
        } else {
            dialog.dismiss();
            // RETRY runs the whole check again, including the animation, a new network test and
            // the count of stored jokes.
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed launch, so a destroyed splash does not start MainActivity.
        handler.removeCallbacksAndMessages(null);
        if (realm != null) {
            realm.close();
        }
    }
}
