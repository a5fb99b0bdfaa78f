/*
 * Second sign-up screen. It receives the AdvisorRegisterModel from step A and collects company
 * name, website, language, culture, country and job title; the four lists come from AdvisorCache
 * and are shown in PickerComponents. Each picker's listener writes the chosen item into
 * state.model and its label, and tapping a label preselects the current value before showing the
 * picker. Done reads the two text boxes, checks every required field, then runs LoginTask.
 * LoginTask registers and, on success, logs in with the same username and password in the
 * background; onPostExecute then opens the dashboard and finishes both screens, or shows the
 * failure. onCreate binds the views and pickers before loadRegisterModel, so the default metric
 * culture can be shown in its label.
 */
package com.ralvetec.t4c.advisor.activities.register;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;
import com.ralvetec.t4c.advisor.activities.dashboard.DashboardActivity;
import com.ralvetec.t4c.advisor.models.AdvisorCountryModel;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorJobDescriptionModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorRegisterModel;
import com.ralvetec.t4c.models.AuthenticatedUserModel;

import eu.torvaza.components.picker.PickerComponent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.CountryAdapter;
import unnamed.CultureAdapter;
import unnamed.DialogHelper;
import unnamed.ReportLoginTask;
import unnamed.IdentifiedItem;
import unnamed.JobAdapter;
import unnamed.LanguageAdapter;
import unnamed.ResponseCodes;
import unnamed.ResponseMeta;
import unnamed.StringUtils;
import unnamed.VarargsListener;

public class RegisterStepBActivity extends BaseActivity
{
  RegistrationState state;
  Views views;
  
  /**
   * Static, so it is shared by all instances and reset from resources in each onCreate.
   */
  private static String pleaseSelect = "";
  
  /**
   * Needs bindViews to have run, since it fills the four pickers and their labels. The lists are
   * read from AdvisorCache when this is called.
   */
  private void setupPickers()
  {    
    List<AdvisorLanguageModel> languages = AdvisorCache.getLanguages();
    List<AdvisorJobDescriptionModel> jobDescriptions = AdvisorCache.getJobDescriptions();
    List<AdvisorCultureModel> cultures = AdvisorCache.getCultures();
    List<AdvisorCountryModel> countries = AdvisorCache.getCountries();
    
    views.languageAdapter = new LanguageAdapter(this, languages);
    views.jobDescriptionAdapter = new JobAdapter(this, jobDescriptions);
    views.cultureAdapter = new CultureAdapter(this, cultures);
    views.countryAdapter = new CountryAdapter(this, countries);
    
    views.languagePicker.setAdapters(views.languageAdapter);
    views.jobPicker.setAdapters(views.jobDescriptionAdapter);
    views.culturePicker.setAdapters(views.cultureAdapter);
    views.countryPicker.setAdapters(views.countryAdapter);
    
    views.languagePicker.setOnSelectedListener(new VarargsListener() 
    {
      @Override
      public void onEvent(int id, Object... args)
      {     
        // args[0] is the picked item, cast to this picker's model type; the same item becomes the
        // model value and its name fills the label.
        AdvisorLanguageModel language = (AdvisorLanguageModel) args[0];
        state.model.language = language; 
        views.languageText.setText(language.name);
      }
    });
    
    views.jobPicker.setOnSelectedListener(new VarargsListener() 
    {
      @Override
      public void onEvent(int id, Object... args)
      {
        AdvisorJobDescriptionModel job = (AdvisorJobDescriptionModel) args[0];
        state.model.jobDescription = job;        
        views.jobDescriptionText.setText(job.name);
      }
    });
    
    views.culturePicker.setOnSelectedListener(new VarargsListener() 
    {
      @Override
      public void onEvent(int id, Object... args)
      {     
        AdvisorCultureModel culture = (AdvisorCultureModel) args[0];
        state.model.culture = culture;        
        views.cultureText.setText(culture.name);
      }
    });
    
    views.countryPicker.setOnSelectedListener(new VarargsListener() 
    {
      @Override
      public void onEvent(int id, Object... args)
      {     
        AdvisorCountryModel country = (AdvisorCountryModel) args[0];
        state.model.country = country;        
        views.countryText.setText(country.name);
      }
    }); 
  }
  
