/*
 * Runs a PHQ-9 questionnaire as three screens: an intro, the questions, and a scored result. Once
 * the survey data source arrives, it upgrades the stored question set to the current version,
 * wires an EntryManager to this activity's callbacks and rebuilds the screen recorded in the saved
 * bundle. Each screen is inflated once, then swapped in with setContentView, and the state field
 * records which one is showing; back navigation and state saving both follow it. The EntryManager
 * reports item changes and completion back here. The finished answers are turned into verdict and
 * severity text by calcPhqFromIntegerMap, which calcPhq also exposes for stored entries.
 */
package nl.evrelia.android.depressiontest;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.evrelia.android.survey.data.CfgGroup;
import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.questions.Question;
import nl.evrelia.android.survey.workflow.EntryManager;
import nl.evrelia.android.survey.workflow.EntryManagerFinished;
import nl.evrelia.android.survey.workflow.EntryManagerItemChange;
import nl.evrelia.android.survey.workflow.WantsSurveyDataSourceActivity;

@SuppressLint("InflateParams")
public class PHQ9Activity extends WantsSurveyDataSourceActivity implements View.OnClickListener, EntryManagerItemChange,
		EntryManagerFinished {

	/**
	 * Screen currently shown. Its ordinal is what onSaveInstanceState stores under STATE and what
	 * the restore path uses to index values(), so reordering the constants breaks restoring.
	 */
	enum PHQ9State {
		INTRO, QUESTIONS, RESULTS
	}

	public static final String PHQ9_CFGGROUP_KEY = "PHQ9";
	private static final String PHQ9_VERSION_CONSTANT_NAME = "PHQ9_CURRENT_VERSION";
	/**
	 * Target version of the stored question set; onDataSourceAvailable upgrades any other stored
	 * value to this and then records it.
	 */
	private static final int PHQ9_VERSION = 2;

	private View introView;
	private View questionsView;
	private View resultsView;
	private PHQ9State state;
	
	private EntryManager entryManager;

	private static final String BK_IS_SAVED = "BK_IS_SAVED";
	/**
	 * Whether the current result has been stored. It is kept across recreation via BK_IS_SAVED so
	 * the save button stays disabled.
	 */
	private boolean isSaved = false;

	@Override
	public void onDataSourceAvailable(SurveyDataSource dataSource) {
		ReminderHelper.setReminder(this, dataSource);
		ReminderHelper.clearNotifications(this);
		
		// check for data source upgrades and update old DBs to new format
		int curVersion = dataSource.getConstantAsInteger(PHQ9_VERSION_CONSTANT_NAME, 0);
		// Version 0 means no set was ever created, so the version 2 form is built directly;
		// version 1 only needs question 10 turned into an option question.
		if (curVersion != PHQ9_VERSION) {
			switch (curVersion) {
			case 0: {
				// CfgGroup doesn't exist, create it
				dataSource.removeCfgGroupByKey(PHQ9_CFGGROUP_KEY);
				CfgGroup phq9CfgGroup = dataSource.createCfgGroup("PHQ9 Depression Test Questionnaire",
						PHQ9_CFGGROUP_KEY);

				// create PHQ9 questions
				String paramsOptionAnswers = "numoptions=4;" + "option1=@survey_phq9_notatall;"
						+ "option2=@survey_phq9_several;" + "option3=@survey_phq9_morethanhalf;"
						+ "option4=@survey_phq9_nearlyeveryday;" + "value1=0;" + "value2=1;" + "value3=2;" + "value4=3;"
						+ "style=buttons;" + "continueonselect=0;" + "required=1";
				// i outlives the loop: after it, i is 10 for the difficulty question and then 11
				// for the note.
				int i = 1;
				for (; i < 10; ++i) {
					dataSource.createCfgItem("PHQ9-" + i, phq9CfgGroup.getId(), i, "PHQ9 Question " + i,
							SurveyDataSource.MeasurementType.OPTIONS, "@survey_phq9_q" + i, paramsOptionAnswers);
				}
				String paramsQ10OptionAnswers = "numoptions=4;" + "option1=@survey_q10_notatall;"
						+ "option2=@survey_q10_somewhat;" + "option3=@survey_q10_very;" + "option4=@survey_q10_extremely;"
						+ "value1=0;" + "value2=1;" + "value3=2;" + "value4=3;" + "style=buttons;"
						+ "continueonselect=0;" + "required=1";
				// Arguments evaluate left to right, so the key uses i before i++. With i at 10
				// this creates PHQ9-10 with order 10 and title 10, leaving i at 11 for the note
				// PHQ9-11.
				dataSource.createCfgItem("PHQ9-" + i, phq9CfgGroup.getId(), i++, "PHQ9 Question " + (i - 1),
						SurveyDataSource.MeasurementType.OPTIONS, "@survey_phq9_q" + (i-1), paramsQ10OptionAnswers);
				// Closing free-text note; it is not required, and calcPhqFromIntegerMap never
				// scores it.
				dataSource.createCfgItem("PHQ9-" + i, phq9CfgGroup.getId(), i++, "PHQ9 Question " + (i - 1),
						SurveyDataSource.MeasurementType.NOTE, "@survey_phq9_q" + (i-1), "required=0");
				break;
			}
			case 1: {
				CfgGroup phq9CfgGroup = dataSource.getCfgGroup(PHQ9_CFGGROUP_KEY);
				
				List<CfgItem> items = dataSource.getCfgItemsInCfgGroup(phq9CfgGroup.getId());
				for (CfgItem item : items) {
					// Only question 10 differs between versions 1 and 2; the other items are left
					// as they are.
					if (item.getKey().equals("PHQ9-10")) {
						String paramsQ10OptionAnswers = "numoptions=4;" + "option1=@survey_q10_notatall;"
								+ "option2=@survey_q10_somewhat;" + "option3=@survey_q10_very;"
								+ "option4=@survey_q10_extremely;" + "value1=0;" + "value2=1;" + "value3=2;"
								+ "value4=3;" + "style=buttons;" + "continueonselect=0;" + "required=1";
						dataSource.updateCfgItem(item.getId(), item.getKey(), phq9CfgGroup.getId(), 10, "PHQ9 Question 10",
								SurveyDataSource.MeasurementType.OPTIONS, "@survey_phq9_q10", paramsQ10OptionAnswers);
					}
				}
				break;
			}
			}
			
			// Recorded after either branch, so the upgrade runs only once.
			dataSource.setConstant(PHQ9_VERSION_CONSTANT_NAME, PHQ9_VERSION);
		}
		
		entryManager = new EntryManager(this, dataSource);

		entryManager.setTheme(R.style.SurveyTheme_PHQ9);
		
		entryManager.setItemChangedCallback(this);
		entryManager.setFinishCallback(this);

		// The group must be loaded before any screen is built, since a restored results screen
		// reads its questions straight away.
		entryManager.loadCfgGroup(PHQ9_CFGGROUP_KEY);

		// bring up activity according to state
		if (savedInstanceState == null) {
			// no state to restore, start with intro screen
			showIntro();
		} else {
			// Read before the screen is rebuilt, because showResults uses isSaved to set up the
			// save button.
			isSaved = savedInstanceState.getBoolean(BK_IS_SAVED, false);

			// restore instance state, saved earlier
			entryManager.restoreState("EM", savedInstanceState);

			// A missing STATE falls back to INTRO's ordinal, as when onSaveInstanceState ran
			// before any screen was shown.
			switch (PHQ9State.values()[savedInstanceState.getInt("STATE", PHQ9State.INTRO.ordinal())]) {
			case INTRO:
				showIntro();
				break;
			case QUESTIONS:
				showQuestions();
				break;
			case RESULTS:
				showResults();
				break;
			}
		}
	}
	
	private void loadAd(View v, int id) {
		AdView mAdView = (AdView) v.findViewById(id);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	private void showIntro() {
		// Inflated once and then reused; the cookie notice and the ad are handled only on that
		// first inflation.
		if (introView == null) {
			introView = getLayoutInflater().inflate(R.layout.act_phq9_intro, null);
			((Button) introView.findViewById(R.id.btn_start_test)).setOnClickListener(this);
			setContentView(introView);
			doCookiesAndAds();
		} else {
			setContentView(introView);
		}
		state = PHQ9State.INTRO;
	}
	
	/**
	 * Shows a one-time cookie notice before the first ad request. If the notice was acknowledged
	 * earlier, the intro banner loads at once; otherwise it loads only when the user presses Ok,
	 * which also stores the flag.
	 */
	private void doCookiesAndAds() {
		// check from local preferences whether the cookie message was shown before
		final SharedPreferences settings = getSharedPreferences(
				"localPreferences", MODE_PRIVATE);
		if (!settings.getBoolean("COOKIE_MSG_SHOWN", false)) {
			// show alert saying that we use cookies for serving ads
			final SpannableString msg = new SpannableString(getResources()
					.getText(R.string.cookie_compliance));

			// make links clickable
			Linkify.addLinks(msg, Linkify.ALL);
			// The dialog cannot be cancelled, so Ok is the only way out. Its message view is
			// looked up after show() because the dialog builds its views then.
			AlertDialog ad = new AlertDialog.Builder(this)
					.setTitle(
							getResources().getString(
									R.string.cookie_compliance_title))
					.setMessage(msg)
					.setNeutralButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									settings.edit()
											.putBoolean("COOKIE_MSG_SHOWN",
													true).commit();
									loadAd(introView, R.id.ad_top_banner_on_start_test);
								}
							}).setCancelable(false).show();

			// make links clickable
			((TextView) ad.findViewById(android.R.id.message))
					.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			loadAd(introView, R.id.ad_top_banner_on_start_test);
		}
	}

	/*
	 * Calculation of PHQ9 from a map of question key and value.
	 * Returns the verdict text and the total score text.
	 */
	private static String[] calcPhqFromIntegerMap(Context context, Map<String,Integer> answersByKey) {
		// Every key from PHQ9-1 to PHQ9-10 must be in the map, since a missing one unboxes null
		// and throws. Answers are the option values 0 to 3.
		int score;

		// sadness or loss of interest depression element
		boolean depressed_step1 = answersByKey.get("PHQ9-1") >= 2 || answersByKey.get("PHQ9-2") >= 2;

		int i;
		// Counts Q1 to Q8 answered 2 or higher, plus Q9 answered 1 or higher. For example, Q1 to
		// Q4 at 2 and Q9 at 1 gives 5.
		int posDepressiveAnswers = 0;
		// calculate total number of questions with positive answers
		for (i = 1; i < 10; ++i)
			// threshold is lower for the last question
			if (answersByKey.get("PHQ9-" + i) >= (i < 9 ? 2 : 1)) {
				// question was answered in a positive way
				++posDepressiveAnswers;
			}

		// required amount of questions were answered in a positive way
		boolean depressed_step2 = posDepressiveAnswers >= 5;

		// difficulty case (Q10)
		boolean depressed_step3 = answersByKey.get("PHQ9-10") >= 1;

		// All three steps must hold. For example, Q1=2, Q2=3, Q3=2, Q4=2, Q5=2, all others 0 and
		// Q10=1 passes each step, scores 11 and gets the md_20min verdict.
		boolean depressed = depressed_step1 && depressed_step2 && depressed_step3;

		// sum of depression (PHQ9) elements (excluding difficulty case)
		score = 0;
		// The score ranges from 0 to 27; PHQ9-10 and the note are left out.
		for (i = 1; i < 10; ++i) {
			score += answersByKey.get("PHQ9-" + i);
		}

		int severity;
		int verdict;
		
		// Bands: 0 to 4 is a, 5 to 9 is b, 10 to 14 is c, 15 to 19 is d, and 20 and up is e. The
		// example score of 11 lands in c.
		if (score >= 20) {
			severity = R.string.phq9_results_severity_e;
		} else if (score >= 15) {
			severity = R.string.phq9_results_severity_d;
		} else if (score >= 10) {
			severity = R.string.phq9_results_severity_c;
		} else if (score >= 5) {
			severity = R.string.phq9_results_severity_b;
		} else {
			severity = R.string.phq9_results_severity_a;
		}
		String severityText = context.getString(severity);
		String severityTotalTextFinal = context.getString(R.string.phq9_results_severity, score, severityText);

		// When steps 1 and 2 hold but Q10 is 0, a separate verdict is used; otherwise the verdict
		// follows the same score bands as the severity.
		if (depressed) {
			if (score < 20) {
				verdict = R.string.phq9_results_md_20min;
			} else {
				verdict = R.string.phq9_results_md_20plus;
			}
		} else if (depressed_step1 && depressed_step2) {
			verdict = R.string.phq9_results_md_noq10;
		} else {
			if (score < 5) {
				verdict = R.string.phq9_results_nomd_none;
			} else if (score < 10) {
				verdict = R.string.phq9_results_nomd_mild;
			} else if (score < 15) {
				verdict = R.string.phq9_results_nomd_moderate;
			} else if (score < 20) {
				verdict = R.string.phq9_results_nomd_moderatelysevere;
			} else {
				verdict = R.string.phq9_results_nomd_severe;
			}
		}
		String verdictText = context.getString(verdict);

		return new String[] { verdictText, severityTotalTextFinal };
	}

	private void showResults() {
		boolean loadAd = false;
		// The ad is requested only when the view is first inflated, not each time the results are
		// shown again.
		if (resultsView == null) {
			resultsView = getLayoutInflater().inflate(R.layout.act_phq9_results, null);
			((Button) resultsView.findViewById(R.id.btn_save_test)).setOnClickListener(this);
			((Button) resultsView.findViewById(R.id.phq9_back_button)).setOnClickListener(this);
			loadAd = true;
		}

		// Runs on every showing because the view is reused and isSaved may have changed in
		// between, for example after a new test.
		if (isSaved) {
			((Button) resultsView.findViewById(R.id.btn_save_test)).setText(R.string.test_saved);
			((Button) resultsView.findViewById(R.id.btn_save_test)).setEnabled(false);
		} else {
			((Button) resultsView.findViewById(R.id.btn_save_test)).setText(R.string.save_test);
			((Button) resultsView.findViewById(R.id.btn_save_test)).setEnabled(true);
		}

		setContentView(resultsView);
		
		if (loadAd) {
			loadAd(resultsView, R.id.ad_top_banner_on_testresults);
		}
		
		// Keys come from each question's config item, which gives the PHQ9-n keys the calculation
		// reads.
		Map<String,Integer> answersByKey = new HashMap<String,Integer>();
		for (Question q : entryManager.getQuestions()) {
			answersByKey.put(q.getCfgItem().getKey(), q.getValueAsInteger());
		}

		// phq9_results_text is found through the activity, so this call has to come after
		// setContentView.
		String verdictAndSeverity[] = calcPhqFromIntegerMap(this, answersByKey);
		((TextView) findViewById(R.id.phq9_results_text)).setText(verdictAndSeverity[0] + "\n\n" + verdictAndSeverity[1]);

		state = PHQ9State.RESULTS;
	}

	private void showQuestions() {
		if (questionsView == null) {
			questionsView = getLayoutInflater().inflate(R.layout.act_phq9_questions, null);

			// The EntryManager is bound to this view's next button and item placeholder only once,
			// since the view is reused afterwards.
			entryManager.setNextButton((Button) questionsView.findViewById(R.id.phq9_next_button));
			entryManager.setViewGroup((ViewGroup) questionsView.findViewById(R.id.placeholder_for_item));
			
			((Button) questionsView.findViewById(R.id.phq9_back_button)).setOnClickListener(this);
			((Button) questionsView.findViewById(R.id.phq9_next_button)).setOnClickListener(this);
		}
		setContentView(questionsView);
		
		state = PHQ9State.QUESTIONS;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start_test:
			// showQuestions runs first so that questionsView exists before first() fires
			// entryManagerItemChangeCallback, which reads it. The saved flag is dropped for the
			// new run.
			showQuestions();
			isSaved = false;
			entryManager.reset();
			entryManager.first();
			break;
		case R.id.phq9_back_button:
			onBackPressed();
			break;
		case R.id.phq9_next_button:
			entryManager.next();
			break;
		// After store(0L) the button is disabled here, and showResults disables it again on later
		// showings while isSaved holds.
		case R.id.btn_save_test:
			// save test to database for quick retrieval
			entryManager.store(0L);
			
			// disable button to indicate saved status
			((Button) v).setText(R.string.test_saved);
			((Button) v).setEnabled(false);
			
			// remember saved state
			isSaved = true;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// In QUESTIONS, back steps one item, or returns to the intro when prev() reports no
		// earlier item. RESULTS goes back to the last question, and only INTRO leaves the
		// activity.
		switch (state) {
		case QUESTIONS:
			// this is only defined when there is a previous question
			if (!entryManager.prev()) {
				// otherwise return to intro
				showIntro();
			}
			break;
		case RESULTS:
			showQuestions();
			entryManager.last();
			break;
		case INTRO:
			super.onBackPressed();
			break;
		}
	}

	/**
	 * curItem is zero-based. With the 11 items created at version 0, the first item shows step 1
	 * of 11 and hides the back button.
	 */
	@Override
	public void entryManagerItemChangeCallback(int curItem) {
		// set step indicator
		((TextView) questionsView.findViewById(R.id.phq9_step)).setText(getString(R.string.step, curItem + 1,
				entryManager.getNumQuestions()));

		// hide the questions header from Q10 on -- it only applies to the first 9 items
		TextView qHeader = (TextView)questionsView.findViewById(R.id.phq9_questions_header);
		ViewGroup.LayoutParams params = qHeader.getLayoutParams();
		// Index 9 is PHQ9-10, the tenth item, so the header collapses from there on by taking zero
		// height. Earlier items set it back to WRAP_CONTENT.
		params.height = (curItem >= 9) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
		qHeader.setLayoutParams(params);

		// hide the back button for first question
		((Button) questionsView.findViewById(R.id.phq9_back_button)).setVisibility(curItem == 0 ? View.INVISIBLE
				: View.VISIBLE);

		// scroll back to the top of the scroll view
		((ScrollView) questionsView.findViewById(R.id.phq9_scrollview)).scrollTo(0, 0);
	}

	/**
	 * Called when the manager moves past the last item; it shows the scored results.
	 */
	@Override
	public void entryManagerFinishedCallback() {
		showResults();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state stays null until a screen is shown, so before then only the saved flag is written,
		// and a later restore falls back to INTRO.
		if (state != null) {
			outState.putInt("STATE", state.ordinal());
			entryManager.saveState("EM", outState);
		}
		outState.putBoolean(BK_IS_SAVED, isSaved);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Entry point for answers already stored: it turns each EntryItem into its integer value and
	 * applies the same scoring, so this map also needs the keys PHQ9-1 to PHQ9-10.
	 */
	public static String[] calcPhq(Context context, Map<String,EntryItem> entryItems) {
		Map<String,Integer> answersByKey = new HashMap<String,Integer>();
		for (String key : entryItems.keySet()) {
			answersByKey.put(key, entryItems.get(key).getValueAsInt());
		}
		return calcPhqFromIntegerMap(context, answersByKey);
	}
	
}
