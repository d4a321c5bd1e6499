/*
 * Logs the app name whenever this receiver fires, then sets up the five daily check alarms through
 * Utils.setRepeatingAlarm, with the same ids and times that TimeAlarm sets again.
 */
package ua.selvevel.stickers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ua.selvevel.stickers.R;
import ua.selvevel.stickers.util.Utils;

public class onBootDevice extends BroadcastReceiver {
	private final static String TAG = "onBootDevice";
	
	@Override
    public void onReceive(Context context, Intent intent) {
		Log.i(TAG, context.getString(R.string.app_name));
		final Utils utils = new Utils(context);
		utils.setRepeatingAlarm("10:00", TimeAlarm.ID_ALARM_CHECK_UPD_10_00);
		utils.setRepeatingAlarm("12:00", TimeAlarm.ID_ALARM_CHECK_UPD_12_00);
		utils.setRepeatingAlarm("15:00", TimeAlarm.ID_ALARM_CHECK_UPD_15_00);
		utils.setRepeatingAlarm("18:00", TimeAlarm.ID_ALARM_CHECK_UPD_18_00);
		utils.setRepeatingAlarm("20:00", TimeAlarm.ID_ALARM_CHECK_UPD_20_00);
	}
}
