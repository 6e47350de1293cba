/*
 * Base for survey questions: it keeps one answer as a string, inflates its layout once in
 * showView, and leaves subclasses to build widgets in fillView and show answers in setUIValue.
 * setValue writes to the widgets when they exist, then stores the answer and notifies the
 * listener, while setValueWithoutUpdatingUI only stores and notifies. The first setResources call
 * sets the static context and resources, and convString and toPixels depend on them; showView
 * makes that call.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

abstract public class Question {
	protected CfgItem cfgItem;
	protected View view;
	protected int layout = -1;
	private String value = null;
	private QuestionUpdateListener onUpdateListener = null;
	protected int theme;
	
	private static Context context;
	private static Resources resources = null;

	public static double toPixels(double dip) {
		// Example: 80 dp at density 2.0 gives 160.0 px. Needs the static context, which stays null
		// until setResources runs.
		return (dip * context.getResources().getDisplayMetrics().density);
	}

	public Question(CfgItem cfgItem, int theme) {
		this.cfgItem = cfgItem;
		this.theme = theme;
	}

	public void setOnUpdateListener(QuestionUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	public final void setValue(double doubleVal) {
		setValue(String.valueOf(doubleVal));
	}

	public final void setValue(Date date) {
		setValue(String.valueOf(date.getTime()));
	}

	public final void setValue(String value) {
		// Widgets are set first because subclasses read getValue from them once shown, so the
		// listener fired below already gets the new value.
		if (view != null) {
			setUIValue(value);
		}

		setValueWithoutUpdatingUI(value);
	}

	protected final void setValueWithoutUpdatingUI(long value) {
		setValueWithoutUpdatingUI(Long.toString(value));
	}

	protected final void setValueWithoutUpdatingUI(int value) {
		setValueWithoutUpdatingUI(Integer.toString(value));
	}

	protected final void setValueWithoutUpdatingUI(String value) {
		this.value = value;
		if (onUpdateListener != null) {
			onUpdateListener.onUpdate(this);
		}
	}

	public String getValue() {
		return value;
	}

	public int getValueAsInteger() {
		int result = 0;
		String valueAsString = getValue();
		if(valueAsString != null) {
			try {
				// Null, or text that is not a whole number, gives 0; for example "3.5" gives 0.
				result = Integer.parseInt(valueAsString);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	
	public void showView(Context context, ViewGroup container) {
		setResources(context);

		// The view is inflated once and reused on later calls, so the widgets keep their state
		// between showings.
		if (view == null) {
			Context cw = new ContextThemeWrapper(context, theme);
			LayoutInflater mInflater = (LayoutInflater) cw.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(layout, container, false);

			// standard set title or remove if
			// cfgItem.getQuestion().equals("")
			View textField = view.findViewById(R.id.item_question);
			if (textField != null) {
				// An empty question removes the title view, which needs the inflated root to be a
				// ViewGroup.
				if (cfgItem.getQuestion().equals("")) {
					((ViewGroup) view).removeView(textField);
				} else {
					((TextView) textField).setText(convString(cfgItem
							.getQuestion()));
				}
			}

			fillView(view, cw);

			// Runs after fillView because only then do the widgets exist to take a value set
			// earlier, such as one from restoreState.
			if (value != null) {
				setUIValue(value);
			}
		}

		// Clears the container first so the reused view, or another question's view, is taken out
		// before this view is added.
		container.removeAllViews();
		container.addView(view);
	}

	public void prepareForHiding() {
		// Copies what the widgets show, through the subclass getValue, into the stored field
		// without notifying the listener.
		value = getValue();

	}

	public CfgItem getCfgItem() {
		return cfgItem;
	}

	public void restoreState(String tag, Bundle savedInstanceState) {
		// Keys are the tag plus "_value"; for example, tag "q3" uses "q3_value". The restored
		// string goes through setValue, so the widgets and the listener are updated too.
		setValue(savedInstanceState.getString(tag + "_value"));
	}

	public void saveState(String tag, Bundle outState) {
		outState.putString(tag + "_value", getValue());
	}

	abstract protected void fillView(View view, Context context);

	abstract public void setUIValue(String value);

	
	// *** Convenience methods **
	public Double getValueAsDouble() {
		Double result = 0.0;

		String valueAsString = getValue();
		if(valueAsString == null) {
			result = 0.0;
		} else {
			try {
				result = Double.parseDouble(valueAsString);
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}
	
	public Date getValueAsDate() {
		Date date;
		
		String valueAsString = getValue();
		// Null, or text that is not a whole number of milliseconds, gives the current time.
		if(valueAsString == null) {
			date = new Date();
		} else {
			try {
				Long dateAsLong = Long.parseLong(valueAsString);
				date = new Date(dateAsLong);
			} catch (NumberFormatException e) {
				date = new Date();
			}
		}
		return date;
	}
		
	// *** String formatting/localizations related methods ***
	public static void setResources(Context context) {
		// Only the first context is kept; later calls leave the static fields as they are.
		if (resources == null) {
			Question.context = context;
			resources = context.getResources();
		}
	}

	/**
	 * Input starting with "@" is looked up, without the "@", as a string resource name, with args as format
	 * arguments; other input is returned unchanged. Failures return an error text instead of
	 * throwing. Input must not be null.
	 */
	public static String convString(String input, Object... args) {
		String result = input;

		if (input.startsWith("@")) {
			
			if(resources==null) {
				result = "ERROR: Resources not initialized yet!!";
				
			} else {
				int strId = resources.getIdentifier(input.substring(1), "string", context
						.getPackageName());
				if (strId == 0) {
					result = "ERROR: id not found: " + input;
				} else {
					if (args.length > 0) {
						result = context.getString(strId, args);
					} else {
						result = context.getString(strId);
					}
				}
			}
		}

		return result;
	}
}
