package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Numeric Wheel adapter with highlighted currently selected value
 */
public class HighlightedNumericAdapter extends NumericWheelAdapter {
    // Values
    int currentValue;	
    /**
     * Holds the index of the item being built; getItem sets it before the superclass builds the
     * view.
     */
    int currentItem;
    private int gravity = -1;

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param current the index of the current item
     */
    public HighlightedNumericAdapter(Context context, int minValue, int maxValue, int current) {
    	this(context, minValue, maxValue, current, null);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     * @param current the index of the current item
     */
    public HighlightedNumericAdapter(Context context, int minValue, int maxValue, int current, String format) {
        super(context, minValue, maxValue, format);
        currentValue = current;
        
        setTextSize(22);
    }
    
    /**
     * Only values above zero are applied, so the default of -1 or a gravity of 0 leaves the text
     * view's own gravity in place.
     */
    public void setGravity(int gravity)
    {
    	this.gravity = gravity;
    }

    /**
     * Set the current item index to give the ability to highlight it
     * @param currentValue the current item index
     */
    public void setCurrentValue(int currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        // This compares an item index with currentValue, so currentValue must be given as an
        // index, not as a displayed number.
        if (currentItem == currentValue) {
            view.setTextColor(0xFF0000F0);
        }
        view.setTypeface(Typeface.SANS_SERIF);
        if (gravity > 0)
        	view.setGravity(gravity);
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
    	// Recorded first, so configureTextView can tell whether this item is the one to highlight.
    	currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