  /**
   * Adds the field label when the item is null, has id -1 (meaning no selection), or has an empty
   * name. A null id passes this check; for example, a language with id -1 adds the language label.
   */
  private void addIfInvalid(IdentifiedItem item, String field, List<String> fields)
  {
    if (item == null) {
      fields.add(field);
    }
    else if (item.getId() != null && item.getId().intValue() == -1) { // no selection
      fields.add(field);
    }
    else if (item.getName().length() == 0 || item.getName() == "") {
      fields.add(field);
    }
  }
  
  private void registerActivity() {
    // Step A reads this entry to finish this screen when the user backs out of step A.
    AdvisorCache.putExtra("RegisterStepBActivity", this);
  }
  
  private void loadRegisterModel()
  {    
    state = new RegistrationState();
    // The model comes from the REGISTER_MODEL extra set by step A. If it is absent, state.model
    // stays null and Done returns without doing anything.
    state.model = (AdvisorRegisterModel) Extras.getSerializable("REGISTER_MODEL");
    if (state.model != null) { // default to the metric culture
      // The loop does not stop at the first match, so if several cultures are named "metric" in
      // any letter case, the last one becomes the default.
      for (AdvisorCultureModel culture : AdvisorCache.getCultures()) {
        if (culture.name.equalsIgnoreCase("metric")) {
          state.model.culture = culture;
          if (views.cultureText != null) {
            views.cultureText.setText(culture.name);
          }
        }
      }      
    }
  }
  
