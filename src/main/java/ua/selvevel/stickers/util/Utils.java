/*
 * Gathers small helpers: a daily alarm that delivers an id to TimeAlarm, a notification that opens
 * the app, dp-to-pixel conversion, completion of server file names into links, and UTF-8 text
 * input and output. The instance methods use the context given to the constructor, and the static
 * ones take a context or need none. read and loadJSONFromAsset both go through readStream, which
 * drains a stream and closes it, and both turn an IOException into a null result.
 */
package ua.selvevel.stickers.util;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;

import androidx.core.app.NotificationCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.receiver.TimeAlarm;

public class Utils {

    /**
     * Every notification posted by showNotification uses this one channel.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "Stick_001";

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Arms a daily alarm at "HH:mm" that sends TimeAlarm the given id. Each id has its own
     * PendingIntent, so arming an id again replaces its earlier alarm.
     */
    public void setRepeatingAlarm(String time, int id) {
        // time must be "HH:mm". A value with no colon makes hm[1] throw, and a part that is not a
        // number makes parseInt throw.
        String[] hm = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The alarm moves to tomorrow when today's time has passed. At 16:30, "15:00" becomes
        // tomorrow 15:00 and "18:00" stays today. Because the test is <=, a time equal to now also
        // moves one day on.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        Intent intent = new Intent(context, TimeAlarm.class);
        intent.putExtra(TimeAlarm.ID_ALARM, id);
        // The id is the request code, so each id keys its own PendingIntent, and
        // FLAG_UPDATE_CURRENT writes the new extras into it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires even while the device sleeps, then repeats every INTERVAL_DAY from the
        // first trigger.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Posts notification n; a tap opens the app from its launcher activity.
     */
    public void showNotification(String ticker, String title, String text, String subtitle, int priority, int n) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists adds no
        // second channel, so it is safe to do on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Opens the launcher activity of this package. Using n as the request code gives each
        // notification id its own PendingIntent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, n, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification_24dp)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subtitle)
                .setPriority(priority)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Posting again with the same n replaces the earlier notification. setAutoCancel removes
        // it when it is tapped.
        manager.notify(n, builder.build());
    }

    public static float dipToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A link without a scheme is a file name on the server and gets Common.SERVER_FILES_ROOT in
     * front. Full URLs, null and "" are returned as they are.
     */
    public static String checkLink(String link) {
        // Example: "pack.png" becomes Common.SERVER_FILES_ROOT + "pack.png", while any value that
        // contains "://" is returned unchanged.
        if (link == null || link.isEmpty() || link.contains("://"))
            return link;
        return Common.SERVER_FILES_ROOT + link;
    }

    public static void writeToFile(File file, String data) throws IOException {
        // FileOutputStream overwrites an existing file. The finally block closes the stream even
        // when write throws, and the exception still reaches the caller.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    public static String read(File file) {
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so the result
            // is null.
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String loadJSONFromAsset(Context context, String assetPath) {
        try {
            return readStream(context.getAssets().open(assetPath));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in chunks of 8192 bytes until read returns -1. The whole content
            // is kept in memory and decoded once at the end, so a UTF-8 character split across two
            // chunks still decodes correctly.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Closes the stream in every case, including when read fails part way.
            in.close();
        }
    }
}
