/*
 * Robolectric tests for the daily notification path: MainActivity schedules the alarm,
 * AlarmReceiver starts SchedulingService, the service posts a stored joke, and the notification's
 * intent opens that joke's category in MainActivity and then the pager. setUp adds a third joke,
 * id 3, in the school category. The service is run synchronously through Robolectric's
 * IntentService controller, and notifications, alarms and started activities are read back from
 * Robolectric shadows.
 */
package com.elrivio.nepalijokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.elrivio.nepalijokes.activities.JokesPagerActivity;
import com.elrivio.nepalijokes.activities.MainActivity;
import com.elrivio.nepalijokes.models.JokeData;
import com.elrivio.nepalijokes.notification.AlarmReceiver;
import com.elrivio.nepalijokes.notification.SchedulingService;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The daily joke notification, and opening its joke. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Taken from the Robolectric application, so its shadow holds whatever the service posted
     * during the test.
     */
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        Sample.reset();
        Sample.joke(3, Sample.SCHOOL, "Third joke");
        Sample.idle();
    }

    @Test
    public void mainSchedulesADailyAlarmWhoseReceiverStartsTheService() throws Exception {
        Sample.startMain(null);
        // The next scheduled alarm is expected to be the daily one MainActivity sets at start.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent is unwrapped to the broadcast it would send, which is then
        // delivered to a new receiver by hand.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        new AlarmReceiver().onReceive(context, fired);
        // Only the request to start the service is checked here; the service's own work is run in
        // the other tests.
        assertEquals(SchedulingService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theServicePostsAStoredJokeThatOpensMainOnIt() {
        Intent opens = postedJokeIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The JokeID extra names the posted joke, which must still be in the store.
        JokeData joke = Sample.stored(opens.getIntExtra(context.getString(R.string.JokeID), -1));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text is the stored text, trimmed.
        assertEquals(joke.getJokeText().trim(), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void noNotificationWhileThePagerIsVisibleOrNoJokeIsStored() {
        // While the pager is resumed isActivityVisible is true, and the service must post nothing.
        ActivityController<JokesPagerActivity> pager = Sample.pagerOverAllJokes();
        runService();
        assertEquals(0, shadowOf(notifications).size());
        // Pausing clears the flag, so the second run is held back only by the cleared jokes node.
        pager.pause();

        Sample.firebase("jokes").setValue(null);
        Sample.idle();
        runService();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theNotificationOpensItsJokeInANewOrRunningMain() {
        Intent opens = postedJokeIntent();
        // Cold start: the notification intent launches MainActivity directly.
        opensTheJoke(Sample.startMain(opens), opens);

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        Sample.idle();
        // Warm start: an already running screen receives the same intent as a new intent.
        running.newIntent(opens);
        Sample.idle();
        opensTheJoke(running.get(), opens);
    }

    @Test
    public void aNotifiedJokeNoLongerStoredOpensNothing() {
        Intent opens = postedJokeIntent();
        // Deletes the notified joke's node after posting, so the intent names an id that is no
        // longer stored.
        Sample.firebase("jokes/" + opens.getIntExtra(context.getString(R.string.JokeID), -1)).setValue(null);
        Sample.idle();
        MainActivity main = Sample.startMain(opens);
        // No category screen is pushed and no pager is started.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void opensTheJoke(MainActivity main, Intent opens) {
        JokeData joke = Sample.stored(opens.getIntExtra(context.getString(R.string.JokeID), -1));
        // The joke's category in store order; indexOf gives the page the pager must open on,
        // matching the list's order.
        List<JokeData> category = Realm.getDefaultInstance().where(JokeData.class).equalTo("categoryID", joke.getCategoryID()).findAll();
        RecyclerView list = Sample.list(main, String.valueOf(joke.getCategoryID()));
        assertEquals(category.size(), list.getAdapter().getItemCount());

        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(JokesPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(category.indexOf(joke), pager.getIntExtra("position", -1));

        RecyclerView items = (RecyclerView) main.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        boolean selected = false;
        // Every selected drawer row must be the joke's category, and at least one must be
        // selected; only school and besharam categories exist here.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i).isSelected()) {
                android.widget.TextView name = (android.widget.TextView) items.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
                assertEquals(joke.getCategoryID() == Sample.SCHOOL ? "School Jokes" : "Besharam Jokes", name.getText().toString());
                selected = true;
            }
        }
        assertTrue(selected);
    }

    /** Runs the service until it posts a notification and returns the intent a tap sends. */
    private Intent postedJokeIntent() {
        runService();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        // contentIntent is the PendingIntent a tap fires; its saved intent is what MainActivity
        // receives.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    private void runService() {
        // Creates the service and calls handleIntent on the test thread, so its work is finished
        // when this returns.
        Robolectric.buildIntentService(SchedulingService.class, new Intent(context, SchedulingService.class)).create().handleIntent();
    }
}
