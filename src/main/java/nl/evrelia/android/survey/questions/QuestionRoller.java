/*
 * Base for number pickers with two wheels: A for the whole part and B for a second part that
 * subclasses may turn off. Subclasses set ranges, formats, widths and gravity. They implement
 * getSplitValue to turn a stored string into the two wheel values, and combine getValueA and
 * getValueB in getValue. configWheels builds the adapters but does nothing until fillView has
 * found the wheels, so calls from constructors have no effect on screen.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.HighlightedNumericAdapter;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

public abstract class QuestionRoller extends Question {
	protected int minA = 0;
	protected int maxA = 9;

	protected int minB = 0;
	protected int maxB = 9;

	protected int currentA = 0;
	protected int currentB = 0;

	protected boolean hasSecondWheel = true;
	protected int numVisible = 4;
	protected int fontSize = 26;
	protected int gravityA = Gravity.CENTER;
	protected int gravityB = Gravity.CENTER;
	protected String formatA = "%d";
	protected String formatB = ".%d";

	protected int widthA=80;
	protected int widthB=80;
	
	private WheelView wheelA;
	private WheelView wheelB;
	
	public QuestionRoller(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		layout = R.layout.q_roller;
	}

	@Override
	protected void fillView(View view, Context context) {
		wheelA = (WheelView) view.findViewById(R.id.wheelA);
		wheelB = (WheelView) view.findViewById(R.id.wheelB);

		configWheels();
	}

	public void setNumVisible(int numVisible) {
		this.numVisible = numVisible;
		configWheels();
	}

	protected void configWheels() {		
		if (wheelA != null && wheelB != null) {
			// determine value to show on the wheels:
			
			// if no current (-1) selected:
			boolean noCurrent = cfgItem.getParamInt("nocurrent", 0) == 1;
			if (noCurrent) {
				currentA = -1;
				currentB = -1;
			
			// otherwise split the value given by the cfg: 	
			} else {
				int[] split = getSplitValue(
						cfgItem.getParamStr("val", "0"));
				currentA = split[0];
				currentB = split[1];
			}

			// create first wheel, highlighting the current value's item index (none without one):
			HighlightedNumericAdapter adapterA = new HighlightedNumericAdapter(
					view.getContext(), minA, maxA, noCurrent ? -1 : currentA - minA, formatA);
			adapterA.setGravity(gravityA);
			adapterA.setTextSize(fontSize);
			wheelA.setVisibleItems(numVisible);
			wheelA.setViewAdapter(adapterA);
			setWidth(wheelA, widthA);

			// create second wheel:
			if (hasSecondWheel) {
				HighlightedNumericAdapter adapterB = new HighlightedNumericAdapter(
						view.getContext(), minB, maxB, noCurrent ? -1 : currentB - minB, formatB);
				adapterB.setTextSize(fontSize);
				adapterB.setGravity(gravityB);
				wheelB.setVisibleItems(numVisible);
				wheelB.setViewAdapter(adapterB);
				setWidth(wheelB, widthB);
			} else {
				// A width of 0 takes the second wheel out of sight.
				setWidth(wheelB, 0);
			}
			// These positions are overridden later by setUIValue when showView finds a stored
			// answer.
			setValueA(currentA);
			setValueB(currentB);
		}
	}
	
	protected void setWidth(WheelView wheel, int width) {
	    ViewGroup.LayoutParams params = wheel.getLayoutParams();
	    // Width is in dp; for example, 120 at density 1.5 gives 180 px.
	    params.width = (int) toPixels(width);
	    wheel.setLayoutParams(params);
	    wheel.requestLayout();
	}
	
	@Override
	public void setUIValue(String value) {
		// Needs the wheels, which exist only after fillView. A null value leaves them as they are.
		if (value == null) {
			return;
		}
		int[] split = getSplitValue(value);
		setValueA(split[0]);
		setValueB(split[1]);
	}

	protected abstract int[] getSplitValue(String value);

	protected void setValueA(int val) {
		// Values map to item indexes by subtracting the minimum; for example, minA 40 and val 72
		// give item 32.
		wheelA.setCurrentItem(val - minA);
	}

	protected void setValueB(int val) {
		if (hasSecondWheel) {
			wheelB.setCurrentItem(val - minB);
		}
	}

	protected int getValueA() {
		return wheelA.getCurrentItem() + minA;
	}

	protected int getValueB() {
		// Returns the item index; with minB at 0, as in every shown subclass, that equals the
		// value.
		return hasSecondWheel ? wheelB.getCurrentItem() : 0;
	}
}
