/*
 * Background worker that chooses a random stored joke and posts it as a notification. Each intent
 * opens the default Realm, loads every JokeData, and sends one notification only when jokes exist
 * and the pager screen is not showing. Tapping the notification opens MainActivity with the joke's
 * id in the extras.
 */
package com.elrivio.nepalijokes.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.elrivio.nepalijokes.Constants;
import com.elrivio.nepalijokes.R;
import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.activities.MainActivity;
import com.elrivio.nepalijokes.models.JokeData;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

public class SchedulingService extends IntentService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public SchedulingService() {
        // Passed to IntentService as the name of its worker thread.
        super("Nepali Jokes");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Realm myRealm = Realm.getDefaultInstance();
        RealmResults<JokeData> all = myRealm.where(JokeData.class).findAll();

        // No jokes stored yet: nothing to pick from
        if (!all.isEmpty()) {
            Random random = new Random();
            // The index falls between 0 and size minus 1, so 5 jokes give 0 to 4.
            int randomvalue = random.nextInt(all.size());
            if (!JokesPagerActivity.isActivityVisible()) {
                sendNotification(all.get(randomvalue));
            }
        }
        // Runs whether or not a notification was posted, and the Realm is closed after it.
        AlarmReceiver.completeWakefulIntent(intent);
        myRealm.close();
    }

    private void sendNotification(JokeData joke) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent launchActivityIntent = new Intent(this, MainActivity.class);
        launchActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle extras = new Bundle();
        // The key comes from a string resource, so the reading activity has to look it up with the
        // same resource.
        extras.putInt(getString(R.string.JokeID), joke.getId());
        launchActivityIntent.putExtras(extras);
        // FLAG_UPDATE_CURRENT swaps the extras of an existing matching PendingIntent, so a tap
        // always carries the newest joke id.
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 100,
                launchActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.notification_title))
                        .setContentText(joke.getJokeText().trim())
                        .setContentIntent(pIntent)
                        .setAutoCancel(true);

        // Builds the notification and issues it.
        mNotificationManager.notify(Constants.NOTIFICATION_ID, mBuilder.build());

    }
}
