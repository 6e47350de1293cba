/*
 * Checks ResultsActivity's list and its detail dialog against entries written straight into the
 * bound data source or saved through the Test tab. The first three list rows are fixed (ad, graph
 * or no-graph text, reminder switch), and each saved test adds a row after them, so row index 3 is
 * the first entry. Rows are built with the adapter's getView instead of being laid out, and row
 * clicks are driven with performItemClick.
 */
package nl.evrelia.android.depressiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.AdView;

import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.SurveyDataSource;

/** Jobs 4 and 5: the list of all results, and one result's details. */
@RunWith(RobolectricTestRunner.class)
public class ResultsActivityTest {

	/**
	 * The list of the Results tab, which holds the three fixed rows followed by one row per saved
	 * test.
	 */
	static ListView list(ResultsActivity a) {
		return (ListView) a.findViewById(R.id.results_list);
	}

	/**
	 * Builds a fresh row view for the position with no recycled view.
	 */
	static View row(ResultsActivity a, int position) {
		return list(a).getAdapter().getView(position, null, list(a));
	}

	/** Stores a test with these answers to items 1 to 10 and a note, at this time. */
	static EntryGroup store(SurveyDataSource ds, Date time, int... answers) {
		// Entries are created under 0L and the PHQ9 group; that group must already exist, which
		// starting the Test tab ensures in the tests here.
		long group = ds.getCfgGroup(PHQ9Activity.PHQ9_CFGGROUP_KEY).getId();
		EntryGroup entry = ds.createEntryGroup(group, 0L, time);
		for (CfgItem item : ds.getCfgItemsInCfgGroup(group)) {
			// "PHQ9-" is five characters, so substring(5) gives the item number. Items numbered
			// beyond the answers, such as 11 when ten are given, get "a note".
			int nr = Integer.parseInt(item.getKey().substring(5));
			ds.createEntryItem(item.getId(), entry.getId(), nr <= answers.length ? Integer.toString(answers[nr - 1]) : "a note");
		}
		return entry;
	}

