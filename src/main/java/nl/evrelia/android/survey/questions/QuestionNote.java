/*
 * A free-text question whose answer lives in an EditText, which getValue reads directly once the
 * view exists and setUIValue writes. Tapping the field forces focus and brings up the soft
 * keyboard. prepareForHiding closes the keyboard before copying the text into the stored value.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

public class QuestionNote extends Question implements View.OnClickListener, 
															View.OnFocusChangeListener {
	
	public QuestionNote(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		layout = R.layout.q_note;
	}

	@Override
	protected void fillView(View view, Context context) {
		TextView questionText = (TextView) view.findViewById(R.id.item_question);
    	questionText.setText(convString(cfgItem.getQuestion()));
    	
    	EditText questionAnswer = (EditText) view.findViewById(R.id.item_note_value);
    	questionAnswer.setOnClickListener(this);
	}

	public void prepareForHiding() {
		EditText questionAnswer = (EditText) view.findViewById(R.id.item_note_value);

		InputMethodManager imm = (InputMethodManager) questionAnswer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only while it serves this field; super then stores the current text
		// through getValue.
		if(imm.isActive(questionAnswer)) {
			imm.hideSoftInputFromWindow(questionAnswer.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}	
		super.prepareForHiding();
	}

	
	@Override
	public void setUIValue(String value) {
		if (view != null) {
			((EditText) view.findViewById(R.id.item_note_value)).setText(value);
		}
	}

	@Override
	public String getValue() {
		// Before the view exists the stored string is returned, so a restored answer is kept until
		// the question is shown.
		return view==null ? super.getValue() : 
			 	((EditText) view.findViewById(R.id.item_note_value)).getText().toString();
	}

	public void onClick(View v) {
		EditText questionAnswer = (EditText) view.findViewById(R.id.item_note_value);

		InputMethodManager imm = (InputMethodManager) questionAnswer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Clearing and then requesting focus makes the field take focus anew, even if it held
		// focus already, before the keyboard is requested.
		if(!imm.isActive(questionAnswer)) {
			questionAnswer.clearFocus();
			questionAnswer.requestFocus();
			imm.showSoftInput(questionAnswer, 0);
		}	
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("TEMP","HasFocus: "+(hasFocus?"1":"0"));
		
	}

}
