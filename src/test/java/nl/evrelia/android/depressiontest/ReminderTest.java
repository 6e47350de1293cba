/*
 * Follows the weekly reminder from the Results tab switch through AlarmManager to the
 * notification. Robolectric shadows of the alarm and notification managers expose the scheduled
 * alarms and the posted notifications. The reminder state is read back through ReminderHelper's
 * getDoRemind and getNextReminder. The test rewrites CONSTANT_KEY_NEXT_REMINDER_DATE to move time
 * before it fires the alarm's PendingIntent or sends a boot broadcast.
 */
package nl.evrelia.android.depressiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import nl.evrelia.android.survey.data.SurveyDataSource;

/** Job 6: the weekly reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	/**
	 * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	static final long WEEK = 7L * 24 * 60 * 60 * 1000;
	/**
	 * The action carried by the alarm's PendingIntent. Broadcasting it directly reaches the same
	 * receiver as the alarm going off.
	 */
	static final String ACTION = "nl.evrelia.android.depressiontest.ReminderHelper";

	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Field initializers run for each test instance, after Robolectric has set up the application
	 * for that test.
	 */
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Flips the reminder switch of the Results tab. */
	static void flipSwitch() {
		// Row 2 of the results list holds the switch. Each click toggles it, so a second call
		// turns the reminder back off.
		ResultsActivity results = Host.<ResultsActivity>startTab("Results").get();
		ListView list = (ListView) results.findViewById(R.id.results_list);
		((SwitchCompat) list.getAdapter().getView(2, null, list).findViewById(R.id.reminder_switch)).performClick();
	}

	void broadcast(String action) {
		// Idling the main looper runs the receiver before the caller asserts.
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the pending alarm away, as a reboot does. */
	void dropAlarm() {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Cancelling with the alarm's own PendingIntent removes it, and the null check confirms no
		// alarm is left.
		am.cancel(alarms.peekNextScheduledAlarm().operation);
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void switchSetsAWeeklyAlarmWhoseBroadcastNotifies() throws Exception {
		SurveyDataSource ds = Host.bindDataService();
		Host.startTab("Test");
		long before = System.currentTimeMillis();
		flipSwitch();

		assertTrue(ReminderHelper.getDoRemind(ds));
		long next = ReminderHelper.getNextReminder(ds);
		// The stored date falls between a week after the moment before the flip and a week after
		// the moment after it.
		assertTrue(next >= before + WEEK && next <= System.currentTimeMillis() + WEEK);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm is set as RTC for exactly the stored date.
		assertEquals(next, alarm.getTriggerAtMs());
		assertEquals(ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());

		// the alarm goes off: a week has passed
		ds.setConstant("CONSTANT_KEY_NEXT_REMINDER_DATE", System.currentTimeMillis() - 1000);
		// The stored date is moved into the past first, so the receiver treats the reminder as due
		// when the PendingIntent is sent.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, notifications.getAllNotifications().size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals(app.getString(R.string.reminder_text), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		next = ReminderHelper.getNextReminder(ds);
		// After notifying, the next date moves about a week ahead; 60,000 ms of slack covers the
		// time the test took.
		assertTrue(next > System.currentTimeMillis() + WEEK - 60000);
		assertEquals(next, alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// opening the test clears shown reminders
		Host.startTab("Test");
		// Starting the Test tab cancels the notifications already shown.
		assertTrue(notifications.getAllNotifications().isEmpty());
	}

	@Test
	public void bootReArmsFromTheStoredDateAndOffShowsNothing() {
		SurveyDataSource ds = Host.bindDataService();
		Host.startTab("Test");
		flipSwitch();
		long next = ReminderHelper.getNextReminder(ds);

		dropAlarm();
		// With a future date stored, the boot broadcast sets the alarm at that same date.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(next, alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// a stored date that passed while the device was off moves a week from now
		dropAlarm();
		ds.setConstant("CONSTANT_KEY_NEXT_REMINDER_DATE", System.currentTimeMillis() - WEEK);
		long before = System.currentTimeMillis();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		next = ReminderHelper.getNextReminder(ds);
		// A date a week in the past is not reused; boot stores a new one at least a week from now.
		assertTrue(next >= before + WEEK);
		assertEquals(next, alarms.peekNextScheduledAlarm().getTriggerAtMs());

		// switched off, the alarm's broadcast shows nothing
		flipSwitch();
		assertFalse(ReminderHelper.getDoRemind(ds));
		// With the switch off, the reminder broadcast posts no notification.
		broadcast(ACTION);
		assertTrue(notifications.getAllNotifications().isEmpty());
	}
}
