/*
 * Handles alarm broadcasts that carry an int under ID_ALARM. For any of the five check ids it
 * starts ServiceUpdate as a foreground service with the check-new command. Half a second later it
 * calls Utils.setRepeatingAlarm again for all five times. onBootDevice uses the same ids and
 * times, so both lists must change together.
 */
package ua.selvevel.stickers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import ua.selvevel.stickers.service.ServiceUpdate;
import ua.selvevel.stickers.util.Utils;

public class TimeAlarm extends BroadcastReceiver {
	public static final String ID_ALARM = "id_alarm";
	/**
	 * Ids 1 to 5 pair with the times passed with them to setRepeatingAlarm. An intent without the
	 * extra reads as -1, matches none, and onReceive does nothing.
	 */
	public static final int ID_ALARM_CHECK_UPD_10_00 = 1;
	public static final int ID_ALARM_CHECK_UPD_12_00 = 2;
	public static final int ID_ALARM_CHECK_UPD_15_00 = 3;
	public static final int ID_ALARM_CHECK_UPD_18_00 = 4;
	public static final int ID_ALARM_CHECK_UPD_20_00 = 5;
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		try{
			int id = intent.getIntExtra(ID_ALARM, -1);
			Intent intentService;
			if (id == ID_ALARM_CHECK_UPD_10_00 ||
				id == ID_ALARM_CHECK_UPD_12_00 ||
				id == ID_ALARM_CHECK_UPD_15_00 ||
				id == ID_ALARM_CHECK_UPD_18_00 ||
				id == ID_ALARM_CHECK_UPD_20_00){
					intentService = new Intent("ua.selvevel.stickers.service");
					intentService.setClass(context, ServiceUpdate.class);
					intentService.putExtra(ServiceUpdate.SERVICE_COMMAND, ServiceUpdate.SERVICE_COMMAND_CHECK_NEW);
					ContextCompat.startForegroundService(context, intentService);
					// Re-schedule the daily alarms shortly after starting the service
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils utils = new Utils(context);
							utils.setRepeatingAlarm("10:00", ID_ALARM_CHECK_UPD_10_00);
							utils.setRepeatingAlarm("12:00", ID_ALARM_CHECK_UPD_12_00);
							utils.setRepeatingAlarm("15:00", ID_ALARM_CHECK_UPD_15_00);
							utils.setRepeatingAlarm("18:00", ID_ALARM_CHECK_UPD_18_00);
							utils.setRepeatingAlarm("20:00", ID_ALARM_CHECK_UPD_20_00);
						}
					}, 500);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
