/*
 * Runs one filled-in survey form. It turns the config items of a CfgGroup into Question objects,
 * pages through them one at a time in a view group, and writes the answers through
 * SurveyDataSource as an entry group with one entry item per answered question. loadCfgGroup has
 * to run before navigation, store, update, loadFromDatabase or state restore, since each of them
 * walks the question list it fills. The question keyed SYSTEM_DATE stands for the entry group's
 * own time rather than an item. Questions report back through onUpdate, and item changes and
 * finishing go out through the two callback interfaces.
 */
package nl.evrelia.android.survey.workflow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.evrelia.android.survey.R;
import nl.evrelia.android.survey.data.CfgGroup;
import nl.evrelia.android.survey.data.CfgItem;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.EntryItem;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.questions.Question;
import nl.evrelia.android.survey.questions.QuestionFactory;
import nl.evrelia.android.survey.questions.QuestionUpdateListener;

public class EntryManager implements QuestionUpdateListener {

    /**
     * Config item key whose answer is stored as the entry group's date, not as an entry item.
     */
    public final static String SPECIAL_ITEM_CONFIG_GROUP_DATE = "SYSTEM_DATE";
    private ViewGroup viewGroup;
    private Context context;
    private SurveyDataSource dataSource;
    private List<Question> questions = new ArrayList<Question>();
    /**
     * Index into questions of the question on screen; it stays -1 until a navigation call first
     * shows one.
     */
    private int curItemNr = -1;
    private CfgGroup currentCfgGroup;
    private EntryManagerItemChange itemChangeCallback;
    private EntryManagerFinished finishedCallback;
    private Button nextButton = null;
    /**
     * Maps a question key to a container that shows that question permanently; it is looked up
     * only in loadCfgGroup, so register it before loading.
     */
    private Map<String, ViewGroup> fixedViewGroups = new HashMap<>();
    private int theme;


    public EntryManager(Context context, SurveyDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.theme = R.style.SurveyTheme;
    }

    /**
     * Only questions made by later loadCfgGroup calls pick up the new theme.
     */
    public void setTheme(int theme) {
        this.theme = theme;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Shows the current question again in the new container, e.g. after the views are
        // recreated; before the first navigation call nothing is shown.
        if (curItemNr >= 0) showItem(curItemNr);
    }

    public void setFixedViewGroup(String questionKey, ViewGroup viewGroup) {
        this.fixedViewGroups.put(questionKey, viewGroup);
    }

    public void loadCfgGroup(long cfgGroupId) {
        CfgGroup cfgGroup = dataSource.getCfgGroup(cfgGroupId);
        if (cfgGroup != null) {
            loadCfgGroup(cfgGroup);
        } else {
            Log.w(getClass().getName(), "No CfgGroup found with id " + Long.toString(cfgGroupId));
        }
    }

    public void loadCfgGroup(String key) {
        CfgGroup cfgGroup = dataSource.getCfgGroup(key);
        if (cfgGroup != null) {
            loadCfgGroup(cfgGroup);
        } else {
            Log.w(getClass().getName(), "No CfgGroup found with key '" + key + "'");
        }
    }

    /**
     * Appends to the question list without clearing it, while currentCfgGroup is replaced.
     */
    public void loadCfgGroup(CfgGroup cfgGroup) {
        if (cfgGroup != null) {
            currentCfgGroup = cfgGroup;
            List<CfgItem> cfgItems = dataSource.getCfgItemsInCfgGroup(currentCfgGroup.getId());
            for (CfgItem cfgItem : cfgItems) {
                Question question = QuestionFactory.make(cfgItem, this.theme);
                // Items for which the factory returns null get no question, so question indices
                // can differ from item positions.
                if (question != null) {
                    question.setOnUpdateListener(this);
                    questions.add(question);
                    if (fixedViewGroups.containsKey(cfgItem.getKey())) {
                        question.showView(this.context, this.fixedViewGroups.get(cfgItem.getKey()));
                    }
                }
            }
        }
    }

    public void reset() {
        for (Question q : questions) {
            // The cast picks the String overload of setValue for the null.
            q.setValue((String) null);
        }
    }

    public void next() {
        // The test also holds on an empty list, where -1 >= -1, so next() then finishes; with 3
        // questions, index 2 finishes.
        if (curItemNr >= questions.size() - 1) {
            finish();
        } else {
            changeCurItem(curItemNr + 1);
        }
    }

    private void showItem(int item) {
        questions.get(item).showView(this.context, this.viewGroup);
        boolean shownextbutton = true;
        // A question whose "required" parameter is nonzero hides the next button until it has an
        // answer.
        if (questions.get(item).getValue() == null &&
                questions.get(item).getCfgItem().getParamInt("required", 0) != 0) {
            shownextbutton = false;
        }
        if (nextButton != null) {
            nextButton.setVisibility(shownextbutton ? View.VISIBLE : View.INVISIBLE);
        }
        if (itemChangeCallback != null) {
            itemChangeCallback.entryManagerItemChangeCallback(this.curItemNr);
        }
    }

    private void changeCurItem(int newItemNr) {
        if (curItemNr >= 0) {
            // The outgoing question is told before the index moves on.
            questions.get(curItemNr).prepareForHiding();
        }
        curItemNr = newItemNr;
        showItem(curItemNr);
    }

    public boolean prev() {
        boolean result = false;
        // Stays put and returns false at the first question or before any question is shown.
        if (curItemNr > 0) {
            changeCurItem(curItemNr - 1);
            result = true;
        }
        return result;
    }

    public boolean first() {
        boolean result = false;
        if (questions.size() != 0) {
            changeCurItem(0);
            result = true;
        }
        return result;
    }

