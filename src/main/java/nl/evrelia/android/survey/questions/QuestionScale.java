/*
 * Slider question that answers with a whole number from 1 to the item's "max" parameter, default
 * 5. fillView wires up the seek bar and its label. onProgressChanged keeps the label in step while
 * dragging, onStopTrackingTouch stores the value only on release, and setUIValue moves the bar to
 * a stored answer.
 */
package nl.evrelia.android.survey.questions;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgItem;

public class QuestionScale extends Question implements SeekBar.OnSeekBarChangeListener {

    private TextView scalevalue;

    public QuestionScale(CfgItem cfgItem, int theme) {
        super(cfgItem, theme);
        layout = R.layout.q_scale;
    }

    @Override
    public void fillView(View v, Context context) {
        scalevalue = (TextView) v.findViewById(R.id.item_scale_textvalue);
        TextView question = (TextView) v.findViewById(R.id.item_question);
        question.setText(convString(cfgItem.getQuestion()));
        SeekBar bar = (SeekBar) v.findViewById(R.id.item_scale_bar);
        int maxval = cfgItem.getParamInt("max", 5);
        // Progress starts at 0, so the range is shifted by one: max 5 gives progress 0 to 4, which
        // is shown and stored as 1 to 5.
        bar.setMax(maxval - 1);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setValueWithoutUpdatingUI(getSeekbarValue());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        scalevalue.setText(getSeekbarValue());
    }

    private String getSeekbarValue() {
        String result = null;
        if (view != null) {
            SeekBar seekBar = (SeekBar) this.view.findViewById(R.id.item_scale_bar);
            result = Integer.toString(seekBar.getProgress() + 1);
        }
        return result;
    }

    @Override
    public void setUIValue(String userinput) {
        // A null value leaves the bar as it is.
        if (userinput == null) {
            return;
        }
        SeekBar seekBar = (SeekBar) this.view.findViewById(R.id.item_scale_bar);
        // Reverses the shift, so "3" puts the bar at progress 2; text that isn't an integer throws
        // NumberFormatException.
        seekBar.setProgress(Integer.parseInt(userinput) - 1);
        scalevalue.setText(userinput);
    }
}
