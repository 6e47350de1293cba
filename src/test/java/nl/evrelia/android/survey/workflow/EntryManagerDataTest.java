/*
 * Checks the whole life of an entry group through EntryManager and the data source: storing the
 * answers, reloading them into a fresh manager and onto the screen, updating changed, cleared and
 * new answers, and removing the group with its items. A listener counts the group-changed events
 * that each write fires. A second test checks that choosing an option on a question with
 * continueonselect moves on while a required, unanswered next question keeps the next button
 * hidden.
 */
package nl.evrelia.android.survey.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.DataSourceEventHandler;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.data.SurveyDataSource.DataSourceEventType;
import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;
import nl.evrelia.android.survey.questions.OptionButton;
import nl.evrelia.android.survey.questions.QuestionTypesTest;

/**
 * Job 10: EntryManager stores, reloads, updates and removes entry groups and their items; and the
 * next button that its paging rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryManagerDataTest {

	@Test
	public void storesReloadsUpdatesAndRemovesAnEntryGroup() {
		SurveyDataSource[] source = new SurveyDataSource[1];
		FrameLayout screen = QuestionTypesTest.screen(source);
		SurveyDataSource ds = source[0];
		final List<Object> events = new ArrayList<Object>();
		// Collects the payload of each ENTRY_GROUP_CHANGED event; the count grows by one for each
		// store, update and removal below.
		ds.addEventListener(DataSourceEventType.ENTRY_GROUP_CHANGED, new DataSourceEventHandler() {
			@Override
			public void trigger(DataSourceEventType eventType, Object payload) {
				events.add(payload);
			}
		});
		int group = ds.createCfgGroup("Diary", "DIARY").getId();
		// The item under this special key is the date question, and its value becomes the group's
		// time instead of an entry item.
		ds.createCfgItem(EntryManager.SPECIAL_ITEM_CONFIG_GROUP_DATE, group, 1, "Date", MeasurementType.DATE_ROLLER, "Day", "");
		// Two options with their stored values, so choosing Bad stores "2".
		ds.createCfgItem("MOOD", group, 2, "Mood", MeasurementType.OPTIONS, "Mood?",
				"numoptions=2;option1=Good;option2=Bad;value1=1;value2=2");
		ds.createCfgItem("SLEEP", group, 3, "Sleep", MeasurementType.SCALE, "Sleep?", "max=5");
		ds.createCfgItem("NOTE", group, 4, "Note", MeasurementType.NOTE, "Note", "");
		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields, so the day is local midnight of 3 June of this year.
		day.clear();
		day.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.JUNE, 3);

		// store: the date question stamps the group, unanswered questions store nothing
		EntryManager em = new EntryManager(screen.getContext(), ds);
		em.setViewGroup(screen);
		em.loadCfgGroup("DIARY");
		em.first();
		// This is the Date overload of setValue, used for the date question.
		em.getQuestionByKey(EntryManager.SPECIAL_ITEM_CONFIG_GROUP_DATE).setValue(day.getTime());
		em.getQuestionByKey("MOOD").setValue("2");
		em.getQuestionByKey("SLEEP").setValue("3");
		// 7 is the value that getEntryGroups below filters on, together with the config group id.
		em.store(7L);
		EntryGroup stored = ds.getEntryGroups(7L, group).get(0);
		assertEquals(day.getTime(), stored.getTime());
		Map<String, EntryItem> items = ds.getEntryItems(stored.getId());
		// Only two items exist: the date went into the group's time, and the unanswered NOTE
		// stored nothing.
		assertEquals(2, items.size());
		assertEquals("2", items.get("MOOD").getValue());
		assertEquals("3", items.get("SLEEP").getValue());
		// The event payload is the id of the group that changed.
		assertEquals(stored.getId(), events.get(0));

		// reload into a new manager, back into the questions and on screen
		EntryManager reloaded = new EntryManager(screen.getContext(), ds);
		reloaded.setViewGroup(screen);
		reloaded.loadCfgGroup("DIARY");
		reloaded.loadFromDatabase(stored.getId());
		reloaded.first();
		// After reloading, the date comes back as its epoch milliseconds in text.
		assertEquals(Long.toString(day.getTimeInMillis()), reloaded.getQuestionByKey(EntryManager.SPECIAL_ITEM_CONFIG_GROUP_DATE).getValue());
		// next() shows MOOD, and its second button, Bad with value 2, must be in the selected
		// state while the first is not.
		reloaded.next();
		ViewGroup options = (ViewGroup) screen.findViewById(R.id.item_options_container);
		assertFalse(hasSelectedState((OptionButton) options.getChildAt(0)));
		assertTrue(hasSelectedState((OptionButton) options.getChildAt(1)));
		// An answer that was never stored stays null after reloading.
		assertNull(reloaded.getQuestionByKey("NOTE").getValue());

		// update: changed items change, cleared ones go, new answers are added
		reloaded.getQuestionByKey("MOOD").setValue("1");
		// The cast picks the String overload, because a bare null would match both
		// setValue(String) and setValue(Date).
		reloaded.getQuestionByKey("SLEEP").setValue((String) null);
		reloaded.getQuestionByKey("NOTE").setValue("slept well");
		// update rewrites the items of the same group id in place.
		reloaded.update(stored.getId());
		items = ds.getEntryItems(stored.getId());
		// The two items are MOOD, changed to 1, and NOTE, newly added; SLEEP, cleared to null, is
		// removed.
		assertEquals(2, items.size());
		assertEquals("1", items.get("MOOD").getValue());
		assertFalse(items.containsKey("SLEEP"));
		assertEquals("slept well", items.get("NOTE").getValue());
		// The update fired exactly one more change event.
		assertEquals(2, events.size());

		ds.removeEntryGroupById(stored.getId());
		assertNull(ds.getEntryGroup(stored.getId()));
		// Removing the group also removes its items, and fires a third event.
		assertTrue(ds.getEntryItems(stored.getId()).isEmpty());
		assertEquals(3, events.size());
	}

	@Test
	public void continueOnSelectKeepsNextHiddenOnARequiredQuestion() {
		SurveyDataSource[] source = new SurveyDataSource[1];
		FrameLayout screen = QuestionTypesTest.screen(source);
		int group = source[0].createCfgGroup("Quick", "QUICK").getId();
		// continueonselect=1 moves on when an option is tapped, and required=1 applies to both
		// questions.
		String options = "numoptions=2;option1=Yes;option2=No;value1=1;value2=0;continueonselect=1;required=1";
		source[0].createCfgItem("FIRST", group, 1, "First", MeasurementType.OPTIONS, "First?", options);
		source[0].createCfgItem("SECOND", group, 2, "Second", MeasurementType.OPTIONS, "Second?", options);
		EntryManager em = new EntryManager(screen.getContext(), source[0]);
		Button next = new Button(screen.getContext());
		// The manager gets this plain button so that it can set its visibility.
		em.setNextButton(next);
		em.setViewGroup(screen);
		em.loadCfgGroup("QUICK");
		em.first();
		((ViewGroup) screen.findViewById(R.id.item_options_container)).getChildAt(0).performClick();
		// Tapping Yes on FIRST moved on to SECOND, number 1 counting from 0, which is required and
		// unanswered, so next stays invisible.
		assertEquals(1, em.getCurrentQuestionNumber());
		assertEquals(View.INVISIBLE, next.getVisibility());
	}

	public static boolean hasSelectedState(OptionButton button) {
		// The selected look comes from the custom drawable state, so the whole state array is
		// scanned for that attribute.
		for (int state : button.getDrawableState()) {
			if (state == R.attr.survey_option_state_selected) {
				return true;
			}
		}
		return false;
	}
}
