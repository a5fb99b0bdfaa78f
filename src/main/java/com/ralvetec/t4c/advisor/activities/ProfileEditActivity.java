/*
 * Lets an advisor edit their profile and save it. onCreate binds the views, fills four pickers
 * from the lists in AdvisorCache, wires the navigation bar, loads the profile passed in the extras
 * into the form, and then offers photo options or asks for camera and storage permissions. Picker
 * choices, form text and a returned password are all written into the one model held by
 * profileHolder, and a chosen or captured image is stored as AdvisorCache.cachedThumbnail. Save
 * copies the form into the model and runs SaveProfileTask, which uploads the thumbnail, refreshes
 * the profile through AdvisorCache and stores the encrypted password; on success it returns to
 * LoginActivity.
 */
package com.ralvetec.t4c.advisor.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorCountryModel;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorJobDescriptionModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;

import eu.torvaza.components.actionsheet.ActionSheetComponent;
import eu.torvaza.components.picker.PickerComponent;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.AdvisorCache;
import unnamed.AesDecryptor;
import unnamed.CountryAdapter;
import unnamed.CultureAdapter;
import unnamed.ImageUtils;
import unnamed.JobAdapter;
import unnamed.LanguageAdapter;
import unnamed.PreferenceStore;
import unnamed.RequestTask;
import unnamed.ResponseMeta;
import unnamed.DialogHelper;
import unnamed.StatusTypes;
import unnamed.StreamUtils;
import unnamed.VarargsListener;

public class ProfileEditActivity extends BaseActivity {

