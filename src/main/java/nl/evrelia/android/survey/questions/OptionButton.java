/*
 * A button for one choice of a QuestionOptions question. It shows the option's label, and a click
 * passes the option's value to the question's setValue, which marks the matching buttons through
 * setCurrentAnswer. The selected flag changes only the drawable state, so styling reacts through
 * the custom selected attribute.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;

import nl.evrelia.android.survey.R;

public class OptionButton extends Button
											implements View.OnClickListener {
	private QuestionOptions question;
	private int option;
	private boolean currentAnswer = false;
	
	private static final int[] STATE_SELECTED = { R.attr.survey_option_state_selected };

	public OptionButton(Context context, QuestionOptions question, int option) {
		super(context, null, R.attr.surveyOptionButtonStyle);

		this.question = question;
		this.option = option;

		setText(Question.convString(question.options.get(option)));
		
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		question.setValue(question.values.get(option));
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asks for room beyond extraSpace so mergeDrawableStates has free slots for
		// STATE_SELECTED.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		
        if (currentAnswer) {
            mergeDrawableStates(drawableState, STATE_SELECTED);
        }
        
        return drawableState;
	}

	public void setCurrentAnswer(boolean currentAnswer) {
		this.currentAnswer = currentAnswer;
		refreshDrawableState();
	}

	public String getOptionValue() {
		return question.values.get(option);
	}
}
