/*
 * Lets the user pick a date on three wheels: month, a year wheel limited to last, this and next
 * year, and a day wheel whose length follows the chosen month and year. fillView builds the wheels
 * and starts them on today, and onChanged rebuilds the day range when month or year moves. Values
 * are strings of epoch milliseconds: setUIValue turns one into wheel positions, and getValue turns
 * the positions back.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.HighlightedArrayAdapter;
import kankan.wheel.widget.adapters.HighlightedNumericAdapter;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

public class QuestionDateRoller extends Question 
		implements OnWheelChangedListener {

	private WheelView month;
	private WheelView year;
	private int curYear;
	private WheelView day;
	private Context storedContext;

	public QuestionDateRoller(CfgItem cfgItem, int theme) {
		super(cfgItem, theme);
		layout = R.layout.q_date_roller;
	}

	@Override
	protected void fillView(View view, Context context) {
		// Kept for updateDays, which builds new day adapters after fillView has returned.
		storedContext = context;

		month = (WheelView) view.findViewById(R.id.month);
		year = (WheelView) view.findViewById(R.id.year);
		day = (WheelView) view.findViewById(R.id.day);

		
		setNumVisible(4);
		
		Calendar calendar = Calendar.getInstance();

		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = context.getResources().getStringArray(
				R.array.month_names_short);
		month.setViewAdapter(new HighlightedArrayAdapter(context, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(this);

		curYear = calendar.get(Calendar.YEAR);
		// Three items, curYear - 1 to curYear + 1, so index 1 is the current year.
		year.setViewAdapter(new HighlightedNumericAdapter(context, curYear-1, curYear+1, 1));
		year.setCurrentItem(1);
		year.addChangingListener(this);

		// Must run before the day is set, since it creates the day adapter that the position
		// refers to.
		updateDays();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.addChangingListener(this);
	}

	public void setNumVisible(int numVisible) {
		month.setVisibleItems(numVisible);
		year.setVisibleItems(numVisible);
		day.setVisibleItems(numVisible);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only month or year changes alter the number of days, so day moves are ignored.
		if (wheel != day) {
			updateDays();
		}
	}

	void updateDays() {
		Calendar calendar = Calendar.getInstance();
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		// from the 1st, so that a shorter month does not roll over into the next one
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// the year wheel starts at curYear - 1
		calendar.set(Calendar.YEAR, curYear + year.getCurrentItem() - 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		
		// The adapter is replaced only when the month length changes; today's index is passed as
		// its highlighted item.
		if (day.getViewAdapter() == null
				|| maxDays != day.getViewAdapter().getItemsCount()) {
			day.setViewAdapter(new HighlightedNumericAdapter(storedContext, 1, maxDays,
					today-1));
		}
		int curDay = day.getCurrentItem() + 1;
		// Example: with day 31 chosen, switching to February of a non-leap year gives maxDays 28,
		// so the wheel moves to index 27, day 28.
		if (curDay > maxDays) {
			day.setCurrentItem(maxDays - 1, true);
		}
	}

	@Override
	public void setUIValue(String value) {
		if (view != null && value != null && value.length()!=0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(Long.parseLong(value));

			// Year and month are placed first and updateDays runs before the day is set, so the
			// day range already fits the target month. For example, a date in curYear gives year
			// index 1.
			year.setCurrentItem(calendar.get(Calendar.YEAR)-(curYear-1),false);
			month.setCurrentItem(calendar.get(Calendar.MONTH),false);
			updateDays();
			day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH)-1,false);
		}
	}

	public void setHighlightedValue(Date date) {
		// A null date passes -1 to all three adapters instead of item indexes.
		if(date==null) {
			((HighlightedNumericAdapter)day.getViewAdapter()).setCurrentValue(-1);
			((HighlightedArrayAdapter)month.getViewAdapter()).setCurrentValue(-1);
			((HighlightedNumericAdapter)year.getViewAdapter()).setCurrentValue(-1);
		} else {
			// the same item indexes as setUIValue
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			((HighlightedNumericAdapter)day.getViewAdapter()).setCurrentValue(calendar.get(Calendar.DAY_OF_MONTH)-1);
			((HighlightedArrayAdapter)month.getViewAdapter()).setCurrentValue(calendar.get(Calendar.MONTH));
			((HighlightedNumericAdapter)year.getViewAdapter()).setCurrentValue(calendar.get(Calendar.YEAR)-(curYear-1));
		}
		// Redraws the wheels so the changed highlight shows.
		day.invalidate();
		month.invalidate();
		year.invalidate();
	}
	
	@Override
	public String getValue() {
		// Reads the wheels once shown, before that the stored value. Index 2 gives curYear + 1; the
		// time is set to midnight local time.
		if (view == null) {
			return super.getValue();
		}
		int yearVal = (curYear + year.getCurrentItem()) - 1;
		int dayVal = day.getCurrentItem() + 1;
		int monthVal = month.getCurrentItem();

		Calendar cal = Calendar.getInstance();
		cal.set(yearVal, monthVal, dayVal, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return ""+cal.getTimeInMillis();
	}
}