	// constants for the requested permissions
	private final static String permissions[] = new String[]
			{ Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Holds every view and adapter the screen uses. bindViews fills the views, setupPickers fills
	 * the adapters and setupNavigationBar fills the two buttons, so the three must run in that
	 * order.
	 */
	static class ProfileEditViews {
		PickerComponent languagePicker;
		PickerComponent culturePicker;
		PickerComponent jobPicker;
		PickerComponent countryPicker;
		Button backButton;
		Button saveButton;
		TableRow passwordLine;
		EditText firstNameEdit;
		EditText lastNameEdit;
		EditText phoneNumberEdit;
		EditText emailEdit;
		EditText companyNameEdit;
		EditText companyWebsiteEdit;
		TextView languageText;
		TextView countryText;
		TextView jobText;
		TextView cultureText;
		LanguageAdapter languageAdapter;
		JobAdapter jobAdapter;
		CultureAdapter cultureAdapter;
		CountryAdapter countryAdapter;
		ActionSheetComponent actionSheet;
		ImageView profileImage;
		TextView pictureEditText;
		TextView usernameText,advisorIdText;
	}

	/**
	 * onResume clears both flags each time the screen comes back, and a successful save sets
	 * saved.
	 */
	static class ProfileEditState {
		boolean imageValid = false;
		boolean saved = false;
	}

	/**
	 * The one model that the form, the picker callbacks, the password row and the save task all
	 * read and write; it stays null when no PROFILE_MODEL extra was passed.
	 */
	static class ProfileModelHolder {
		AdvisorProfileModel model;
	}

	ProfileEditViews views;
	ProfileModelHolder profileHolder;
	ProfileEditState state;

	/**
	 * Builds one adapter per cached list and gives it to its picker. Each selection callback
	 * stores the chosen item on the model and shows its name in the matching text view, so the
	 * model is current before save reads it.
	 */
	private void setupPickers() {
		List<AdvisorLanguageModel> languages = AdvisorCache.getLanguages();
		List<AdvisorJobDescriptionModel> jobDescriptions = AdvisorCache.getJobDescriptions();
		List<AdvisorCultureModel> cultures = AdvisorCache.getCultures();
		List<AdvisorCountryModel> countries = AdvisorCache.getCountries();

		views.languageAdapter = new LanguageAdapter(this, languages);
		views.jobAdapter = new JobAdapter(this, jobDescriptions);
		views.cultureAdapter = new CultureAdapter(this, cultures);
		views.countryAdapter = new CountryAdapter(this, countries);

		views.languagePicker.setAdapters(views.languageAdapter);
		views.jobPicker.setAdapters(views.jobAdapter);
		views.culturePicker.setAdapters(views.cultureAdapter);
		views.countryPicker.setAdapters(views.countryAdapter);

		views.languagePicker.setOnSelectedListener(new VarargsListener() {
			@Override
			public void onEvent(int eventId, Object... args) {
				// args[0] is the chosen item, and this cast holds because this picker was given
				// the language adapter above.
				AdvisorLanguageModel language = (AdvisorLanguageModel) args[0];
				profileHolder.model.language = language;
				views.languageText.setText(language.name);
			}
		});

		views.jobPicker.setOnSelectedListener(new VarargsListener() {
			@Override
			public void onEvent(int eventId, Object... args) {
				AdvisorJobDescriptionModel jobs = (AdvisorJobDescriptionModel) args[0];
				profileHolder.model.jobDescription = jobs;
				views.jobText.setText(jobs.name);
			}
		});

		views.culturePicker.setOnSelectedListener(new VarargsListener() {
			@Override
			public void onEvent(int eventId, Object... args) {
				AdvisorCultureModel culture = (AdvisorCultureModel) args[0];
				profileHolder.model.culture = culture;
				views.cultureText.setText(culture.name);
			}
		});

		views.countryPicker.setOnSelectedListener(new VarargsListener() {
			@Override
			public void onEvent(int eventId, Object... args) {
				AdvisorCountryModel country = (AdvisorCountryModel) args[0];
				profileHolder.model.country = country;
				views.countryText.setText(country.name);
			}
		});
	}

	/**
	 * Check if Permission is Granted or not
	 * @param permission the permission to check
	 * @return true if permission granted else false
	 */
	private boolean hasPermission(String permission){
		return ((ContextCompat.checkSelfPermission(this, permission)) == PackageManager.PERMISSION_GRANTED) ? true : false;
	}

	/**
	 * Check if have all permissions
	 * @return true if camera and storage permissions are granted
	 */
	private boolean hasCameraPermissions(){
		// only check if we have camera and write external storage permissions
		return (hasPermission(Manifest.permission.CAMERA) &&
				hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) ? true : false;
	}

	/**
	 * Filter the permissions that are NOT yet granted
	 * @param permissions the permissions to check
	 * @return the permissions that are not granted
	 */
	private String[] filterMissingPermissions(String[] permissions)
	{
		ArrayList<String> missing = new ArrayList<String>();

		// With CAMERA granted and storage not, the result is just WRITE_EXTERNAL_STORAGE, so the
		// request asks only for what is still missing; with both granted it is an empty array.
		for(String p : permissions) {

			if(!hasPermission(p)) missing.add(p);
		}

		return missing.toArray(new String[missing.size()]);
	}


	/**
	 * Runs after loadProfileFromExtras in onCreate, so onResume finds state already set.
	 */
	private void initState() {
		state = new ProfileEditState();
	}

	/**
	 * Show Camera and Browse image option if have permission or else request camera and storage permissions.
	 * "Cancel" is added as a plain button without action.
	 */
	private void showPhotoOptions() {
		// With both permissions granted, the sheet gets Camera (request 3002), Browse (request
		// 3003) and Cancel. Buttons are added on each call: onCreate calls this once, and the
		// permission result calls it again once both are granted.
		if(this.hasCameraPermissions()){
			views.actionSheet.addGrayButton(getResources().getString(R.string.STRING_Camera), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without an output extra the camera returns a small bitmap in the "data"
					// extra, which onActivityResult reads under request 3002.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					startActivityForResult(intent,3002);
				}
			});

			views.actionSheet.addGrayButton(getResources().getString(R.string.STRING_Browse), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The gallery returns a content Uri, which onActivityResult turns into a file
					// path under request 3003.
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(photoPickerIntent, 3003);
				}
			});

			views.actionSheet.addPlainButton(getResources().getText(R.string.Common_Cancel).toString());
		}
		else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.CAMERA)&&
				!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)){

			/* requesting permissions */
			ActivityCompat.requestPermissions(this,
					this.filterMissingPermissions(this.permissions), 11);

		}
		else{
			// Reached when the system asks for a rationale for either permission; the toast comes
			// first, then the same request with code 11, which onRequestPermissionsResult handles.
			Toast.makeText(this,"You should give permission",Toast.LENGTH_SHORT).show();
			ActivityCompat.requestPermissions(this,
					this.filterMissingPermissions(this.permissions), 11);
		}
	}

	@SuppressWarnings("unused")
	private void loadProfileFromExtras() {
		// Extras must hold a serialized AdvisorProfileModel under PROFILE_MODEL. Without one the
		// model stays null, the form stays empty, and the password row shows a toast instead of
		// opening.
		profileHolder = new ProfileModelHolder();
		profileHolder.model = (AdvisorProfileModel) Extras.getSerializable("PROFILE_MODEL");

		if(profileHolder.model != null) {
			populateForm();
		}
	}

	private void readFormIntoProfile() {
		profileHolder.model.phoneNumber = views.phoneNumberEdit.getText().toString();
		profileHolder.model.email = views.emailEdit.getText().toString();
		profileHolder.model.companyName = views.companyNameEdit.getText().toString();
		profileHolder.model.companyWebsite = views.companyWebsiteEdit.getText().toString();

		// The two names are joined with a space and then trimmed, so "Ann" and "" give "Ann", and
		// "" and "Lee" give "Lee", with no stray space.
		profileHolder.model.fullName = (views.firstNameEdit.getText().toString() + " " + views.lastNameEdit.getText().toString()).trim();
	}

	/**
	 * Fill the form from the profile model
	 */
	private void populateForm() {
		// Picker texts are set to "" when the model lacks a value, so filling the form again after
		// a save leaves no stale names.
		views.phoneNumberEdit.setText(profileHolder.model.phoneNumber);
		views.emailEdit.setText(profileHolder.model.email);

		views.companyNameEdit.setText(profileHolder.model.companyName);
		views.companyWebsiteEdit.setText(profileHolder.model.companyWebsite);

		// Starts empty so that a null fullName gives two empty name fields.
		String[] name = new String[0];

		if(profileHolder.model.fullName != null) {
			name = profileHolder.model.fullName.split(" ", 2);
		}

		// The name is split at its first space. "Ann Lee" gives Ann / Lee, "Ann de Lee" gives
		// Ann / de Lee, and "Ann" gives Ann and an empty last name.
		views.firstNameEdit.setText(name != null && name.length >= 1 ? name[0] : "");
		views.lastNameEdit.setText(name != null && name.length == 2 ? name[1] : "");

		if(profileHolder.model.language != null){
			views.languageText.setText(profileHolder.model.language.name);
		}

		else{
			views.languageText.setText("");
		}
		if(profileHolder.model.country != null){
			views.countryText.setText(profileHolder.model.country.name);
		}

		else{
			views.countryText.setText("");
		}
		if(profileHolder.model.jobDescription != null){
			views.jobText.setText(profileHolder.model.jobDescription.name);
		}

		else{
			views.jobText.setText("");
		}
		if(profileHolder.model.culture != null){
			views.cultureText.setText(profileHolder.model.culture.name);
		}

		else{
			views.cultureText.setText("");
		}
		// Shows the cached picture; onSaveComplete copies the new thumbnail into cachedPicture
		// before it calls this again.
		views.profileImage.setImageBitmap(AdvisorCache.cachedPicture);

		// Restore the remembered password, if any
		String password = readSavedPassword();
		// The model's password is replaced only by a non-empty saved one; otherwise it keeps what
		// it already had.
		if(StreamUtils.isNotEmpty(password)) {
			profileHolder.model.password = password;
		}
	}
	/**
	 * Read Saved Password From Preference
	 * @return password
	 */
	private String readSavedPassword() {
		// Returns null unless the PASSWORD preference parses as true. Boolean.parseBoolean accepts
		// only "true" in any case, so a missing preference counts as false. Any decryption
		// exception is printed and also leaves null.
		String password=null;
		String rememberme_value	= PreferenceStore.getStringPreference(this,
				"REMEMBER_ME");
		String password_savedState	= PreferenceStore.getStringPreference(this,
				"PASSWORD");

		Boolean rememberme = Boolean.parseBoolean(rememberme_value);
		Boolean password_savedMode = Boolean.parseBoolean(password_savedState);

		if(password_savedMode==true){

			String encyptedValue	= PreferenceStore.getStringPreference(this,
					"REMEMBER_PASSWORD_VALUE");
			try {
				AesDecryptor aesDecryptor=new AesDecryptor();
				password=aesDecryptor.decrypt(encyptedValue);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

		}
		return password;
	}

	private void setupNavigationBar() {
		// The guard binds the views only if onCreate has not already done so.
		if(views == null) bindViews();

		getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_Edit_Profile));
		views.backButton = addBackButtonToNavigationBar(R.string.STRING_Back);
		views.saveButton = addRightButtonToNavigationBar(R.string.STRING_Save);
		views.saveButton.setEms(4);
		views.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileEditActivity.this.finish();
			}
		});

		views.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readFormIntoProfile();

				// The form must be copied into the model before the task starts, because
				// saveInBackground reads profileHolder.model on a background thread.
				new SaveProfileTask().execute(new Integer[0]);
			}
		});
	}

	@SuppressWarnings("unused")
	private void bindViews() {
		// The click handlers set here read profileHolder, which is set later in onCreate; they run
		// only on user taps, after onCreate has finished.
		views = new ProfileEditViews();
		views.passwordLine = (TableRow) findViewById(R.id.changePasswordLine);


		views.usernameText = (TextView) findViewById(R.id.username);
		views.advisorIdText = (TextView) findViewById(R.id.advisorID);
		views.languagePicker = (PickerComponent) findViewById(R.id.languageListPicker);
		views.culturePicker = (PickerComponent) findViewById(R.id.cultureListPicker);
		views.jobPicker = (PickerComponent) findViewById(R.id.jobListPicker);
		views.countryPicker = (PickerComponent) findViewById(R.id.countryListPicker);
		views.firstNameEdit = (EditText) findViewById(R.id.firstNameEdit);
		views.lastNameEdit = (EditText) findViewById(R.id.lastNameEdit);
		views.phoneNumberEdit = (EditText) findViewById(R.id.phoneNumberEdit);
		views.emailEdit = (EditText) findViewById(R.id.emailEdit);
		views.companyNameEdit = (EditText) findViewById(R.id.companyNameEdit);
		views.companyWebsiteEdit = (EditText) findViewById(R.id.companyWebsiteEdit);
		views.languageText = (TextView) findViewById(R.id.languageSpinner);
		views.jobText = (TextView) findViewById(R.id.jobSpinner);
		views.cultureText = (TextView) findViewById(R.id.cultureSpinner);
		views.countryText = (TextView) findViewById(R.id.countrySpinner);
		views.actionSheet = (ActionSheetComponent) findViewById(R.id.actionSheet);
		views.profileImage = (ImageView) findViewById(R.id.profilePicture);
		views.pictureEditText = (TextView) findViewById(R.id.profilePictureEditText);

		views.usernameText.setText(AdvisorCache.message);
		// Needs AdvisorCache to already hold a profile, since its uniqueCode is read at once.
		views.advisorIdText.setText(AdvisorCache.getProfile().uniqueCode);

		views.passwordLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(profileHolder.model!=null){
					Intent intent	= new Intent(ProfileEditActivity.this,
							ChangePasswordActivity.class);
					// The current password goes out as USER_DATA_STRING with request 2001;
					// onActivityResult reads a new one from the same extra when resultCode is
					// 2001.
					String password	= profileHolder.model.password;
					intent.putExtra("USER_DATA_STRING", password);
					startAnimatedActivityForResult(intent, 2001,
							1);
				}else{
					Toast.makeText(getApplicationContext(), "No user data in the form!!",Toast.LENGTH_LONG).show();
				}
			}
		});

		//Edit picture text click listener
		views.pictureEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				views.actionSheet.show();
			}
		});

		views.languageText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if user has an already selected value then preselect it in the UI
				if(profileHolder.model != null && profileHolder.model.language != null) {
					// Preselects the current value with a one-row int array holding the adapter
					// position of the model's language.
					views.languagePicker.setSelectedItems(new int[][]{
							{views.languageAdapter.getPosition(profileHolder.model.language)}
					});
				}

				views.languagePicker.show();
				views.languagePicker.bringToFront();
			}
		});

		views.countryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if user has an already selected value then preselect it in the UI
				if(profileHolder.model != null && profileHolder.model.country != null) {
					views.countryPicker.setSelectedItems(new int[][]{
							{views.countryAdapter.getPosition(profileHolder.model.country)}
					});
				}

				views.countryPicker.show();
				views.countryPicker.bringToFront();
			}
		});

		views.cultureText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if user has an already selected value then preselect it in the UI
				if (profileHolder.model != null && profileHolder.model.culture != null) {
					views.culturePicker.setSelectedItems(new int[][]{
							{views.cultureAdapter.getPosition(profileHolder.model.culture)}
					});
				}

				views.culturePicker.show();
				views.culturePicker.bringToFront();
			}
		});

		views.jobText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//if user has an already selected value then preselect it in the UI
				if (profileHolder.model != null && profileHolder.model.jobDescription != null) {
					views.jobPicker.setSelectedItems(new int[][]{
							{views.jobAdapter.getPosition(profileHolder.model.jobDescription)}
					});
				}

				views.jobPicker.show();
				views.jobPicker.bringToFront();
			}
		});

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The password result is keyed on resultCode 2001 and checked apart from the image request
		// codes below. An empty or missing extra leaves the password unchanged.
		if(resultCode==2001 && data!=null){
			String password	= data.getStringExtra("USER_DATA_STRING");

			if(StreamUtils.isNotEmpty(password)) {
				profileHolder.model.password = password;
			}
		}
		if(requestCode==3003){
			if(data !=null && data.getData()!=null){
				Uri imageUri = data.getData();
				if(imageUri!=null){
					try {
						// The Uri is resolved to a file path and decoded with 150 and 150 as the
						// size arguments. Any exception is printed, and the shown picture stays as
						// it was.
						String path	= ImageUtils.getPath(this, imageUri);
						if(path!=null && path!=""){
							AdvisorCache.cachedThumbnail	= ImageUtils.decodeScaledBitmap(path,
									150,
									150);
							views.profileImage.setImageBitmap(AdvisorCache.cachedThumbnail);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else if(requestCode==3002){
			if (data!=null&& data.getExtras()!=null)
			{
				// The captured bitmap becomes cachedThumbnail, which SaveProfileTask uploads. A
				// missing bitmap only shows a toast.
				Bitmap image =(Bitmap) data.getExtras().get("data");
				if(image==null){
					Toast.makeText(getApplicationContext(), getString(R.string.STRING_could_not_get_image),Toast.LENGTH_LONG).show();
				}else{
					AdvisorCache.cachedThumbnail=image;
					views.profileImage.setImageBitmap(AdvisorCache.cachedThumbnail);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and the views must exist before
		// setupPickers, setupNavigationBar and populateForm (through loadProfileFromExtras) use
		// them.
		setContentView(R.layout.edit_profile_activity);
		bindViews();
		setupPickers();
		setupNavigationBar();

		loadProfileFromExtras();

		initState();
		showPhotoOptions();
	}

	@Override
	/**
	 * Handle the result of the camera permission request
	 */
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {


		// Code 11 is the request code used in showPhotoOptions; when both permissions are now
		// granted, showPhotoOptions adds the picture buttons to the sheet.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		/* process request code */
		switch(requestCode) {
			/* returning from permission request */
			case 11:
				/* do we have camera permissions? */
				if(hasCameraPermissions()) {
					// Now granted: the sheet gets its picture options.
					showPhotoOptions();

				}
				else if(!ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.CAMERA)&&
						!ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					// Reached when permission is still missing and no rationale is to be shown for
					// either permission. The only way forward is the app's settings page, which
					// this dialog opens with request 99; onActivityResult has no branch for 99.
					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("Permission");
					builder.setMessage("Now you need to enable permission from the setting because without permission this app won't run properly" +
							" \n\n  goto -> setting -> appInfo");
					builder.setCancelable(false);
					builder.setPositiveButton("Setting",new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {

							dialog.cancel();

							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							// A "package" Uri with this app's package name makes the settings
							// screen open this app's own details page.
							Uri uri = Uri.fromParts("package",getPackageName(), null);
							intent.setData(uri);
							startActivityForResult(intent, 99);
							Toast.makeText(ProfileEditActivity.this, "Go to Permissions to Grant all permission ENABLE",Toast.LENGTH_LONG).show();
						}
					});
					builder.show();
					Toast.makeText(this, "You need to grant permission from setting",Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		if(state != null) {
			state.imageValid = false;
			state.saved = false;
		}
	}

	// Uploads the picture and saves the profile in the background
	class SaveProfileTask extends eu.torvaza.activity.BaseActivity.TrackedAsyncTask {
		/**
		 * Runs off the main thread through doInBackground. If there is a thumbnail it is uploaded
		 * for the model's userId. A failed upload sets imageUrl to null, but the save goes on
		 * without the picture. A false result from refreshProfile stops the save. After that,
		 * encryption errors are only printed, and the method still returns true.
		 */
		protected Boolean saveInBackground(Integer... params) {
			uploader = new ResponseMeta();

			try {
				// imageUploaded turns true whenever uploadBitmap returns without throwing. A null
				// or empty URL then shows the "Unsuccessful Image Upload" toast in onSaveComplete.
				if(AdvisorCache.cachedThumbnail != null) {
					imageUrl=AdvisorCache.advisorService.uploadBitmap(AdvisorCache.cachedThumbnail, profileHolder.model.userId);
					imageUploaded	= true;
				}
			}
			catch(Exception ex) {
				ex.printStackTrace();
				imageUrl=null;
			}
			// savedModel is the same object as profileHolder.model, so setting the extension also
			// changes the held model.
			AdvisorProfileModel savedModel=profileHolder.model;
			if(imageUrl!=null){
				savedModel.pictureextention=".png";
			}

			if(!AdvisorCache.refreshProfile(uploader, savedModel,ProfileEditActivity.this)) return false;
			AesDecryptor aesDecryptor=new AesDecryptor();
			try {
				String aesEncryptedPassword=aesDecryptor.encrypt(profileHolder.model.password);
				PreferenceStore.setStringPreference(ProfileEditActivity.this, "REMEMBER_PASSWORD_VALUE",aesEncryptedPassword);
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress shown here is hidden again at the start of onSaveComplete.
			showProgress();
		}

		protected void onSaveComplete(Boolean success) {
			hideProgress();

			// On success the model is replaced by the refreshed cached profile, the new thumbnail
			// becomes the cached picture, and the form is filled again. Then LoginActivity opens
			// and this screen finishes. On failure a dialog shows and the edits stay in the form.
			if(success) {
				if(imageUploaded) {
					if(imageUrl != null && !imageUrl.equals("")) {
						// Starts only when the upload returned a non-empty URL.
						new RequestTask(StatusTypes.cancelled,ProfileEditActivity.this,0).execute(new Void[0]);
					}
					else {
						state.imageValid = false;
						Toast.makeText(getApplicationContext(), "Unsuccessful Image Upload!!",Toast.LENGTH_LONG).show();
					}
				}

				state.saved = true;

				profileHolder.model = AdvisorCache.getProfile();

				if(AdvisorCache.cachedThumbnail != null) {
					AdvisorCache.cachedPicture = AdvisorCache.cachedThumbnail;
				}

				populateForm();
				Intent intent	= new Intent(ProfileEditActivity.this, LoginActivity.class);
			    // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing LoginActivity in
			    // the task instead of stacking a new one on top.
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			} else {
				DialogHelper.showValidationErrorDialog(ProfileEditActivity.this, getString(R.string.STRING_Unsuccessful_profile_update)+"!!!");
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The cast holds because the save button calls execute with an Integer array, so the
			// varargs array arrives as Integer[].
			return saveInBackground((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSaveComplete((Boolean) result);
		}

		/**
		 * Stays null when there is no thumbnail or when the upload throws.
		 */
		private String imageUrl;
		private boolean imageUploaded = false;

		ResponseMeta uploader;
	}
}
