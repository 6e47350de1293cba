package nl.evrelia.android.survey.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;
import nl.evrelia.android.survey.workflow.EntryManager;

/** Job 9: the survey library's other question types, loaded by EntryManager into a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest {

	/** Opens the data source and a plain activity whose content is the returned container. */
	public static FrameLayout screen(SurveyDataSource[] ds) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout container = new FrameLayout(activity);
		activity.setContentView(container);
		ds[0] = new SurveyDataSource(activity);
		ds[0].open();
		return container;
	}

	/** Taps the wheel's shown items, first back to its start, then on, until the one with this text. */
	public static void pick(WheelView wheel, String text) {
		while (wheel.getCurrentItem() > 0) {
			wheel.getChildAt(0).performClick();
		}
		for (int taps = 0; taps < 300; taps++) {
			for (int i = 0; i < wheel.getChildCount(); i++) {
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

	static String question(FrameLayout screen) {
		return ((TextView) screen.findViewById(R.id.item_question)).getText().toString();
	}

	@Test
	public void eachTypeShowsItsControlAndGivesTheValueInItsUnit() {
		SurveyDataSource[] ds = new SurveyDataSource[1];
		FrameLayout screen = screen(ds);
		int group = ds[0].createCfgGroup("Library", "LIB").getId();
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

		EntryManager em = new EntryManager(screen.getContext(), ds[0]);
		em.setViewGroup(screen);
		em.loadCfgGroup("LIB");
		em.first();

		assertEquals("How much?", question(screen));
		SeekBar bar = (SeekBar) screen.findViewById(R.id.item_scale_bar);
		bar.setProgress(3);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("4", ((TextView) screen.findViewById(R.id.item_scale_textvalue)).getText().toString());

		em.next();
		pick(wheel(screen, R.id.wheelA), "15");
		em.next();
		pick(wheel(screen, R.id.wheelA), "7");
		pick(wheel(screen, R.id.wheelB), ".05");
		em.next();
		pick(wheel(screen, R.id.wheelA), "1 m");
		pick(wheel(screen, R.id.wheelB), "75 cm");
		em.next();
		pick(wheel(screen, R.id.wheelA), "5 ft");
		pick(wheel(screen, R.id.wheelB), "10 inch");
		em.next();
		pick(wheel(screen, R.id.wheelA), "70");
		pick(wheel(screen, R.id.wheelB), ".5");
		em.next();
		pick(wheel(screen, R.id.wheelA), "150");
		pick(wheel(screen, R.id.wheelB), ".5");
		em.next();
		pick(wheel(screen, R.id.wheelA), "11");
		pick(wheel(screen, R.id.wheelB), ".0");
		em.next();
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
		assertEquals(30, wheel(screen, R.id.day).getViewAdapter().getItemsCount());
		assertEquals(29, wheel(screen, R.id.day).getCurrentItem());
		pick(wheel(screen, R.id.day), "5");

		String[] keys = { "SCALE", "NUMBER", "DECIMAL", "METRE", "TIME" };
		String[] values = { "4", "15.0", "7.05", "175.0", "135" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], em.getQuestionByKey(keys[i]).getValue());
		}
		assertEquals(177.8, value(em, "FOOT"), 1e-9);
		assertEquals(70.5, value(em, "KILO"), 1e-9);
		assertEquals(150.5 / 2.2, value(em, "LBS"), 1e-9);
		assertEquals(11 * 6.35029318, value(em, "STONE"), 1e-9);
		Calendar midnight = Calendar.getInstance();
		midnight.clear();
		midnight.set(year, Calendar.APRIL, 5);
		assertEquals(Long.toString(midnight.getTimeInMillis()), em.getQuestionByKey("DATE").getValue());
	}

	static double value(EntryManager em, String key) {
		return Double.parseDouble(em.getQuestionByKey(key).getValue());
	}
}
