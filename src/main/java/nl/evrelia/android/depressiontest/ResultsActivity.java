/*
 * Lists the stored PHQ9 survey results and shows a details dialog for a tapped result, from which
 * that result can be deleted after a yes/no confirmation. The screen is built only once
 * onDataSourceAvailable supplies the data source. That method creates the list adapter, loads the
 * entry groups and registers for ENTRY_GROUP_CHANGED, and trigger reloads them on that event. The
 * tapped entry group is held in a field that onPrepareDialog and the remove button read. Its id is
 * saved while the dialog is open so the group can be looked up again after the activity is
 * recreated.
 */
package nl.evrelia.android.depressiontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import nl.evrelia.android.survey.data.CfgGroup;
import nl.evrelia.android.survey.data.DataSourceEventHandler;
import nl.evrelia.android.survey.data.EntryGroup;
import nl.evrelia.android.survey.data.SurveyDataSource;
import nl.evrelia.android.survey.data.SurveyDataSource.DataSourceEventType;
import nl.evrelia.android.survey.workflow.WantsSurveyDataSourceActivity;

public class ResultsActivity extends WantsSurveyDataSourceActivity implements OnItemClickListener, OnClickListener, DataSourceEventHandler {


	SurveyDataSource dataSource;
	private Dialog detailsDialog;
	/**
	 * Entry group that the details dialog shows and that the remove button deletes; it stays null
	 * until a row is tapped or a saved id is restored.
	 */
	private EntryGroup currentDialogEntryGroup;
	private AllResultsListAdapter allResultsListAdapter;

	private static final String BK_POPUP_ID = "BK_POPUP_ID";
	private static final int ENTRY_GROUP_DETAILS_DIALOG = 1;



	@Override
	public void onDataSourceAvailable(SurveyDataSource dataSource) {

		this.dataSource = dataSource;
		setContentView(R.layout.act_allresults);
		allResultsListAdapter = new AllResultsListAdapter(new GraphMaker(dataSource), dataSource);

		// The adapter must already exist here, because queryEntryGroups fills it.
		queryEntryGroups();


		ListView allResultsListView = (ListView) findViewById(R.id.results_list);
		allResultsListView.setAdapter(allResultsListAdapter);
		allResultsListView.setOnItemClickListener(this);

		dataSource.addEventListener(DataSourceEventType.ENTRY_GROUP_CHANGED, this);


		// Restore the entry group of the details dialog that was showing
		if (savedInstanceState != null) {
			long id = savedInstanceState.getLong(BK_POPUP_ID, -1);
			// Only positive ids are looked up, so the -1 default, meaning nothing was saved,
			// leaves the field untouched.
			if (id > 0) {
				currentDialogEntryGroup = dataSource.getEntryGroup(id);
			}
		}

	}

	private void queryEntryGroups() {
		// Query PHQ9 		
		CfgGroup cfgGroup = dataSource.getCfgGroup(PHQ9Activity.PHQ9_CFGGROUP_KEY);
		// Each call replaces the adapter's whole list with the entry groups of the PHQ9
		// configuration group.
		allResultsListAdapter.setEntryGroups(dataSource.getEntryGroups(0L, cfgGroup.getId()));	
	}


	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (id >= 0) {
			currentDialogEntryGroup = dataSource.getEntryGroup(id); 
			showDialog(ENTRY_GROUP_DETAILS_DIALOG);
		}
	};

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		if (id == ENTRY_GROUP_DETAILS_DIALOG) {  

			if (currentDialogEntryGroup == null) {
				// If entry group is still null abort prepare dialog. 
				dismissDialog(id); 
			} else {

				// Android calls this on every showDialog, while onCreateDialog runs only once per
				// id, so the content is rebuilt here for whichever entry group is current.
				dialog.setContentView(R.layout.dl_entry_group);
				dialog.setTitle(getString(R.string.entry) + " " + currentDialogEntryGroup.getTimeFormatted());


				EntryGroupAdapter entryGroupAdapter = new EntryGroupAdapter(dataSource, currentDialogEntryGroup);
				ListView listView = (ListView)dialog.findViewById(R.id.entry_list);
				listView.setAdapter(entryGroupAdapter);


				((Button) dialog.findViewById(R.id.btn_remove_result)).setOnClickListener(this);
				((Button) dialog.findViewById(R.id.btn_close_dialog)).setOnClickListener(this);

			}

		} else {
			super.onPrepareDialog(id, dialog);
		}
	}   



	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if(id == ENTRY_GROUP_DETAILS_DIALOG) {
			detailsDialog = new Dialog(this, R.style.Dialog); 
			dialog = detailsDialog;
		} else {
			dialog = super.onCreateDialog(id);     
		}

		return dialog;

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The id is saved only while the dialog is visible, so after recreation an entry group is
		// restored only if its dialog was open.
		if (currentDialogEntryGroup != null && detailsDialog != null && detailsDialog.isShowing() ) {
			outState.putLong(BK_POPUP_ID, currentDialogEntryGroup.getId());
		}

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_remove_result:

			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						// Deletes through the data source and closes the details dialog; this
						// activity refreshes its list only through the ENTRY_GROUP_CHANGED
						// handler.
						dataSource.removeEntryGroupById(currentDialogEntryGroup.getId()); 
						dismissDialog(ENTRY_GROUP_DETAILS_DIALOG);
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						//No button clicked
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.are_you_sure).setPositiveButton(R.string.yes, dialogClickListener)
			.setNegativeButton(R.string.no, dialogClickListener).show();

			break;

		case R.id.btn_close_dialog:
			dismissDialog(ENTRY_GROUP_DETAILS_DIALOG);
			break; 
		}
	}

	/**
	 * Reloads the whole list whatever the payload; only ENTRY_GROUP_CHANGED is registered for
	 * here.
	 */
	@Override
	public void trigger(DataSourceEventType eventType, Object payload) {
		// Requery the entry groups
		queryEntryGroups();

	}	


}
