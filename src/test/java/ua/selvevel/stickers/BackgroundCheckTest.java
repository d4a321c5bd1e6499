/*
 * Tests the daily background check on Robolectric. It covers the alarms armed at app start and
 * after boot, TimeAlarm turning a known id into a ServiceUpdate start with command cmd_new, and
 * the service comparing the stored top id with the server's before it notifies. Each test runs in
 * a fixed zone with no DST, set before the test and restored after, so which alarms fall today and
 * which tomorrow is known. runCheck drives one run of the service and checks that it releases
 * everything. alarms and assertAlarms read the scheduled alarms, keyed by id, from the shadow
 * AlarmManager.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

import ua.selvevel.stickers.activity.ActivitySplash;
import ua.selvevel.stickers.receiver.TimeAlarm;
import ua.selvevel.stickers.service.ServiceUpdate;
import ua.selvevel.stickers.util.Preferences;

/** Job 19: daily alarms, TimeAlarm, ServiceUpdate and its notification, re-arming after boot. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final TimeZone zone = TimeZone.getDefault();

    /** A zone without DST where it is now 16:30: 10:00 to 15:00 are due tomorrow, 18:00 and 20:00 today. */
    @Before
    public void setZone() {
        // floorMod picks the offset that puts now plus offset at 33/48 of a day, which is 16:30.
        // Example: at 10:00 UTC, now is 36,000,000 ms into its day and 16:30 is 59,400,000 ms, so
        // the offset is 23,400,000 ms, or +6:30.
        long day = AlarmManager.INTERVAL_DAY, offset = Math.floorMod(33 * day / 48 - System.currentTimeMillis(), day);
        // Offsets above half a day are moved down by one day to stay within ±12 hours. At 20:00
        // UTC, floorMod gives 73,800,000 ms, which becomes −12,600,000 ms, or −3:30, and 20:00 −
        // 3:30 = 16:30. The string is only the zone's id.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "16:30"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dailyAlarmChecksTopNotifiesAndTapOpensApp() throws Exception {
        startApp();                                       // offline: stores the bundled top id, 1
        // Alarm 3 is the 15:00 one, which app start arms.
        ScheduledAlarm alarm = alarms().get(3);
        startServer();
        // The alarm is fired by sending its PendingIntent directly, after the server is up, so the
        // check it starts can reach the server.
        alarm.operation.send();
        idle();
        // TimeAlarm's start of ServiceUpdate is only recorded here and does not run the service,
        // so runCheck runs it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceUpdate.class.getName(), start.getComponent().getClassName());
        assertEquals("cmd_new", start.getStringExtra("command"));

        long before = System.currentTimeMillis();
        runCheck(start);
        // Id 1 is the check's result notification; id 7 is the service's own foreground notice.
        Notification n = shadowOf(notifications).getNotification(1);
        assertPostable(n);
        assertEquals(app.getString(R.string.notification_ticker), n.tickerText.toString());
        assertEquals(app.getString(R.string.notification_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_subtitle), n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        Preferences prefs = new Preferences(app);
        assertEquals(9, prefs.getTopId());                // the server's most liked sticker
        assertTrue(prefs.getNotificationLastTime() >= before);

        // Sending the content intent records the launch of the app's launcher activity, which is
        // the splash.
        n.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void startArmsThreeDailyAlarmsAndBootArmsAllFive() throws Exception {
        startApp();
        // App start arms only ids 1, 3 and 5. After boot all five ids are armed, each exactly
        // once, because each id keys its own PendingIntent.
        assertAlarms("1=10:00", "3=15:00", "5=20:00");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertAlarms("1=10:00", "2=12:00", "3=15:00", "4=18:00", "5=20:00");
    }

    @Test
    public void timeAlarmActsOnlyOnItsIdsAndReArmsAllFive() {
        // Neither an intent without ID_ALARM nor one with id 6 may start the service or arm any
        // alarm.
        for (Intent unknown : new Intent[]{new Intent(app, TimeAlarm.class),
                new Intent(app, TimeAlarm.class).putExtra(TimeAlarm.ID_ALARM, 6)}) {
            app.sendBroadcast(unknown);
            // idleFor also runs messages delayed by up to a second, which idle alone would leave
            // queued, so delayed work from an unknown id would still be seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(alarms().isEmpty());

        app.sendBroadcast(new Intent(app, TimeAlarm.class).putExtra(TimeAlarm.ID_ALARM, 4));
        idle();
        assertEquals("cmd_new", shadowOf(app).getNextStartedService().getStringExtra("command"));
        // Alarms are checked only after 500 ms of delayed looper messages have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertAlarms("1=10:00", "2=12:00", "3=15:00", "4=18:00", "5=20:00");
    }

    @Test
    public void sameTopOrRecentNotificationPostsNothing() throws Exception {
        startServer();
        startApp();                                       // stores the server's top id, 9
        Preferences prefs = new Preferences(app);
        long recent = System.currentTimeMillis() - AlarmManager.INTERVAL_HOUR;
        // Case {9, 0}: the stored top equals the server's top 9, so nothing is new even though no
        // notification was ever sent. Case {5, an hour ago}: the top differs, but the last
        // notification is recent, so no notice is posted.
        for (long[] c : new long[][]{{9, 0}, {5, recent}}) {   // {stored top id, last notification}
            prefs.setTopId((int) c[0]).setNotificationLastTime(c[1]);
            runCheck(new Intent(app, ServiceUpdate.class).putExtra("command", "cmd_new"));
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            // A skipped check changes neither the stored top id nor the last notification time.
            assertEquals(c[0], prefs.getTopId());
            assertEquals(c[1], prefs.getNotificationLastTime());
        }
    }

    /** Runs the check in ServiceUpdate; it must stop itself, drop its foreground notice and locks. */
    private void runCheck(Intent intent) throws InterruptedException {
        // create() alone must already put the service in the foreground with notice 7;
        // startCommand then starts the check.
        ServiceController<ServiceUpdate> controller = Robolectric.buildService(ServiceUpdate.class, intent).create();
        ServiceUpdate service = controller.get();
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        assertPostable(shadowOf(service).getLastForegroundNotification());
        controller.startCommand(0, 1);
        // A service that never calls stopSelf fails here once the waitFor limit is reached.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(notifications).getNotification(7));
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        // The WifiLock is read by reflection from the service field named wwl, so renaming that
        // field breaks this test.
        WifiManager.WifiLock wifi = ReflectionHelpers.getField(service, "wwl");
        // The latest wake lock was acquired exactly once and has been released.
        assertEquals(1, shadowOf(wake).getTimesHeld());
        assertFalse(wake.isHeld());
        assertFalse(wifi.isHeld());
    }

    /** API 26+ shows a notification only with a small icon and a channel that exists. */
    private void assertPostable(Notification n) {
        assertNotNull(n.getSmallIcon());
        // getNotificationChannel returns null for a channel id that was never created.
        assertNotNull(notifications.getNotificationChannel(n.getChannelId()));
    }

    /** The scheduled alarms by the id each delivers to TimeAlarm. */
    private Map<Integer, ScheduledAlarm> alarms() {
        Map<Integer, ScheduledAlarm> byId = new TreeMap<>();
        for (ScheduledAlarm a : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            assertEquals(TimeAlarm.class.getName(), i.getComponent().getClassName());
            // An alarm without the extra is stored under -1. TreeMap keeps ids in ascending order,
            // and a later alarm with the same id overwrites the earlier entry.
            byId.put(i.getIntExtra(TimeAlarm.ID_ALARM, -1), a);
        }
        return byId;
    }

    /** Each "id=HH:mm": one RTC_WAKEUP alarm for that id, next due at that time, repeating daily. */
    private void assertAlarms(String... expected) {
        Map<Integer, ScheduledAlarm> byId = alarms();
        assertEquals(expected.length, byId.size());
        long now = System.currentTimeMillis();
        for (String e : expected) {
            // The id is the single character before "=", so only ids 1 to 9 can be written, and
            // the text after it is HH:mm.
            ScheduledAlarm a = byId.get(Integer.parseInt(e.substring(0, 1)));
            assertEquals(AlarmManager.RTC_WAKEUP, a.type);
            assertEquals(AlarmManager.INTERVAL_DAY, a.interval);
            // The next trigger must lie in the future and at most one day ahead, which is the next
            // time that HH:mm occurs.
            assertTrue(a.triggerAtTime > now && a.triggerAtTime <= now + AlarmManager.INTERVAL_DAY);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(a.triggerAtTime);
            // Hour and minute are read in the default zone, the one setZone set. Locale.ROOT keeps
            // the digits ASCII.
            assertEquals(e.substring(2), String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
        }
    }
}
