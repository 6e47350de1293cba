/*
 * Drives PHQ9Activity through Robolectric the way a user would. The helpers find views by id,
 * click them and drain the main looper, so posted work runs before the next assertion. The main
 * flow binds the real data service, starts the Test tab and walks the questions forward and back.
 * It recreates the activity mid-run and on the result screen to check that the step, header height
 * and result text are kept, then saves and reads the stored entry back. calcPhqRules feeds
 * hand-made answer maps straight to calcPhq. The upgrade test seeds a version-1 questionnaire
 * before the tab starts, so the tab's startup rewrites it.
 */
package nl.evrelia.android.depressiontest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import nl.evrelia.android.survey.data.CfgGroup;
import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.questions.OptionButton;
import nl.evrelia.android.survey.workflow.EntryManagerDataTest;

/** Jobs 2, 3 and 8: taking the PHQ-9 test, saving its result, upgrading an older database. */
@RunWith(RobolectricTestRunner.class)
public class PHQ9ActivityTest {

	/**
	 * Returns the text as a plain String so assertEquals can compare it with a literal; the cast
	 * throws ClassCastException if the id is not a TextView.
	 */
	static String text(PHQ9Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Child index follows option order, so child 0 is the first option, which reads "Not at all"
	 * on question 1.
	 */
	static ViewGroup options(PHQ9Activity a) {
		return (ViewGroup) a.findViewById(R.id.item_options_container);
	}

	/**
	 * Idling the main looper after the click runs whatever the click posted, so the next assertion
	 * sees the new screen rather than the old one.
	 */
	static void click(PHQ9Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the questions from the one on screen on, each with the given option, and goes on. */
	static void answer(PHQ9Activity a, int... choices) {
		// Each choice is a child index in the option container, not a stored value. The option is
		// clicked before Next because Next stays hidden until an option is chosen. An index past
		// the last child makes getChildAt return null, and the click then throws a
		// NullPointerException.
		for (int choice : choices) {
			options(a).getChildAt(choice).performClick();
			click(a, R.id.phq9_next_button);
		}
	}

	/**
	 * One run of the Test tab from the notice to the save, with recreations mid-test and on the
	 * result screen to prove the state is kept.
	 */
	@Test
	public void takesTheTestShowsTheResultAndSavesIt() {
		// The service is bound before the tab starts, so the activity connects to this same
		// service and ds sees what the activity saves.
		SurveyDataSource ds = Host.bindDataService();
		ActivityController<PHQ9Activity> controller = Host.startTab("Test");
		PHQ9Activity a = controller.get();

		// the cookie notice, once
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The notice shows on first start; its neutral button records COOKIE_MSG_SHOWN in
		// "localPreferences".
		assertTrue(notice.isShowing());
		notice.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.getSharedPreferences("localPreferences", 0).getBoolean("COOKIE_MSG_SHOWN", false));
		// reset clears Robolectric's record of the latest dialog, so the null check below only
		// sees dialogs from the second start, which the stored flag suppresses.
		ShadowAlertDialog.reset();
		Host.startTab("Test");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		click(a, R.id.btn_start_test);
		// The counter has 11 steps: ten option questions plus a free-text note step, which matches
		// the 11 stored items checked after the save.
		assertEquals("1 of 11", text(a, R.id.phq9_step));
		assertEquals("Having little interest in doing things, or little pleasure from them", text(a, R.id.item_question));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.phq9_back_button).getVisibility());
		// Back is hidden on the first question, and Next is hidden until an option is picked.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.phq9_next_button).getVisibility());
		assertEquals("Not at all", ((Button) options(a).getChildAt(0)).getText().toString());

