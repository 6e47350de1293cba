/*
 * Stand-in for the wheel widget library (kankan.wheel), which no package registry serves:
 * written from this project's calls only.
 */
package kankan.wheel.widget;

/**
 * Hears every change of a wheel's current item.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
