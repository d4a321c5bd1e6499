/*
 * Runs the background check for a new top sticker: an intent with the check-new command starts
 * AsyncTop, and its result decides whether a notification is shown. onCreate builds the wake and
 * Wi-Fi locks that checkNew acquires before the request and releases after it. On Android O and
 * above, onCreate also puts the service in the foreground. The handled paths through
 * onStartCommand and the AsyncTop callback end in stopForeground, which posts stopSelf and removal
 * of the notification onto the handler. Preferences keeps the top id and last notification time
 * that the timing uses.
 */
package ua.selvevel.stickers.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.async.AsyncTop;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Preferences;
import ua.selvevel.stickers.util.Utils;

public class ServiceUpdate extends Service {
	public static final String SERVICE_COMMAND = "command";
	public static final String SERVICE_COMMAND_CHECK_NEW = "cmd_new";
	
	private final String TAG = "ServiceStickers";
	
	private Handler handler;
	private WakeLock pwl;
	private PowerManager pm;
	private WifiLock wwl;
	private WifiManager wm;
	
	public ServiceUpdate() {
		super();
		// The Handler binds to the looper of the thread that creates the service, and
		// stopForeground later posts to it.
		handler = new Handler();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "Stick_002";
			String channelName = "Find new Stickers.";
			NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(chan);
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			Notification notification = notificationBuilder.setSmallIcon(R.mipmap.ic_notification_24dp).setContentTitle(getString(R.string.notifications_foreground)).build();
			// A service started with startForegroundService must call startForeground soon after,
			// or the system treats it as an error; 7 is the id of this ongoing notification.
			startForeground(7, notification);
		}
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wwl = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "StickersLockWiFi");
		// With reference counting, each acquire needs its own release before the lock is freed, so
		// powerLock and wifiLock calls must stay paired.
		wwl.setReferenceCounted(true);
		pwl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "Stickers:Power");
		pwl.setReferenceCounted(true);
	}
	
	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		try {
			// A null intent carries no command, so it is only logged and the service stops.
			if (intent == null) {
				Log.i(TAG, "Service UP!");
				stopForeground();
				return super.onStartCommand(intent, flags, startId);
			}
			String cmd = intent.getStringExtra(SERVICE_COMMAND);
			Log.i(TAG, "command "+cmd);
			// Any other or missing command has nothing to run, so the service stops.
			if(SERVICE_COMMAND_CHECK_NEW.equals(cmd)){this.checkNew();} else stopForeground();
		} catch (Exception e){e.printStackTrace();}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Posting defers the stop until the current callback has returned; stopForeground(true) also
	 * removes the notification.
	 */
	private void stopForeground(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				stopSelf();
				stopForeground(true);
			}
		});
	}
	
	private void wifiLock(boolean lock){
		if (wwl == null) return;
		try{
			if (lock) {
				wwl.acquire();
			}else{
				wwl.release();
			}
		}catch (Exception e){e.printStackTrace();}
	}

	private void powerLock(boolean lock){
		if (pwl == null) return;
		try{
			if (lock) {
				// The 120000 ms timeout frees the wake lock after two minutes even if
				// onPostExecute never runs; any exception from acquire or release is only printed.
				pwl.acquire(120000);
			}else{
				pwl.release();
			}
		}catch (Exception e){e.printStackTrace();}
	}
	
	private void checkNew(){
		new AsyncTop(getApplicationContext(), 0, new AsyncTop.AsyncInterface() {
			@Override
			public void onPreExecute() {
				powerLock(true);
				wifiLock(true);
			}

			@Override
			public void onPostExecute(final str_api_stickers values) {
				try {
					// Only a non-empty list whose first sticker id differs from the stored top id
					// can lead to a notification.
					if (values != null && values.getStickers() != null && values.getStickers().size() != 0) {
						final Preferences preferences =  new Preferences(getApplicationContext());
						if (values.getStickers().get(0).getId() != preferences.getTopId()) {
							final Utils utils = new Utils(getApplicationContext());
							boolean isNew = false;
							final long lastTime = preferences.getNotificationLastTime();
							// Notification frequency: 0 - daily, 1 - every 2-3 days, 2 - every 7-12 days
							switch (preferences.getNotifications()) {
								case Common.NOTIFICATION_OFTEN:
									if (System.currentTimeMillis() > lastTime + AlarmManager.INTERVAL_DAY)
										isNew = true;
									break;
								case Common.NOTIFICATION_MODERATELY:
									// (int)(Math.random() * 2) is 0 or 1, so maxDay is 2 or 3,
									// drawn anew on every check. With the last notification on day
									// 0, a check on day 2.5 notifies only if 2 was drawn.
									int maxDay = 2 + (int)(Math.random() * 2);
									if (System.currentTimeMillis() > lastTime + maxDay * AlarmManager.INTERVAL_DAY)
										isNew = true;
									break;
								case Common.NOTIFICATION_RARELY:
									// Here the random part is 0 to 5, so maxDay is 7 to 12.
									maxDay = 7 + (int)(Math.random() * 6);
									if (System.currentTimeMillis() > lastTime + maxDay * AlarmManager.INTERVAL_DAY)
										isNew = true;
									break;
							}
							// The top id is stored only when a notification goes out, so a new top
							// sticker held back by the interval still counts as new on later
							// checks.
							if (isNew) {
								preferences.setTopId(values.getStickers().get(0).getId());
								preferences.setNotificationLastTime(System.currentTimeMillis());
								utils.showNotification(getString(R.string.notification_ticker),
										getString(R.string.notification_title), "",
										getString(R.string.notification_subtitle),
										NotificationCompat.PRIORITY_HIGH, 1);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These run after the try even when it threw, so after every result both locks are
				// released and the service stops.
				powerLock(false);
				wifiLock(false);
				stopForeground();
			}
		});
	}
}