    public boolean last() {
        boolean result = true;
        if (questions.size() == 0) {
            result = false;
        } else if (curItemNr != (questions.size() - 1)){
            changeCurItem(questions.size() - 1);
        }
        return result;
    }

    /**
     * Leaves curItemNr unchanged, so prev() can still step back after finishing.
     */
    public void finish() {
        if (curItemNr >= 0) {
            questions.get(curItemNr).prepareForHiding();
        }
        if (finishedCallback != null) {
            finishedCallback.entryManagerFinishedCallback();
        }
    }

    public void loadFromDatabase(long idEntryGroup) {
        EntryGroup entryGroup = dataSource.getEntryGroup(idEntryGroup);
        Map<String,EntryItem> entryItems = dataSource.getEntryItems(idEntryGroup);
        for (Question q : questions) {
            // The date question takes the group's time. Other questions match stored items by
            // config key and keep their current value when no item is stored.
            if (q.getCfgItem().getKey().equals(SPECIAL_ITEM_CONFIG_GROUP_DATE)) {
                q.setValue(entryGroup.getTime());
            } else {
                EntryItem entryItem = entryItems.get(q.getCfgItem().getKey());
                if (entryItem != null) {
                    q.setValue(entryItem.getValue());
                }
            }
        }
    }

    /**
     * Existing items are updated, or deleted when the answer is now null. Items not yet stored are
     * created for answered questions.
     */
    public void update(long entryGroupId) {
        EntryGroup entryGroup = dataSource.getEntryGroup(entryGroupId);
        Map<String,EntryItem> entryItems = dataSource.getEntryItems(entryGroupId);
        for (Question q : questions) {
            if (q.getCfgItem().getKey().equals(SPECIAL_ITEM_CONFIG_GROUP_DATE)) {
                // Rewrites the group with its own config group and subject, so only the date
                // changes.
                dataSource.updateEntryGroup(entryGroupId, entryGroup.getCfgGroupId(), entryGroup.getSubjectId(), q.getValueAsDate());
            } else {
                EntryItem entryItem = entryItems.get(q.getCfgItem().getKey());
                if (entryItem == null) {
                    // Unanswered questions store no item, as in store().
                    if (q.getValue() != null)
                        dataSource.createEntryItem(q.getCfgItem().getId(), entryGroup.getId(), q.getValue());
                } else {
                    if (q.getValue() == null) {
                        dataSource.removeEntryItemById(entryItem.getId());
                    } else {
                        dataSource.updateEntryItem(entryItem.getId(), entryItem.getCfgItemid(), entryItem.getEntryGroupId(), q.getValue());
                    }
                }
            }
        }
        // Listeners hear of the change once, after all writes.
        dataSource.triggerEvent(SurveyDataSource.DataSourceEventType.ENTRY_GROUP_CHANGED, entryGroupId);
    }
    /**
     * Each call creates a new entry group for the current config group, so calling it twice stores
     * the answers twice.
     */
    public void store(long subjectId) {
        Question qDate = getQuestionByKey(SPECIAL_ITEM_CONFIG_GROUP_DATE);
        Date date;
        // Without a SYSTEM_DATE question, the group is dated now.
        if (qDate != null) {
            date = qDate.getValueAsDate();
        } else {
            date = new Date();
        }
        EntryGroup entryGroup = dataSource.createEntryGroup(currentCfgGroup.getId(), subjectId, date);
        for (Question q : questions) {
            if (q.getCfgItem().getKey().equals(SPECIAL_ITEM_CONFIG_GROUP_DATE)) {
                continue;
            }
            String val = q.getValue();
            if (val != null) {
                dataSource.createEntryItem(q.getCfgItem().getId(), entryGroup.getId(), val);
            }
        }
        dataSource.triggerEvent(SurveyDataSource.DataSourceEventType.ENTRY_GROUP_CHANGED, entryGroup.getId());
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public Question getQuestionByKey(String key) {
        // Returns the first question with the key, or null when no question has it.
        for (Question q : questions) {
            if (q.getCfgItem().getKey().equals(key)) {
                return q;
            }
        }
        return null;
    }

    public int getNumQuestions() {
        return questions.size();
    }

    public int getCurrentQuestionNumber() {
        return curItemNr;
    }

    public void setItemChangedCallback(EntryManagerItemChange callback) {
        this.itemChangeCallback = callback;
    }

    public void setFinishCallback(EntryManagerFinished callback) {
        this.finishedCallback = callback;
    }

    public void saveState(String prepend, Bundle outState) {
        for (int i=0; i<questions.size(); i++) {
            Question q = questions.get(i);
            // Keys are the prefix plus the position, e.g. "entry_q0", so restoreState needs the
            // same questions in the same order.
            q.saveState(prepend + "_q" + i, outState);
        }
        outState.putInt(prepend + "_curitem", curItemNr);
    }

    public void restoreState(String prepend, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            for (int i=0; i<questions.size(); i++) {
                Question q = questions.get(i);
                q.restoreState(prepend + "_q" + i, savedInstanceState);
            }
            // Restores the index without showing anything; a following setViewGroup shows that
            // question.
            curItemNr = savedInstanceState.getInt(prepend + "_curitem", -1);
        }
    }

    public void setNextButton(Button button) {
        nextButton = button;
    }


    @Override
    public void onUpdate(Question q) {
        // Ignores questions other than the one on screen, such as those in fixed view groups, and
        // ignores all updates before a question is shown.
        if (curItemNr < 0 || curItemNr > questions.size()-1 || q != questions.get(curItemNr)) return;
        // With "continueonselect" = 1, an answer moves on at once, and next() sets the button for
        // the question it shows.
        if (q.getCfgItem().getParamInt("continueonselect", 0) == 1) {
            next();
        } else if (nextButton != null) {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
}
