/*
 * Opens a fresh SurveyDataSource on the Robolectric application for each test and closes it
 * afterwards, calling its methods directly without the service. The tests cover subjects,
 * entry-group ordering, removal by key, typed constants with change events, emptying and resetting
 * the database, lookups of rows that do not exist, and the parsing of config parameter strings.
 */
package nl.evrelia.android.survey.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nl.evrelia.android.survey.data.SurveyDataSource.DataSourceEventType;
import nl.evrelia.android.survey.data.SurveyDataSource.MeasurementType;
import nl.evrelia.android.survey.data.SurveyDataSource.Order;
import nl.evrelia.android.survey.workflow.EntryManager;

/** Job 10: SurveyDataSource's own calls, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SurveyDataSourceTest {
	SurveyDataSource ds;

	@Before
	public void open() {
		ds = new SurveyDataSource(RuntimeEnvironment.getApplication());
		ds.open();
	}

	@After
	public void close() {
		ds.close();
	}

	/**
	 * Maps the groups to epoch milliseconds so their order can be compared as numbers.
	 */
	static List<Long> times(List<EntryGroup> groups) {
		List<Long> times = new ArrayList<Long>();
		for (EntryGroup group : groups) {
			times.add(group.getTime().getTime());
		}
		return times;
	}

	@Test
	public void subjectsEntryGroupsByDateConstantsEventsAndEmptyingTheDatabase() {
		Subject ann = ds.createSubject("Ann");
		assertEquals("Ann", ann.getName());
		assertNotEquals(ann.getId(), ds.createSubject("Bob").getId());

		int group = ds.createCfgGroup("Diary", "DIARY").getId();
		// Three groups under 1 are inserted out of order at 2000, 1000 and 3000 ms, and one under
		// 2 at 4000 ms. The listing under 1 comes back sorted either way.
		ds.createEntryGroup(group, 1, new Date(2000));
		ds.createEntryGroup(group, 1, new Date(1000));
		ds.createEntryGroup(group, 1, new Date(3000));
		ds.createEntryGroup(group, 2, new Date(4000));
		assertEquals(List.of(1000L, 2000L, 3000L), times(ds.getEntryGroupsByDate(1, group, Order.ASC)));
		assertEquals(List.of(3000L, 2000L, 1000L), times(ds.getEntryGroupsByDate(1, group, Order.DESC)));
		// Removal by the DIARY key under 1 leaves the entry under 2.
		ds.removeAllEntriesByKey(1, "DIARY");
		assertTrue(ds.getEntryGroups(1).isEmpty());
		assertEquals(1, ds.getEntryGroups(2).size());

		final List<Object> changed = new ArrayList<Object>();
		// The listener receives the key as payload. Each write fires one event in write order, so
		// writing "I" twice gives two events.
		ds.addEventListener(DataSourceEventType.CONSTANT_CHANGED, new DataSourceEventHandler() {
			@Override
			public void trigger(DataSourceEventType eventType, Object payload) {
				changed.add(payload);
			}
		});
		ds.setConstant("S", "text");
		ds.setConstant("I", 42);
		// 1L << 40 lies outside int range, so reading it back checks that longs are stored whole.
		ds.setConstant("L", 1L << 40);
		ds.setConstant("D", 2.5);
		ds.setConstant("I", 43);
		assertEquals("text", ds.getConstantAsString("S", "none"));
		assertEquals(43, ds.getConstantAsInteger("I", 0));
		assertEquals(1L << 40, ds.getConstantAsLong("L", 0L));
		assertEquals(2.5, ds.getConstantAsDouble("D", 0.0), 0);
		assertEquals(List.of("S", "I", "L", "D", "I"), changed);

		// emptyDatabase removes groups, entries and constants alike.
		ds.emptyDatabase();
		assertNull(ds.getCfgGroup("DIARY"));
		assertTrue(ds.getEntryGroups(2).isEmpty());
		assertEquals("none", ds.getConstantAsString("S", "none"));

		ds.createCfgGroup("Again", "AGAIN");
		ds.setConstant("S", "kept?");
		// resetDatabase also clears the data, and ids restart so the next group gets id 1.
		ds.resetDatabase();
		assertNull(ds.getCfgGroup("AGAIN"));
		assertEquals("none", ds.getConstantAsString("S", "none"));
		assertEquals(Integer.valueOf(1), ds.createCfgGroup("New", "NEW").getId());
	}

	@Test
	public void aCfgGroupOrItemThatDoesNotExistGivesNullAndNothingToRemove() {
		// Unknown ids give null, removal under an unknown key does nothing, and an EntryManager
		// loading an unknown group has no questions.
		assertNull(ds.getCfgGroup(99L));
		assertNull(ds.getCfgItem(99L));
		ds.removeAllEntriesByKey(1, "MISSING");
		EntryManager em = new EntryManager(RuntimeEnvironment.getApplication(), ds);
		em.loadCfgGroup(99L);
		assertEquals(0, em.getNumQuestions());
	}

	@Test
	public void configStringsAndConstantFallbacks() {
		int group = ds.createCfgGroup("Rules", "RULES").getId();
		// pairs that do not split into exactly a key and a value are dropped
		CfgItem item = ds.createCfgItem("A", group, 1, "A", MeasurementType.NOTE, "", "a=1;b;c=;d=1=2;e=x");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("a", "1");
		expected.put("e", "x");
		assertEquals(expected, ds.getCfgItem(item.getId()).getParams());
		// "x" is not a number, so getParamInt returns the default 7.
		assertEquals(7, item.getParamInt("e", 7));
		expected.put("max", "5");
		// The map overload stores the same pairs that it is given.
		assertEquals(expected, ds.createCfgItem("B", group, 2, "B", MeasurementType.NOTE, "", expected).getParams());

		ds.setConstant("TEXT", "abc");
		// A constant that is not a number, and a missing key, both make the typed getters return
		// their defaults.
		assertEquals(5, ds.getConstantAsInteger("TEXT", 5));
		assertEquals(6L, ds.getConstantAsLong("TEXT", 6L));
		assertEquals(7.5, ds.getConstantAsDouble("TEXT", 7.5), 0);
		assertEquals(8, ds.getConstantAsInteger("MISSING", 8));
		assertEquals(9.5, ds.getConstantAsDouble("MISSING", 9.5), 0);
	}
}
