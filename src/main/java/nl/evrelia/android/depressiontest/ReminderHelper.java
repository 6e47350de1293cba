/*
 * Schedules and delivers a weekly reminder notification. The next reminder time and the on/off
 * flag are kept as constants in the survey data source. setReminder arms a one-shot alarm for that
 * time. When its broadcast arrives, onReceive posts a notification, and updateReminder moves the
 * time a week ahead and arms the alarm again. Any other broadcast this receiver gets just re-arms
 * the alarm from the stored time.
 */
package nl.evrelia.android.depressiontest;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import java.util.Date;

import nl.evrelia.android.survey.data.SurveyDataSource;

public class ReminderHelper extends BroadcastReceiver {
	private static final String CONSTANT_KEY_NEXT_REMINDER_DATE = "CONSTANT_KEY_NEXT_REMINDER_DATE";
	private static final String CONSTANT_KEY_DO_REMIND = "CONSTANT_KEY_DO_REMIND";
	private static final String LOGSIG = BroadcastReceiver.class.getName();

	public static long nowMillis() {
		return (new Date()).getTime(); 
	}

	public static void updateReminder(Context context, SurveyDataSource dataSource) {
		// next reminder one week from now
		long nexttime = nowMillis() + 1000 * 60 * 60 * 24 * 7;
		Log.i(LOGSIG, "Next reminder: " + (new Date(nexttime)).toLocaleString());
		// Stored before calling setReminder, which reads the time back from the data source.
		dataSource.setConstant(CONSTANT_KEY_NEXT_REMINDER_DATE , nexttime);
		setReminder(context, dataSource);
	}

	/**
	 * 0 means never set; being in the past, it makes setReminder move it a week from now.
	 */
	public static long getNextReminder(SurveyDataSource dataSource) {
		long nexttime = dataSource.getConstantAsLong(CONSTANT_KEY_NEXT_REMINDER_DATE, 0L);
		Log.i(LOGSIG, "GET Next reminder: " + (new Date(nexttime)).toLocaleString());
		return nexttime;
	}

	public static void setDoRemind(boolean doremind, Context context, SurveyDataSource dataSource) {
		dataSource.setConstant(CONSTANT_KEY_DO_REMIND, (doremind ? 1 : 0));
		Log.i(LOGSIG, "SET Do Remind: " + (doremind ? "ON" : "OFF"));
		// Turning reminders off cancels no alarm. A pending alarm still fires, but onReceive then
		// posts nothing and does not reschedule.
		if (doremind) {
			// activate next reminder if new, otherwise just set application reminder if not already running
			if (getNextReminder(dataSource) < nowMillis()) {
				updateReminder(context, dataSource);
			} else {
				setReminder(context, dataSource);
			}
		}
	}

	public static boolean getDoRemind(SurveyDataSource dataSource) {
		Log.i(LOGSIG, "GET Do Remind: " + (dataSource.getConstantAsInteger(CONSTANT_KEY_DO_REMIND, 0) == 1 ? "ON" : "OFF"));
		return dataSource.getConstantAsInteger(CONSTANT_KEY_DO_REMIND, 0) == 1;
	}

	public static void setReminder(Context context, SurveyDataSource dataSource) {
		// only schedule when reminders are on; a next reminder that has passed, e.g. while the
		// device was off, moves a week from now
		if (!getDoRemind(dataSource)) {
			Log.i(LOGSIG, "Not settng reminder reason 1");
		} else if (getNextReminder(dataSource) < nowMillis()) {
			Log.i(LOGSIG, "Reminder date passed, moving it on");
			updateReminder(context, dataSource);
		} else {
			Log.i(LOGSIG, "SET REMINDER: " + (new Date(getNextReminder(dataSource))).toLocaleString());
			Intent receiverIntent = new Intent("nl.evrelia.android.depressiontest.ReminderHelper");
			// A fixed request code with the same intent returns the same PendingIntent, so each
			// call replaces the earlier alarm instead of adding one. RTC does not wake the device;
			// the alarm goes off when the device is next awake.
			PendingIntent sender = PendingIntent.getBroadcast(context, 123456789, receiverIntent, 0);

			// get a reference to the alarm manager
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// set reminder
			am.set(AlarmManager.RTC, getNextReminder(dataSource), sender);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SurveyDataSource dataSource = null;
		Log.i(LOGSIG, "Received: " + intent.getAction());
		// Opens its own data source for each broadcast and closes it in finally; any exception is
		// only logged.
		try {
			dataSource = new SurveyDataSource(context);
			dataSource.open();

			// The alarm's own action posts the notification; any other action only re-arms the
			// alarm from the stored time.
			if (intent.getAction().equals("nl.evrelia.android.depressiontest.ReminderHelper")) {
				if (getDoRemind(dataSource)) {
					Intent notificationIntent = new Intent(context, MainActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

					// Create the notification
					builder.setContentTitle(context.getText(R.string.reminder_text));
					builder.setWhen(System.currentTimeMillis());
					builder.setSmallIcon(R.drawable.ic_launcher);
					builder.setAutoCancel(true);

					builder.setContentIntent(contentIntent);

					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					// Uses the fixed id 1, so a new reminder replaces one that is still showing.
					notificationManager.notify(1, builder.build());

					// Moves the next reminder a week on and arms the alarm again, which keeps the
					// weekly cycle going.
					updateReminder(context, dataSource);
				}
			} else {
				setReminder(context, dataSource);
			}
		} catch (Exception e) {
			Log.e("nl.evrelia.android", e.toString());
		} finally {
			if (dataSource != null)
				dataSource.close();
		}
	}

	/**
	 * Removes every notification this app has posted. PHQ9Activity calls it once its data source
	 * is ready, so opening the test clears any reminder still showing.
	 */
	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();	
	}
}
