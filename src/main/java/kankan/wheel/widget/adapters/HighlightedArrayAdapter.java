package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Array Wheel adapter with highlighted currently selected item
 */
public class HighlightedArrayAdapter extends ArrayWheelAdapter<String> {
    // Index of the item to highlight
    int currentValue;
    /**
     * Holds the index of the item being built; getItem sets it before the superclass builds the
     * view.
     */
    int currentItem;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     * @param current the index of the current item
     */
    public HighlightedArrayAdapter(Context context, String[] items, int current) {
        super(context, items);
        currentValue = current;

        setTextSize(22);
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
        if (currentItem == currentValue) {
            view.setTextColor(0xFF0000F0);
        }
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        currentItem = index;
        return super.getItem(index, cachedView, parent);
    }
}
