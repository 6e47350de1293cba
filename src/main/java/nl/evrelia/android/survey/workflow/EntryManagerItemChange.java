/*
 * Callback that EntryManager calls with the question index each time it shows a question.
 */
package nl.evrelia.android.survey.workflow;

public interface EntryManagerItemChange {
    public void entryManagerItemChangeCallback(int newItem);
}
