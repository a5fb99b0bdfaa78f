/*
 * First step of a two-screen advisor sign-up. It collects name, phone, email, username and
 * password, checks them locally, then asks the advisor service whether the email or username is
 * already taken. If both are free, it hands the filled AdvisorRegisterModel to
 * RegisterStepBActivity. onCreate binds the views before setupNavigationBar adds the buttons into
 * them, and initState runs last to create the model and the address identifier. Next compares the
 * two password boxes, copies the text into state.model and runs ValidateTask; its background step
 * does the checks and the service call, and onPostExecute shows errors or opens step B.
 */
package com.ralvetec.t4c.advisor.activities.register;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorRegisterModel;
import com.ralvetec.t4c.advisor.models.AdvisorUserNameEmailValidationModel;
import com.ralvetec.t4c.advisor.utils.PasswordStrength;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;
import unnamed.StreamUtils;
import unnamed.StringUtils;

public class RegisterStepAActivity extends BaseActivity
{
  /**
   * Shared by collectInput, getMissingFields, ValidateTask and the intent to step B; it is created
   * only in initState, so it is null until onCreate finishes.
   */
  RegistrationState state;
  Views views;
  
  // formats the bytes as an upper-case hex string, two characters per byte
  private static String toHexString(byte[] array) {
      // The width is twice the byte count, so a 32-byte SHA-256 digest gives "%064X". Signum 1
      // makes the BigInteger positive, and zero padding keeps leading zero bytes: {0x00,0x0A}
      // becomes "000A", not "A".
      return String.format("%0" + array.length * 2 + "X", new BigInteger(1, array));
  }
  
  private void registerActivity() {
    // RegisterStepBActivity looks this entry up to finish step A once login succeeds.
    AdvisorCache.putExtra("RegisterStepAActivity", this);
  }

  private void initState()
  {
    state = new RegistrationState();
    state.model = new AdvisorRegisterModel();
    
    // set address identifier
    if(StreamUtils.isEmpty(state.addressIdentifier)) {
      byte[] hash = hashSha256(System.currentTimeMillis() + "");
      state.addressIdentifier = toHexString(hash);
    }
  }

  /**
   * Copies the raw, untrimmed text; every later check reads only these model fields, so this must
   * run before ValidateTask starts.
   */
  private void collectInput() {
    state.model.firstName = views.firstNameEditBox.getText().toString();
    state.model.lastName = views.lastNameEditBox.getText().toString();
    state.model.phoneNumber = views.phoneNumberEditBox.getText().toString();
    state.model.email = views.emailEditBox.getText().toString();
    state.model.username = views.userNameEditBox.getText().toString();
    state.model.password = views.passwordEditBox.getText().toString();
  }
  
  @Override
  public void onBackPressed() {
    // Step B is finished too if it is registered in the cache, so leaving step A leaves the whole
    // sign-up flow.
    BaseActivity activity = (BaseActivity) AdvisorCache.getExtraByKey("RegisterStepBActivity");

    if (activity != null) {
      activity.finish();
    } 
    finish();
  }
  
