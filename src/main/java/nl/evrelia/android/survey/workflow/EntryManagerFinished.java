/*
 * Callback that EntryManager.finish() calls after hiding the current question.
 */
package nl.evrelia.android.survey.workflow;

public interface EntryManagerFinished {
    public void entryManagerFinishedCallback();
}
