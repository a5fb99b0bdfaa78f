/*
 * Lets the user create a visit for the cached farm or edit one passed in the intent, choosing the
 * date with a picker and typing a free-text report. onCreate sets up the date format, reads the
 * edit flag, prepares the model and then binds views, in that order because bindViews formats
 * dates and both later steps branch on editMode. Saving copies the advisor, farm, date and note
 * into the model and hands it to VisitSaveTask, which records an existing visit or adds a new one
 * in the background. On success the activity sets its result, raises AdvisorCache.initialized and
 * finishes.
 */
package com.ralvetec.t4c.advisor.activities.visits;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;

import eu.torvaza.components.picker.PickerComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.FeaturePoints;
import unnamed.NetworkConstants;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.VarargsListener;

public class AddVisitActivity extends BaseActivity
{
    static class VisitEditState
    {
        AdvisorVisitModel visit;
        AdvisorProfileModel profile;

        private VisitEditState()
        {
        }
    }

    static class VisitEditViews
    {
        TextView titleView;
        TextView dateText;
        EditText reportEdit;

        PickerComponent timePicker;

        Button backButton;
        Button saveButton;

        private VisitEditViews()
        {
        }
    }

    VisitEditState state;
    VisitEditViews views;

    SimpleDateFormat dateFormat;

    /**
     * Runs one save off the UI thread behind a progress indicator, then chooses between the points
     * dialogs, closing the screen, or a save-failed dialog, depending on the response.
     */
    public class VisitSaveTask extends eu.torvaza.activity.BaseActivity.TrackedAsyncTask<AdvisorVisitModel, Integer, Boolean>
    {
        ResponseMeta meta = new ResponseMeta();

        protected VisitSaveTask()
        {
            super();
        }

        protected Boolean saveVisit(AdvisorVisitModel... visits)
        {
            boolean success = false;

            // Only the first model is saved; the save button always passes exactly one.
            AdvisorVisitModel visitModel = visits[0];

            if(editMode)
            {
                success = AdvisorCache.recordVisit(visitModel, meta, AddVisitActivity.this);
            }
            else
            {
                success = AdvisorCache.addFarmVisit(visitModel, meta, AddVisitActivity.this);
            }

            return success;
        }

        protected void onSaved(Boolean result)
        {
            hideProgress();

            super.onPostExecute(result);
            // The session error is checked before the Boolean result, so it takes precedence even
            // if the call reported success; which dialog appears depends on the state of feature
            // 2, and other states show nothing.
            if (meta.errorCode == ResponseCodes.sessionError)
            {
                int featureState = FeaturePoints.getFeatureState(2);

                if(featureState == FeaturePoints.STATE_AFFORDABLE)
                {
                    DialogHelper.showEnoughPointDialog(AddVisitActivity.this,  getString(R.string.STRING_AddReports), R.drawable.icon_visit, 2);
                }
                else if(featureState == FeaturePoints.STATE_NOT_AFFORDABLE)
                {
                    DialogHelper.showNotEnoughDialog(AddVisitActivity.this, getString(R.string.STRING_AddReports), R.drawable.icon_visit);
                }
            }
            else if(result)
            {
                // NetworkConstants.timeout serves as the success result code here and as the
                // request code in VisitListFragment.
                setResult(NetworkConstants.timeout);

                // VisitListFragment reloads its list on resume when this flag is set, then clears
                // it.
                AdvisorCache.initialized = true;

                finish();
            }
            else
            {
                DialogHelper.showValidationErrorDialog(AddVisitActivity.this, getString(R.string.STRING_Save_unsuccessfull));
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(AdvisorVisitModel... params)
        {
            return saveVisit(params);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            onSaved(result);
        }

    }

    private void setupDateFormat()
    {
        Locale currentLocale = getResources().getConfiguration().locale;

        // Only the country is compared, so any locale with the US country gets month-first order:
        // month 3, day 5 formats as 03.05.<year> there and 05.03.<year> elsewhere.
        if(currentLocale.getCountry().equalsIgnoreCase(Locale.US.getCountry()))
        {
            dateFormat = new SimpleDateFormat("MM.dd.yyyy");
        }
        else
        {
            dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        }
    }

    int sourceActivityId = 0;
    /**
     * Read from the intent in onCreate; VisitListFragment sets the extra to true when a listed
     * visit is tapped.
     */
    Boolean editMode = false;

    private void readEditMode()
    {
        Intent i = getIntent();
        editMode = i.getBooleanExtra("VISIT_PAGE_EDIT_MODE", false);
    }

    /**
     * Keeps an existing state object but always replaces its visit: in edit mode with the
     * serialized VISIT_DATA extra, or a blank model when that extra is missing, otherwise with a
     * blank model.
     */
    private void prepareState()
    {
        if(state == null)
        {
            state = new VisitEditState();
        }

        if(editMode)
        {
            state.visit = (AdvisorVisitModel)getIntent().getSerializableExtra("VISIT_DATA");

            if(state.visit == null)
            {
                state.visit = new AdvisorVisitModel();
            }
        }
        else
        {
            state.visit = new AdvisorVisitModel();
        }

        state.profile = AdvisorCache.getProfile();
    }

    /**
     * Date shown in dateText and copied into the model on save; it is set to the visit date or the
     * current time when views are bound, and to each picker selection.
     */
    Date selectedDate;

    private void bindViews()
    {
        views = new VisitEditViews();

        views.dateText = (TextView)findViewById(R.id.addVisitDateText);

        views.titleView =  getNavigationBar().getTitle();

        if(editMode)
        {
            views.titleView.setText(getResources().getString(R.string.STRING_Visit));
        }
        else
        {
            views.titleView.setText(getResources().getString(R.string.STRING_Add_Visit));
        }

        views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
        views.saveButton = addRightButtonToNavigationBar(R.string.STRING_Save);
        views.saveButton.setEms(4);

        views.reportEdit = (EditText)findViewById(R.id.visitReportEdit);

        views.timePicker = (PickerComponent)findViewById(R.id.addVisitsTimeSelector);
        views.timePicker.setAsDatePicker();

        views.dateText.setOnClickListener(
            new Button.OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    views.timePicker.show();
                }
            }
        );

