/*
 * Drives each survey question type through EntryManager on a Robolectric activity, working the
 * real controls and then reading each question's stored value in its unit. The static helpers
 * build the screen, load a config group and tap wheels to a label, and EntryManagerDataTest reuses
 * screen. Each test first creates a config group with items in the data source, then loads it by
 * key, and then walks the questions with first() and next() in position order. Other tests set
 * values on questions that have not been shown, or read back the highlighted wheel items.
 */
package nl.evrelia.android.survey.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;
import nl.evrelia.android.survey.workflow.EntryManager;

/** Job 9: the survey library's other question types, loaded by EntryManager into a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest {

	/** Opens the data source and a plain activity whose content is the returned container. */
	public static FrameLayout screen(SurveyDataSource[] ds) {
		// setup() takes the activity through its start-up lifecycle, so views added to it can be
		// found and clicked.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		// The array works as an out parameter: the caller gets the opened data source back in slot
		// 0, while the return value carries the container.
		ds[0] = new SurveyDataSource(activity);
		ds[0].open();
		return container;
	}

	/** Taps the wheel's shown items, first back to its start, then on, until the one with this text. */
	public static void pick(WheelView wheel, String text) {
		// Each tap on the topmost shown item makes it current, which moves the wheel back until
		// item 0 is current.
		while (wheel.getCurrentItem() > 0) {
			wheel.getChildAt(0).performClick();
		}
		// At most 300 rounds: each round scans the shown items for the text and, if none matches,
		// taps the last shown item to move the window forward; a label that is never reached ends
		// in fail.
		for (int taps = 0; taps < 300; taps++) {
			for (int i = 0; i < wheel.getChildCount(); i++) {
				// The match is on the exact text, so callers pass labels with their unit or
				// prefix, such as "1 m", ".05" or ":15".
				if (((TextView) wheel.getChildAt(i)).getText().toString().equals(text)) {
					wheel.getChildAt(i).performClick();
					return;
				}
			}
			wheel.getChildAt(wheel.getChildCount() - 1).performClick();
		}
		fail("no item " + text);
	}

	static WheelView wheel(FrameLayout screen, int id) {
		return (WheelView) screen.findViewById(id);
	}

	/** An EntryManager on the screen with the config group of this key loaded. */
	static EntryManager load(SurveyDataSource ds, FrameLayout screen, String key) {
		// Loading builds the questions but shows none; callers call first() to show the first one.
		EntryManager em = new EntryManager(screen.getContext(), ds);
		em.setViewGroup(screen);
		em.loadCfgGroup(key);
		return em;
	}

	static String question(FrameLayout screen) {
		// Reads the question text of whichever question is currently shown.
		return ((TextView) screen.findViewById(R.id.item_question)).getText().toString();
	}

	@Test
	public void eachTypeShowsItsControlAndGivesTheValueInItsUnit() {
		SurveyDataSource[] ds = new SurveyDataSource[1];
		FrameLayout screen = screen(ds);
		// Items join the group through this id, and their positions 1 to 10 fix the order in which
		// next() shows them below.
		int group = ds[0].createCfgGroup("Library", "LIB").getId();
		// Parameters come as one string of key=value pairs split by semicolons.
		ds[0].createCfgItem("SCALE", group, 1, "Scale", MeasurementType.SCALE, "How much?", "max=7");
		ds[0].createCfgItem("NUMBER", group, 2, "Number", MeasurementType.ROLLER, "How many?", "min=10;max=20");
		ds[0].createCfgItem("DECIMAL", group, 3, "Decimal", MeasurementType.ROLLER, "How far?", "decimals=2");
		ds[0].createCfgItem("METRE", group, 4, "Length", MeasurementType.ROLLER_LENGTH, "Length", "");
		ds[0].createCfgItem("FOOT", group, 5, "Length", MeasurementType.ROLLER_LENGTH, "Length", "lengthMeasure=1");
		ds[0].createCfgItem("KILO", group, 6, "Weight", MeasurementType.ROLLER_WEIGHT, "Weight", "");
		ds[0].createCfgItem("LBS", group, 7, "Weight", MeasurementType.ROLLER_WEIGHT, "Weight", "weightMeasure=1");
		ds[0].createCfgItem("STONE", group, 8, "Weight", MeasurementType.ROLLER_WEIGHT, "Weight", "weightMeasure=2");
		ds[0].createCfgItem("TIME", group, 9, "Time", MeasurementType.ROLLER_TIME, "How long?", "");
		ds[0].createCfgItem("DATE", group, 10, "Date", MeasurementType.DATE_ROLLER, "When?", "");

		EntryManager em = load(ds[0], screen, "LIB");
		em.first();

		assertEquals("How much?", question(screen));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.item_scale_bar);
		// Calling setProgress from code does not fire onStopTrackingTouch, so the listener is
		// called by hand; progress 3 shows as 4, one above it.
		bar.setProgress(3);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("4", ((TextView) screen.findViewById(R.id.item_scale_textvalue)).getText().toString());

		em.next();
		// With min=10 and max=20 the wheel offers 10 to 20, and 15 is stored as "15.0".
		pick(wheel(screen, R.id.wheelA), "15");
		em.next();
		// decimals=2 makes the second wheel count hundredths, so 7 and .05 give 7.05.
		pick(wheel(screen, R.id.wheelA), "7");
		pick(wheel(screen, R.id.wheelB), ".05");
		em.next();
		// Without lengthMeasure the wheels are metres and centimetres, and the value is stored in
		// cm: 1 m 75 cm gives 175.0.
		pick(wheel(screen, R.id.wheelA), "1 m");
		pick(wheel(screen, R.id.wheelB), "75 cm");
		em.next();
		// With lengthMeasure=1 the wheels are feet and inches: 5 ft 10 in is stored as 177.8 cm.
		pick(wheel(screen, R.id.wheelA), "5 ft");
		pick(wheel(screen, R.id.wheelB), "10 inch");
		em.next();
		pick(wheel(screen, R.id.wheelA), "70");
		pick(wheel(screen, R.id.wheelB), ".5");
		em.next();
		// With weightMeasure=1 the wheels are pounds: 150.5 lb is stored as 150.5 / 2.2, about
		// 68.41 kg.
		pick(wheel(screen, R.id.wheelA), "150");
		pick(wheel(screen, R.id.wheelB), ".5");
		em.next();
		// With weightMeasure=2 the wheels are stone: 11.0 st is stored as 11 x 6.35029318, about
		// 69.85 kg.
		pick(wheel(screen, R.id.wheelA), "11");
		pick(wheel(screen, R.id.wheelB), ".0");
		em.next();
		// Hours and minutes, 02 and :15, are stored as 135 minutes.
		pick(wheel(screen, R.id.wheelA), "02");
		pick(wheel(screen, R.id.wheelB), ":15");
		em.next();

		// the day wheel follows the month's length: the 31st of March becomes the 30th in April
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertNotNull(screen.findViewById(R.id.year));
		pick(wheel(screen, R.id.year), Integer.toString(year));
		pick(wheel(screen, R.id.month), "Mar");
		pick(wheel(screen, R.id.day), "31");
		pick(wheel(screen, R.id.month), "Apr");
		// April has 30 days, so the day wheel shrinks to 30 items and the 31st, index 30, falls
		// back to the last index, 29.
		assertEquals(30, wheel(screen, R.id.day).getViewAdapter().getItemsCount());
		assertEquals(29, wheel(screen, R.id.day).getCurrentItem());
		pick(wheel(screen, R.id.day), "5");

		// These values compare as exact strings: the scale gives a plain integer, the rollers a
		// double's text and time whole minutes.
		String[] keys = { "SCALE", "NUMBER", "DECIMAL", "METRE", "TIME" };
		String[] values = { "4", "15.0", "7.05", "175.0", "135" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], em.getQuestionByKey(keys[i]).getValue());
		}
		// Converted values pass through floating-point arithmetic, so they are compared as doubles
		// with a tolerance.
		assertEquals(177.8, value(em, "FOOT"), 1e-9);
		assertEquals(70.5, value(em, "KILO"), 1e-9);
		assertEquals(150.5 / 2.2, value(em, "LBS"), 1e-9);
		assertEquals(11 * 6.35029318, value(em, "STONE"), 1e-9);
		Calendar midnight = Calendar.getInstance();
		// clear() zeroes every field, so after set() only the date counts and the expected value
		// is local midnight in epoch ms.
		midnight.clear();
		midnight.set(year, Calendar.APRIL, 5);
		assertEquals(Long.toString(midnight.getTimeInMillis()), em.getQuestionByKey("DATE").getValue());
	}

	static double value(EntryManager em, String key) {
		return Double.parseDouble(em.getQuestionByKey(key).getValue());
	}

	/** The text of the wheel's shown item that is highlighted, or null. */
	static String highlighted(WheelView wheel) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			TextView item = (TextView) wheel.getChildAt(i);
			// A shown item counts as highlighted only when its text colour is exactly 0xFF0000F0.
			if (item.getCurrentTextColor() == 0xFF0000F0) {
				return item.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void rollersNotYetShownStoreTheValueTheyWereGiven() {
		SurveyDataSource[] ds = new SurveyDataSource[1];
		FrameLayout screen = screen(ds);
		int group = ds[0].createCfgGroup("Ahead", "AHEAD").getId();
		MeasurementType[] types = { MeasurementType.ROLLER, MeasurementType.ROLLER_LENGTH,
				MeasurementType.ROLLER_WEIGHT, MeasurementType.ROLLER_TIME, MeasurementType.DATE_ROLLER };
		// Each value is given in its stored unit, so the date roller's 86400000 is 24 x 3600 x
		// 1000 ms, one day after the epoch.
		String[] values = { "7.0", "175.0", "70.5", "135", "86400000" };
		for (int i = 0; i < types.length; i++) {
			ds[0].createCfgItem("Q" + i, group, i, "Q", types[i], "", "");
		}
		EntryManager em = load(ds[0], screen, "AHEAD");
		for (int i = 0; i < types.length; i++) {
			// The test relies on getQuestions() keeping the order of the positions 0 to 4 above,
			// so question i gets values[i].
			em.getQuestions().get(i).setValue(values[i]);
		}
		// store is called without first(), so none of these rollers has been shown when it saves.
		em.store(1);
		// getEntryGroups with the same 1 passed to store finds the group it made, and get(0) is
		// its only group.
		Map<String, EntryItem> stored = ds[0].getEntryItems(ds[0].getEntryGroups(1).get(0).getId());
		for (int i = 0; i < types.length; i++) {
			assertEquals(values[i], stored.get("Q" + i).getValue());
		}
	}

	@Test
	public void resetClearsAnswersAfterAScaleAndARollerWereShown() {
		SurveyDataSource[] ds = new SurveyDataSource[1];
		FrameLayout screen = screen(ds);
		int group = ds[0].createCfgGroup("Again", "AGAIN").getId();
		ds[0].createCfgItem("SCALE", group, 1, "Scale", MeasurementType.SCALE, "How much?", "");
		ds[0].createCfgItem("NUMBER", group, 2, "Number", MeasurementType.ROLLER, "How many?", "");
		ds[0].createCfgItem("NOTE", group, 3, "Note", MeasurementType.NOTE, "Anything else?", "");
		EntryManager em = load(ds[0], screen, "AGAIN");
		// Both answers are set before either question is shown, and NOTE is never shown at all.
		em.getQuestionByKey("SCALE").setValue("3");
		em.getQuestionByKey("NOTE").setValue("kept?");
		em.first();
		// first() and next() show the scale and then the roller before reset runs.
		em.next();
		em.reset();
		// reset clears both the shown scale and the note that was never shown.
		assertNull(em.getQuestionByKey("SCALE").getValue());
		assertNull(em.getQuestionByKey("NOTE").getValue());
	}

	@Test
	public void wheelsHighlightTheCurrentValuesItems() {
		SurveyDataSource[] ds = new SurveyDataSource[1];
		FrameLayout screen = screen(ds);
		int group = ds[0].createCfgGroup("Marks", "MARKS").getId();
		// val=36.6 marks 36 on the whole-number wheel and .6 on the tenths wheel.
		ds[0].createCfgItem("FEVER", group, 1, "Fever", MeasurementType.ROLLER, "", "min=35;max=42;decimals=1;val=36.6");
		// nocurrent=1 asks for no current-value mark, so nothing on wheel A is highlighted.
		ds[0].createCfgItem("NONE", group, 2, "None", MeasurementType.ROLLER, "", "min=-5;max=5;nocurrent=1");
		ds[0].createCfgItem("DATE", group, 3, "Date", MeasurementType.DATE_ROLLER, "", "");
		EntryManager em = load(ds[0], screen, "MARKS");
		em.first();
		assertEquals("36", highlighted(wheel(screen, R.id.wheelA)));
		assertEquals(".6", highlighted(wheel(screen, R.id.wheelB)));
		em.next();
		assertNull(highlighted(wheel(screen, R.id.wheelA)));

		em.next();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, Calendar.FEBRUARY, 14);
		QuestionDateRoller roller = (QuestionDateRoller) em.getQuestionByKey("DATE");
		// setValue records the date, and setHighlightedValue marks its day, month and year items
		// on the three wheels.
		roller.setValue(date.getTime());
		roller.setHighlightedValue(date.getTime());
		assertEquals("14", highlighted(wheel(screen, R.id.day)));
		assertEquals("Feb", highlighted(wheel(screen, R.id.month)));
		assertEquals(Integer.toString(year), highlighted(wheel(screen, R.id.year)));
	}
}