  private void setupNavigationBar() {
    // bindViews creates the holder that the buttons below are stored into; in onCreate it has
    // already run.
    if (views == null) {
      bindViews();  
    }
    
    getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Registration));
    
    views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);   
    views.nextButton = addNextButtonToNavigationBar(R.string.Common_Next);
    
    views.nextButton.setEms(4);
    views.backButton.setEms(4);
    
    views.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BaseActivity activity = (BaseActivity) AdvisorCache.getExtraByKey("RegisterStepBActivity");

        if (activity != null) {
          activity.finish();
        }
        RegisterStepAActivity.this.finish();        
      }
    });
    
    views.nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The two boxes are compared after trimming, while collectInput stores the password
        // untrimmed.
        if (!views.passwordEditBox.getText().toString().trim().equals(views.retypePasswordEditBox.getText().toString().trim())) {
          DialogHelper.showValidationErrorDialog(RegisterStepAActivity.this, getString(R.string.PassNotSame) + "!!!!");
        } else {
        collectInput();
        // Runs in the background because a passing form triggers a call to the advisor service.
        new ValidateTask().execute(new Void[] {});
        }
      }
    }); 
  }
  
  /**
   * Returns null, not an empty list, when every field is filled; ValidateTask tests for null.
   */
  private List<String> getMissingFields() {
    List<String> missingFields = new ArrayList<String>();    
    
    if (StringUtils.isNullOrEmpty(state.model.firstName)) {
      missingFields.add(getString(R.string.STRING_first_name));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.lastName)) {
      missingFields.add(getString(R.string.STRING_last_name));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.phoneNumber)) {
      missingFields.add(getString(R.string.STRING_phone_number));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.email)) {
      missingFields.add(getString(R.string.STRING_Email));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.username)) {
      missingFields.add(getString(R.string.STRING_user_name));
    }
    
    if (StringUtils.isNullOrEmpty(state.model.password)) {
      missingFields.add(getString(R.string.STRING_Password));
    }
    
    if (missingFields.size() == 0) {
      return null;
    }
    else {
      return missingFields;
    }
  }
  
  private void bindViews() {
    views = new Views();
    views.firstNameEditBox = (EditText) findViewById(R.id.firstNameEditBox);
    views.lastNameEditBox = (EditText) findViewById(R.id.lastNameEditBox);
    views.phoneNumberEditBox = (EditText) findViewById(R.id.phoneNumberEditBox);
    views.emailEditBox = (EditText) findViewById(R.id.emailEditBox);
    views.userNameEditBox = (EditText) findViewById(R.id.userNameEditBox);
    views.passwordEditBox = (EditText) findViewById(R.id.passwordEditBox);
    views.retypePasswordEditBox = (EditText) findViewById(R.id.retypePasswordEditBox);
    
    // Pressing the keyboard's Done key on the retype box acts like tapping Next, so it depends on
    // setupNavigationBar having set nextButton.
    views.retypePasswordEditBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          if (actionId == EditorInfo.IME_ACTION_DONE) {
              views.nextButton.performClick();
              return true;
          }
          return false;
      }
  });
  }

  /**
   * Hashes the input's bytes in the platform default charset and returns the 32-byte digest.
   */
  public byte[] hashSha256(String input)
  {
    MessageDigest digest = null;
    try {
      digest = MessageDigest.getInstance("SHA-256");
    }
    catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    digest.reset();
    return digest.digest(input.getBytes());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result code of 9968 from a started activity closes this screen as well.
    if (resultCode == 9968) {
      finish();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.register_step_a_activity);
    registerActivity();
    bindViews();
    setupNavigationBar();
    initState();
  }

  /**
   * Each run first sets errorMessage, and a non-null result from doInBackground means every local
   * check passed.
   */
  class ValidateTask extends AsyncTask<Void, Void, AdvisorUserNameEmailValidationModel> 
  {
    String errorMessage = "";

    @Override
    protected AdvisorUserNameEmailValidationModel doInBackground(Void... params)
    {
      return validate(params);
    }

    protected AdvisorUserNameEmailValidationModel validate(Void... params)
    {
      AdvisorUserNameEmailValidationModel result = null;
      // Checks run in order and the first failure wins. For example, with last name and email
      // empty the message is the FillEmptyFields text followed by the two labels joined by ", ",
      // with no comma after the last.
      List<String> missingFields = getMissingFields();
      
      if (missingFields != null){
        // Some mandatory or required fields are missing
        errorMessage = getString(R.string.FillEmptyFields);
        for (int i = 0; i < missingFields.size(); i++) {
          if (i == missingFields.size() -1) {
            errorMessage += missingFields.get(i);
          }
          else {
            errorMessage += missingFields.get(i) + ", ";
          }
        }
      }
      else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(state.model.email).matches()) {
        // Invalid Email
        errorMessage = getString(R.string.STRING_Email_format_Wrong);
      }
      else if (state.model.username.length() < 2) {
        errorMessage = getString(R.string.MISSING_User_Name_Min_Length);
      }
      else if (state.model.username.length() > 50) {
        errorMessage = getString(R.string.MISSING_User_Name_Max_Length);
      }
      else if(PasswordStrength.calculateStrength(state.model.password).getValue() < PasswordStrength.STRONG.getValue()) {
        
        errorMessage = "Password should contain min of 6 characters and at least 1 lowercase, 1 uppercase and 1 numeric value";
      }
      else if (state.model.password.length() < 6) {
        errorMessage = getString(R.string.MISSING_Password_Min_Length);
      }
      else {       
        // All good, check whether email or username already exist
        AdvisorUserNameEmailValidationModel model = new AdvisorUserNameEmailValidationModel();
        model.isEmailExist = false;
        model.isUsernameExist = false;
        model.email = state.model.email;
        model.username = state.model.username;
        model.addressIdentifier = state.addressIdentifier;
        // This is the only branch that gives a non-null result; the ResponseMeta passed in is not
        // kept.
        result = AdvisorCache.advisorService.validateUserNameEmail(model, new ResponseMeta());
      }
      return result;
    }
    
    /**
     * Runs on the UI thread. Any flag set by the server shows an error; otherwise step B is
     * started with the model.
     */
    protected void showResult(AdvisorUserNameEmailValidationModel result)
    {
      if (progressDialog != null) {
        progressDialog.dismiss();
        progressDialog.hide();
      }
     
      if (result != null) {
        // check server response
        List<String> messages = new ArrayList<String>();
        
        if (result.isEmailExist) {
          messages.add(new String(getString(R.string.STRING_Existing_Email)));
        }
        
        if (result.isUsernameExist) {
          messages.add(new String(getString(R.string.UsernameExist)));
        }
        
        // With both flags set, the result is "<email text>,\n<username text>\n"; with one flag it
        // is just that text and "\n".
        String messageString = "";     
        for (int i = 0; i < messages.size(); i++) {
          if (i == messages.size() -1) {
            messageString += messages.get(i) + "\n";
          }
          else {
            messageString += messages.get(i) + ",\n";
          }
        }
        
        if (messages.size() > 0) {
          DialogHelper.showValidationErrorDialog(RegisterStepAActivity.this, messageString);
        }
        else {       
          // all good move to step b
          Intent i = new Intent(RegisterStepAActivity.this, RegisterStepBActivity.class);
          i.putExtra("REGISTER_MODEL", state.model);
          startActivity(i);
        }
      }
      else {
        // show fail message
        DialogHelper.showValidationErrorDialog(RegisterStepAActivity.this, errorMessage);
      }
      
    }

    @Override
    protected void onPostExecute(AdvisorUserNameEmailValidationModel result)
    {
      showResult(result);
    }

    /**
     * Created in onPreExecute on the UI thread before doInBackground runs, and closed in
     * showResult.
     */
    Dialog progressDialog;
    @Override
    protected void onPreExecute() {
      progressDialog = DialogHelper.showProgressDialogWithText(RegisterStepAActivity.this, getString(R.string.STRING_Validating));
    }

  }

  /**
   * Filled by bindViews except the two buttons, which setupNavigationBar adds.
   */
  static class Views
  {
    EditText firstNameEditBox;
    EditText lastNameEditBox;
    EditText phoneNumberEditBox;
    
    EditText emailEditBox;
    EditText userNameEditBox;
    EditText passwordEditBox;
    EditText retypePasswordEditBox;
        
    Button nextButton;
    Button backButton;  
  }

  /**
   * Lives only as long as this activity; step B receives the model through the intent extra, not
   * through this object.
   */
  static class RegistrationState
  {
    String addressIdentifier;
    AdvisorRegisterModel model;
  }
}