	/**
	 * month is Calendar's zero-based constant. The time is fixed at 10:30:00.000, so dialog titles
	 * and graph X values are predictable.
	 */
	static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(year, month, day, 10, 30, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	@Test
	public void listsAdGraphReminderAndEachSavedTest() {
		SurveyDataSource ds = Host.bindDataService();
		ActivityController<PHQ9Activity> test = Host.startTab("Test");
		ResultsActivity a = Host.<ResultsActivity>startTab("Results").get();

		assertEquals(3, list(a).getAdapter().getCount());
		assertTrue(row(a, 0) instanceof AdView);
		// With no saved tests, the graph row shows only the no_graph text.
		assertEquals(a.getString(R.string.no_graph), ((TextView) row(a, 1)).getText().toString());
		assertNotNull(row(a, 2).findViewById(R.id.reminder_switch));

		// one test saved earlier, one taken and saved now in the Test tab
		store(ds, date(2026, Calendar.MARCH, 5), 1, 1, 1, 1, 1, 1, 1, 1, 1, 0);
		PHQ9Activity p = test.get();
		PHQ9ActivityTest.click(p, R.id.btn_start_test);
		// Ten answers reach the note step; Next shows the result, and the save then adds the entry
		// the list picks up.
		PHQ9ActivityTest.answer(p, 2, 2, 3, 1, 2, 1, 0, 3, 1, 2);
		PHQ9ActivityTest.click(p, R.id.phq9_next_button);
		PHQ9ActivityTest.click(p, R.id.btn_save_test);

		ListAdapter adapter = list(a).getAdapter();
		// 5 rows are the 3 fixed rows plus two entries: row 3 is the March entry and row 4 the one
		// just saved.
		assertEquals(5, adapter.getCount());
		assertEquals("05 March 2026", ((TextView) row(a, 3).findViewById(R.id.entry_group_date)).getText().toString());
		// The new entry's time is not known in advance, so it is read back through row 4's item id
		// and formatted the same way.
		EntryGroup now = ds.getEntryGroup(adapter.getItemId(4));
		assertEquals(now.getTimeFormatted("dd MMMM yyyy"),
				((TextView) row(a, 4).findViewById(R.id.entry_group_date)).getText().toString());

		ViewGroup graph = (ViewGroup) row(a, 1).findViewById(R.id.graph_container);
		// The graph's first series has one point per saved test, with x as the time in ms and y as
		// the score. The March answers give 1×9 = 9 and the new test gives 15.
		TimeSeries series = ((GraphicalView) graph.getChildAt(0)).getChart().getDataset().getSeriesAt(0);
		assertEquals(2, series.getItemCount());
		assertEquals(date(2026, Calendar.MARCH, 5).getTime(), series.getX(0), 0);
		assertEquals(9, series.getY(0), 0);
		assertEquals(now.getTime().getTime(), series.getX(1), 0);
		assertEquals(15, series.getY(1), 0);
	}

	@Test
	public void showsOneResultAndRemovesIt() {
		SurveyDataSource ds = Host.bindDataService();
		Host.startTab("Test");
		EntryGroup entry = store(ds, date(2026, Calendar.MARCH, 5), 0, 1, 2, 3, 0, 1, 2, 3, 0, 1);
		ActivityController<ResultsActivity> controller = Host.startTab("Results");
		ResultsActivity a = controller.get();

		// Clicking row 3 opens the entry's detail dialog, titled with its time as dd-MM-yyyy
		// HH:mm.
		list(a).performItemClick(row(a, 3), 3, list(a).getAdapter().getItemId(3));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Entry 05-03-2026 10:30", shadowOf(dialog).getTitle().toString());
		ListView entries = (ListView) dialog.findViewById(R.id.entry_list);
		// 12 rows: ten answers, the note and the verdict.
		assertEquals(12, entries.getAdapter().getCount());
		String[] labels = { "Not at all", "On several days", "On more than half of the days", "Nearly every day" };
		// Answers 0, 1, 2, 3 repeat over items 1 to 9, so item i shows labels[i % 4]. Item 10 has
		// its own labels, and its answer 1 reads "Somewhat hard".
		for (int i = 0; i < 9; i++) {
			assertEquals(labels[i % 4], answer(entries, i));
		}
		assertEquals("Somewhat hard", answer(entries, 9));
		assertEquals("a note", answer(entries, 10));
		// The last row starts with calcPhq's verdict, before the blank line that separates it from
		// the severity line.
		assertEquals(PHQ9Activity.calcPhq(a, ds.getEntryItems(entry.getId()))[0], answer(entries, 11).split("\n\n")[0]);

		dialog.findViewById(R.id.btn_close_dialog).performClick();
		assertFalse(dialog.isShowing());

		// the dialog open when the activity is recreated comes back
		list(a).performItemClick(row(a, 3), 3, entry.getId());
		// The item click leaves the dialog open, and recreating the activity shows it again with
		// the same title.
		a = controller.recreate().get();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Entry 05-03-2026 10:30", shadowOf(dialog).getTitle().toString());

		// Remove: No keeps it, Yes removes it and the list reloads
		dialog.findViewById(R.id.btn_remove_result).performClick();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.are_you_sure), shadowOf(sure).getMessage().toString());
		// The negative button keeps the entry and leaves the detail dialog open.
		sure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(ds.getEntryGroup(entry.getId()));
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.btn_remove_result).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button removes the group and its items, closes the dialog and reloads the
		// list down to the 3 fixed rows.
		assertNull(ds.getEntryGroup(entry.getId()));
		assertTrue(ds.getEntryItems(entry.getId()).isEmpty());
		assertFalse(dialog.isShowing());
		assertEquals(3, list(a).getAdapter().getCount());
	}

	/**
	 * Builds the row at this position of the detail list and reads its answer text.
	 */
	static String answer(ListView entries, int position) {
		View row = entries.getAdapter().getView(position, null, entries);
		return ((TextView) row.findViewById(R.id.answer)).getText().toString();
	}
}
