/*
 * Callback with a Question; EntryManager uses it to move on or to show its next button.
 */
package nl.evrelia.android.survey.questions;

public interface QuestionUpdateListener {
    public void onUpdate(Question q);
}