		OptionButton chosen = (OptionButton) options(a).getChildAt(2);
		chosen.performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.phq9_next_button).getVisibility());
		// Both the chosen button and a neighbour are checked, which shows that only the clicked
		// option takes the selected state.
		assertTrue(EntryManagerDataTest.hasSelectedState(chosen));
		assertFalse(EntryManagerDataTest.hasSelectedState((OptionButton) options(a).getChildAt(1)));

		click(a, R.id.phq9_next_button);
		assertEquals("2 of 11", text(a, R.id.phq9_step));
		assertEquals(View.VISIBLE, a.findViewById(R.id.phq9_back_button).getVisibility());
		click(a, R.id.phq9_back_button);
		assertEquals("1 of 11", text(a, R.id.phq9_step));
		// Going back to question 1 shows the earlier choice still selected.
		assertTrue(EntryManagerDataTest.hasSelectedState((OptionButton) options(a).getChildAt(2)));
		click(a, R.id.phq9_back_button);
		// Back from question 1 leaves the questions and returns to the intro with its start
		// button.
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_start_test).getVisibility());

		// intro, Start again: a fresh run
		click(a, R.id.btn_start_test);
		// Nine answers leave the run on question 10, and recreating there checks that the position
		// survives.
		answer(a, 2, 2, 3, 1, 2, 1, 0, 3, 1);
		a = controller.recreate().get();
		assertEquals("10 of 11", text(a, R.id.phq9_step));
		// After recreation mid-run, the questions header is laid out with height 0.
		assertEquals(0, a.findViewById(R.id.phq9_questions_header).getLayoutParams().height);
		answer(a, 2);
		assertEquals("11 of 11", text(a, R.id.phq9_step));
		// On the note step Next shows although nothing has been typed, so the note is not required
		// to go on.
		assertEquals(View.VISIBLE, a.findViewById(R.id.phq9_next_button).getVisibility());
		((EditText) a.findViewById(R.id.item_note_value)).setText("slept badly");
		click(a, R.id.phq9_next_button);

		// 2+2+3+1+2+1+0+3+1 = 15, five items at the threshold and item 10 answered: depressed
		String result = a.getString(R.string.phq9_results_md_20min) + "\n\n"
				+ a.getString(R.string.phq9_results_severity, 15, a.getString(R.string.phq9_results_severity_d));
		// The expected text is built from the same resources: the verdict line, a blank line, then
		// the severity line with score 15 and band d.
		assertEquals(result, text(a, R.id.phq9_results_text));
		// Back from the result returns to the note step, and Next then shows the result again.
		click(a, R.id.phq9_back_button);
		assertEquals("11 of 11", text(a, R.id.phq9_step));
		click(a, R.id.phq9_next_button);

		a = controller.recreate().get();
		assertEquals(result, text(a, R.id.phq9_results_text));

		// Save
		click(a, R.id.btn_save_test);
		// After saving, the button reads "Test saved" and is disabled. The check after the next
		// recreation shows this state is kept.
		Button save = (Button) a.findViewById(R.id.btn_save_test);
		assertEquals("Test saved", save.getText().toString());
		assertFalse(save.isEnabled());
		CfgGroup group = ds.getCfgGroup(PHQ9Activity.PHQ9_CFGGROUP_KEY);
		// Entries are looked up under 0L and the PHQ9 group's id; one save gives exactly one
		// group.
		List<EntryGroup> saved = ds.getEntryGroups(0L, group.getId());
		assertEquals(1, saved.size());
		Map<String, EntryItem> items = ds.getEntryItems(saved.get(0).getId());
		assertEquals(11, items.size());
		// Items are keyed "PHQ9-n". Item 3 was answered with option index 3 and is stored as "3",
		// and item 11 holds the typed note.
		assertEquals("3", items.get("PHQ9-3").getValue());
		assertEquals("slept badly", items.get("PHQ9-11").getValue());

		a = controller.recreate().get();
		save = (Button) a.findViewById(R.id.btn_save_test);
		assertEquals("Test saved", save.getText().toString());
		assertFalse(save.isEnabled());
	}

	/**
	 * Builds the map calcPhq reads. Key "PHQ9-" + (i + 1) puts answers[0] under item 1, each value
	 * is a decimal string, and the EntryItem ids are left at 0.
	 */
	static String[] phq(int... answers) {
		Map<String, EntryItem> items = new HashMap<String, EntryItem>();
		for (int i = 0; i < answers.length; i++) {
			items.put("PHQ9-" + (i + 1), new EntryItem(0, 0, 0, Integer.toString(answers[i])));
		}
		return PHQ9Activity.calcPhq(RuntimeEnvironment.getApplication(), items);
	}

	/**
	 * result[0] is the verdict text and result[1] the severity line formatted with the score and
	 * the band's text.
	 */
	static void assertVerdict(int verdict, int score, int severity, String[] result) {
		Context c = RuntimeEnvironment.getApplication();
		assertEquals(c.getString(verdict), result[0]);
		assertEquals(c.getString(R.string.phq9_results_severity, score, c.getString(severity)), result[1]);
	}

	/**
	 * Each score is the sum of items 1 to 9 only. For example, phq(0, 0, 3, 3, 3, 1, 0, 0, 0, 3)
	 * gives 0+0+3+3+3+1+0+0+0 = 10, and item 10's 3 is not counted.
	 */
	@Test
	public void calcPhqRules() {
		// severity bands at their edges, not depressed
		assertVerdict(R.string.phq9_results_nomd_none, 4, R.string.phq9_results_severity_a, phq(1, 1, 1, 1, 0, 0, 0, 0, 0, 0));
		assertVerdict(R.string.phq9_results_nomd_mild, 5, R.string.phq9_results_severity_b, phq(1, 1, 1, 1, 1, 0, 0, 0, 0, 0));
		assertVerdict(R.string.phq9_results_nomd_mild, 9, R.string.phq9_results_severity_b, phq(1, 1, 1, 1, 1, 1, 1, 1, 1, 0));
		assertVerdict(R.string.phq9_results_nomd_moderate, 10, R.string.phq9_results_severity_c, phq(0, 0, 3, 3, 3, 1, 0, 0, 0, 3));
		assertVerdict(R.string.phq9_results_nomd_moderatelysevere, 15, R.string.phq9_results_severity_d, phq(1, 1, 3, 3, 3, 3, 1, 0, 0, 3));
		assertVerdict(R.string.phq9_results_nomd_severe, 20, R.string.phq9_results_severity_e, phq(1, 1, 3, 3, 3, 3, 3, 3, 0, 3));
		// depressed: item 1 or 2 at 2 or more, five items positive, item 10 at least 1
		assertVerdict(R.string.phq9_results_md_20min, 10, R.string.phq9_results_severity_c, phq(2, 0, 2, 2, 2, 2, 0, 0, 0, 1));
		// All nine scored items at 3 give the maximum of 27. Depressed verdicts split by score: 9
		// and 10 give md_20min, and 27 gives md_20plus.
		assertVerdict(R.string.phq9_results_md_20plus, 27, R.string.phq9_results_severity_e, phq(3, 3, 3, 3, 3, 3, 3, 3, 3, 3));
		// item 9 counts from 1, so it makes the fifth positive item; the others need 2
		assertVerdict(R.string.phq9_results_md_20min, 9, R.string.phq9_results_severity_b, phq(0, 2, 2, 2, 2, 0, 0, 0, 1, 1));
		assertVerdict(R.string.phq9_results_nomd_mild, 9, R.string.phq9_results_severity_b, phq(0, 2, 2, 2, 2, 0, 0, 1, 0, 1));
		// without item 1 or 2 at 2 there is no depression, however many positives
		assertVerdict(R.string.phq9_results_nomd_moderatelysevere, 17, R.string.phq9_results_severity_d, phq(1, 1, 3, 3, 3, 3, 3, 0, 0, 3));
		// criteria met but for question 10
		assertVerdict(R.string.phq9_results_md_noq10, 10, R.string.phq9_results_severity_c, phq(2, 0, 2, 2, 2, 2, 0, 0, 0, 0));
	}

	/**
	 * Seeds a PHQ9 group whose ten items all share the old option string, including item 10, and
	 * sets the stored version to 1. Starting the Test tab then upgrades it.
	 */
	@Test
	public void upgradesAVersionOneDatabase() {
		SurveyDataSource ds = Host.bindDataService();
		CfgGroup group = ds.createCfgGroup("PHQ9 Depression Test Questionnaire", PHQ9Activity.PHQ9_CFGGROUP_KEY);
		String oldOptions = "numoptions=4;option1=@survey_phq9_notatall;option2=@survey_phq9_several;"
				+ "option3=@survey_phq9_morethanhalf;option4=@survey_phq9_nearlyeveryday;"
				+ "value1=0;value2=1;value3=2;value4=3;style=buttons;continueonselect=0;required=1";
		for (int i = 1; i <= 10; i++) {
			ds.createCfgItem("PHQ9-" + i, group.getId(), i, "PHQ9 Question " + i,
					SurveyDataSource.MeasurementType.OPTIONS, "@survey_phq9_q" + i, oldOptions);
		}
		ds.setConstant("PHQ9_CURRENT_VERSION", 1);

		Host.startTab("Test");

		// The tab's startup raised the stored version to 2.
		assertEquals(2, ds.getConstantAsInteger("PHQ9_CURRENT_VERSION", 0));
		for (CfgItem item : ds.getCfgItemsInCfgGroup(group.getId())) {
			// After the upgrade, only PHQ9-10 gets its own first option label; the others keep the
			// common one.
			String first = item.getKey().equals("PHQ9-10") ? "@survey_q10_notatall" : "@survey_phq9_notatall";
			assertEquals(first, item.getParamStr("option1", ""));
		}
		// The upgrade changes the items in place, so the group keeps its original id.
		assertEquals(group.getId(), ds.getCfgGroup(PHQ9Activity.PHQ9_CFGGROUP_KEY).getId());
	}
}