  private void setupNavigationBar() {
    if (views == null) {
      bindViews();  
    }
    
    getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Registration));
    
    views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
    views.doneButton = addRightButtonToNavigationBar(R.string.STRING_Done);
    
    views.doneButton.setEms(4);
    views.backButton.setEms(4);
    
    views.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Back starts a new step A instead of finishing this screen, so this activity stays open
        // under it.
        Intent i = new Intent(RegisterStepBActivity.this, RegisterStepAActivity.class);
        startActivity(i);
      }
    });
    
    views.doneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Must run before getMissingFields, because the company fields reach the model only here;
        // the picker values are already in it.
        readFieldsFromViews();
        
        if (state.model == null) {
         return; 
        }
        
        List<String> fields = getMissingFields();
        
        if (fields == null) {
          (new LoginTask()).execute();
        }
        else {
          // Example: with no country and no job chosen, the message is the FillEmptyFields text
          // followed by the Country and MISSING_Job labels joined by ", ".
          String message = getString(R.string.FillEmptyFields);
          for (int i = 0; i < fields.size(); i++) {
            if (i == fields.size() -1) {
              message += fields.get(i);
            } else {
              message += fields.get(i) + ", ";
            }
          }
          DialogHelper.showValidationErrorDialog(RegisterStepBActivity.this, message);
        }
      }
    });
  }
  
  private List<String> getMissingFields() {
    List<String> fields = new ArrayList<String>();
    
    if (StringUtils.isNullOrEmpty(state.model.companyName.toString())) {
      fields.add(getString(R.string.company_name));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.companyWebsite.toString())) {
      fields.add(getString(R.string.company_website));
    }

    addIfInvalid(state.model.language, getString(R.string.STRING_language), fields);
    addIfInvalid(state.model.culture, getString(R.string.Culture), fields);
    addIfInvalid(state.model.country, getString(R.string.Country), fields);
    addIfInvalid(state.model.jobDescription, getString(R.string.MISSING_Job), fields);
    
    if (fields.size() == 0) {
      return null;
    }
    else {
      return fields;
    }
  }
  
  private void readFieldsFromViews() {
    if (state.model != null) {
      state.model.companyName = views.companyNameEditBox.getText().toString();
      state.model.companyWebsite = views.companyWebsiteEditBox.getText().toString();
    }
  }
  
  private void bindViews() {
    views = new Views();    
    views.companyNameEditBox = (EditText) findViewById(R.id.companyNameEditBox);
    views.companyWebsiteEditBox = (EditText) findViewById(R.id.companyWebsiteEditBox);
    views.languageText = (TextView) findViewById(R.id.languageSpinner);
    views.cultureText = (TextView) findViewById(R.id.cultureSpinner);
    views.countryText = (TextView) findViewById(R.id.countrySpinner);
    views.jobDescriptionText = (TextView) findViewById(R.id.jobDescriptionSpinner);
    views.languagePicker = (PickerComponent) findViewById(R.id.languageListPicker);
    views.culturePicker = (PickerComponent) findViewById(R.id.cultureListPicker);
    views.jobPicker = (PickerComponent) findViewById(R.id.jobListPicker);
    views.countryPicker = (PickerComponent) findViewById(R.id.countryListPicker);
    
    // Only editor action id 399 triggers Done; any other action returns false and gets the default
    // handling.
    views.companyWebsiteEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == 399) {
              views.doneButton.performClick();
              return true;
          }
          return false;
      }
    });
        
    views.languageText.setOnClickListener(new View.OnClickListener() {    
      @Override
      public void onClick(View v) {
        if ((state.model != null) && (state.model.language != null)) {
          // Finds the current value's position in the adapter so the picker opens on it;
          // bringToFront keeps the picker above the rest of the layout.
          int position = views.languageAdapter.getPosition(state.model.language);
          views.languagePicker.setSelectedItems(new int[][] { { position } });
        }
        views.languagePicker.show();
        views.languagePicker.bringToFront();       
      }
    });
    
    views.countryText.setOnClickListener(new View.OnClickListener() {    
      @Override
      public void onClick(View v) {
        if ((state.model != null) && (state.model.country != null)) {
          int position = views.countryAdapter.getPosition(state.model.country);
          views.countryPicker.setSelectedItems(new int[][] { { position } });
        }
        views.countryPicker.show();
        views.countryPicker.bringToFront();       
      }
    });
    
    views.cultureText.setOnClickListener(new View.OnClickListener() {    
      @Override
      public void onClick(View v) {
        if ((state.model != null) && (state.model.culture != null)) {
          int position = views.cultureAdapter.getPosition(state.model.culture);
          views.culturePicker.setSelectedItems(new int[][] { { position } });
        }
        views.culturePicker.show();
        views.culturePicker.bringToFront();     
      }
    });
    
    views.jobDescriptionText.setOnClickListener(new View.OnClickListener() {    
      @Override
      public void onClick(View v) {    
        if ((state.model != null) && (state.model.jobDescription != null)) {
          int position = views.jobDescriptionAdapter.getPosition(state.model.jobDescription);
          views.jobPicker.setSelectedItems(new int[][] { { position } });
        }
        views.jobPicker.show();
        views.jobPicker.bringToFront();  
      }
    });
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // A result code of 2001 with a non-null USER_DATA_STRING extra replaces the model's password,
    // which is then used for both registration and login.
    if (resultCode == 2001) {
      if (data != null) {
        Bundle extras = data.getExtras();
        if (extras != null) {
          String userdata = extras.getString("USER_DATA_STRING");
          if (userdata != null && userdata != "") {
            state.model.password = userdata;
          }
        }
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Read from resources on each create, before the layout is set.
    pleaseSelect = getString(R.string.Common_Please_Select);
    setContentView(R.layout.register_step_b_activity);
    registerActivity();
    bindViews();
    setupPickers();
    setupNavigationBar();
    // Runs last because it sets the culture label, which needs the views bound and the pickers set
    // up.
    loadRegisterModel();
  }

  class LoginTask extends AsyncTask<Integer, Void, AdvisorProfileModel>
  {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI thread
     * after the background work completes.
     */
    ResponseMeta response;
    ResponseMeta loginResponse;
    boolean success;

    @Override
    protected AdvisorProfileModel doInBackground(Integer... params)
    {
      response = new ResponseMeta();
      // Register
      AdvisorProfileModel profile = AdvisorCache.register(state.model, response);
      // Login is attempted only when registration returns ok with a profile; otherwise success
      // stays false and loginResponse stays null.
      if (response.errorCode == ResponseCodes.ok && profile != null) {
        // If registration is OK, automatically log in, here off the UI thread
        publishProgress();

        AdvisorLoginModel loginModel = new AdvisorLoginModel();
        loginModel.password = state.model.password;
        loginModel.rememberPassword = false;
        loginModel.rememberUsername = false;
        loginModel.userName = state.model.username;
        // Stays empty if the package lookup fails, and is sent with the login as AppVersion.
        String versionName = "";
        try
        {
          versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
          e.printStackTrace();
        }
        loginModel.AppVersion = versionName;
        
        // The cached session is cleared before logging in as the newly registered user.
        AdvisorCache.clearSession();

        loginResponse = new ResponseMeta();
        success = AdvisorCache.login(loginModel, RegisterStepBActivity.this, loginResponse);
      }
      return profile;
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
      if (progressDialog != null) {
        // Relies on the dialog's layout having a view with id progress_text.
        TextView progress_text = (TextView) progressDialog.findViewById(R.id.progress_text);
        progress_text.setText(R.string.STRING_Logging_in);
      }
    }

    @Override
    protected void onPreExecute()
    {
      progressDialog = DialogHelper.showProgressDialogWithText(RegisterStepBActivity.this, getString(R.string.STRING_Registering)); 
    }

    protected void handleRegistration(AdvisorProfileModel profile)
    {
      // Uses the same condition as doInBackground, so this branch matches the case where a login
      // was attempted.
      if (response.errorCode == ResponseCodes.ok && profile != null) {
        // doInBackground has already logged in; success and loginResponse hold the outcome.
        if (success)
        {
          (new ReportLoginTask(RegisterStepBActivity.this)).execute();
        }
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog.hide();
          progressDialog = null;
        }
        if (success)
        {
          // Login OK, continue to dashboard
          AuthenticatedUserModel userModel = new AuthenticatedUserModel();
          userModel.Name = getString(R.string.STRING_My_Profile);
          userModel.PictureFile = "";
          // The user id is read from AdvisorCache.getProfile() after login, not from the profile
          // returned by register.
          userModel.UserId = AdvisorCache.getProfile().userId;
          T4CAdvisorApplication.getInstance().setUser(userModel);
          AdvisorCache.cachedPicture = null;
          
         Intent i = new Intent(RegisterStepBActivity.this, DashboardActivity.class);
         i.putExtra("SOURCE_ACTIVITY_ID", 30);
         startActivity(i);
         // Finishes step A and then this screen, so going back from the dashboard does not return
         // to the sign-up flow.
         BaseActivity activity = (BaseActivity) AdvisorCache.getExtraByKey("RegisterStepAActivity");

         if (activity != null) {
           activity.finish();
         }
         finish();
        } else if (loginResponse != null && loginResponse.errorCode == ResponseCodes.serverError) {
            DialogHelper.showValidationErrorDialog(RegisterStepBActivity.this, getString(R.string.ERROR_connection_error));
          }
        else if (loginResponse != null && loginResponse.errorCode == ResponseCodes.sessionExpired) {
          DialogHelper.showValidationErrorDialog(RegisterStepBActivity.this, loginResponse.errorDetail);
          }
        else {
          DialogHelper.showValidationErrorDialog(RegisterStepBActivity.this, getString(R.string.STRING_Login_Failed) + "!!!\n" + getString(R.string.STRING_Please_Try_Again));
        }        
      }
      else {
        // Registration failed, notify the user
        if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog.hide();
        }
        
        // Registration failure appends the server's errorDetail after the failure text.
        DialogHelper.showValidationErrorDialog(RegisterStepBActivity.this, getString(R.string.STRING_Registration_Failed) + "!!! \n" + response.errorDetail);
      }
    }

    @Override
    protected void onPostExecute(AdvisorProfileModel profile)
    {
      handleRegistration(profile);
    }

    /**
     * Set in onPreExecute, and cleared here only on the success path.
     */
    Dialog progressDialog;
  }

  /**
   * Holds the picker adapters as well as the views, so the label click handlers can map the
   * current model value to a list position.
   */
  static class Views
  {   
    TextView languageText;
    TextView cultureText;
    TextView countryText;
    TextView jobDescriptionText;
    Button backButton;
    
    Button doneButton;
    
    EditText companyNameEditBox;
    EditText companyWebsiteEditBox;
    
    LanguageAdapter languageAdapter;
    JobAdapter jobDescriptionAdapter;
    CultureAdapter cultureAdapter;
    CountryAdapter countryAdapter;
    
    PickerComponent languagePicker;
    PickerComponent culturePicker;
    PickerComponent jobPicker;
    PickerComponent countryPicker;
  }

  static class RegistrationState
  {
    AdvisorRegisterModel model;
  }
}