        views.reportEdit.setOnFocusChangeListener(
            new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus)
                    {
                        views.timePicker.show();
                    }
                    else
                    {
                        // Hide the picker while the report is being edited
                        views.timePicker.setVisibility(View.GONE);
                    }
                }
            }
        );

        views.backButton.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            }
        );

        views.saveButton.setOnClickListener(
            new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Nothing is saved when no profile is cached; a new visit gets visitId 0,
                    // while an edited one keeps the id from the intent model.
                    if (state.profile != null)
                    {

                        state.visit.advisorId = state.profile.userId;
                        state.visit.farmId =  AdvisorCache.farmDetailRequestCached.farmId;
                        if(!editMode)
                        {
                            state.visit.visitId = 0;
                        }

                        // selectedDate is copied again here because the picker listener may never
                        // have fired.
                        state.visit.visitDate = selectedDate;
                        state.visit.visitNote = views.reportEdit.getText().toString();

                        VisitSaveTask saveTask = new VisitSaveTask();
                        saveTask.execute(state.visit);
                    }
                }
            }
        );

        views.timePicker.setOnSelectedListener(
            new VarargsListener()
            {
                @Override
                public void onEvent(int id, Object... params)
                {
                    // The picker passes the chosen Date as its first parameter; it is shown in the
                    // locale format, the picker hides, and the model gets the date at once.
                    selectedDate = (Date)params[0];
                    views.dateText.setText(dateFormat.format(selectedDate));
                    views.timePicker.setVisibility(View.GONE);

                    state.visit.visitDate = selectedDate;
                }
            }
        );

        // In edit mode a missing note becomes empty text and a missing date becomes the current
        // time; a new visit starts with the current time and an empty note.
        if(editMode)
        {
            if(state.visit != null)
            {
                if(state.visit.visitNote != null)
                {
                    views.reportEdit.setText(state.visit.visitNote);
                }
                else
                {
                    views.reportEdit.setText("");
                }

                if(state.visit.visitDate != null)
                {
                    selectedDate = state.visit.visitDate;
                    views.dateText.setText(dateFormat.format(state.visit.visitDate));
                }
                else
                {
                    selectedDate = new Date();
                    views.dateText.setText(dateFormat.format(selectedDate));
                }
            }
        }
        else
        {
            selectedDate = new Date();
            views.dateText.setText(dateFormat.format(selectedDate));

            views.reportEdit.setText("");
        }

        // Seeds the picker with the date just chosen so it opens on the displayed date.
        views.timePicker.setSelectedDate(selectedDate);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_visits_activity);

        setupDateFormat();
        readEditMode();
        prepareState();
        bindViews();
    }

    /**
     * Has the View-parameter signature that layout onClick attributes require, and opens the same
     * picker as tapping dateText.
     */
    public void onDateTextClick(View view)
    {
        views.timePicker.show();
    }

    @Override
    protected void onResume()
    {
        sourceActivityId = Extras.getInt("SOURCE_ACTIVITY_ID");
        super.onResume();
        // Views are normally bound in onCreate already; this binds them only when they are
        // missing.
        if(views == null)
        {
            bindViews();
        }
    }
}
