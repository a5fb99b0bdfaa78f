/*
 * Shows the signed-in advisor's profile and level progress, loading data through AdvisorCache on a
 * background task and filling views held in ProfileViewHolder. onCreate inflates the layout, finds
 * the views, builds the navigation bar and then starts LoadProfileTask, which loads the lookup
 * lists and the profile off the UI thread. On success the task re-reads the profile into
 * ProfileDataHolder, binds it and animates the level bar. The edit button sends the profile to
 * ProfileEditActivity, and the returned model is rebound and written back to AdvisorCache along
 * with the cached picture.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.menu.AppMenuButtonComponent;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;
import unnamed.ResponseCodes;

public class ProfileActivity extends BaseActivity {
	ProfileViewHolder views;
	ProfileDataHolder profileData;
	
	/**
	 * Keeps view references so each lookup happens once; menuButton and editButton are filled by
	 * setupMenu, not by findViews.
	 */
	static class ProfileViewHolder {
		TextView			nameView;
		TextView			emailView;
		TextView			phoneView;
		TextView			advisorIdView;
		TextView			companyNameView;
		TextView			countryView;
		TextView			languageView;
		TextView			jobView;
		TextView			websiteView;
		TextView			cultureView;
		ImageView			pictureView;
		RelativeLayout		containerLayout;
		AppMenuButtonComponent		menuButton;
		ImageButton			editButton;
		
		ImageView			progressStar;
		TextView			progressPercentage;
		TextView			progressLevel;
		ProgressBar			progressBar;
	}
	
	/**
	 * A fresh empty holder is made each time loadProfile runs, so profile stays null until the
	 * task succeeds or an edit result arrives.
	 */
	static class ProfileDataHolder {
		AdvisorProfileModel	profile;		
	}
	
	private void loadProfile() {
		profileData = new ProfileDataHolder();
		// Shows the cached picture right away; bindProfile may later swap in profilePicture once
		// loading finishes.
		views.pictureView.setImageBitmap(AdvisorCache.cachedPicture);
		LoadProfileTask loadTask = new LoadProfileTask();
		// The empty Void array is passed as the varargs array itself, which lets doInBackground
		// cast it back to Void[].
		loadTask.execute(new Void[0]);
	}
	
	private void bindProfile() {
		if(profileData.profile != null) {
			views.nameView.setText(profileData.profile.fullName);
			views.emailView.setText(profileData.profile.email);
			views.phoneView.setText(profileData.profile.phoneNumber);
			// The advisor id shows uniqueCode only when userId is set; otherwise the field is
			// cleared.
			if(profileData.profile.userId != null) {
				views.advisorIdView.setText(profileData.profile.uniqueCode);
			} else {
				views.advisorIdView.setText("");
			}
			// Each lookup object may be null, in which case the field gets empty text instead of
			// its name.
			if(profileData.profile.language != null) {
				views.languageView.setText(profileData.profile.language.name);
			} else {
				views.languageView.setText("");
			}
			if(profileData.profile.country != null) {
				views.countryView.setText(profileData.profile.country.name);
			} else {
				views.countryView.setText("");
			}
			if(profileData.profile.jobDescription != null) {
				views.jobView.setText(profileData.profile.jobDescription.name);
			} else {
				views.jobView.setText("");
			}
			if(profileData.profile.culture != null) {
				views.cultureView.setText(profileData.profile.culture.name);
			} else {
				views.cultureView.setText("");
			}
			views.companyNameView.setText(profileData.profile.companyName);
			views.websiteView.setText(profileData.profile.companyWebsite);
			// Profile picture
			if(AdvisorCache.profilePicture != null) {
				views.pictureView.setImageBitmap(AdvisorCache.profilePicture);
			}
		}
	}
	
	class LoadProfileTask extends eu.torvaza.activity.BaseActivity.TrackedAsyncTask {
		ResponseMeta response;
		
		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}
		
		protected Boolean loadInBackground(Void... params) {
			boolean success = false;

			{
				// Fills the country, language, culture and job lists before the profile; their
				// return values are not used here.
				AdvisorCache.getCountries();
				AdvisorCache.getLanguages();
				AdvisorCache.getCultures();
				AdvisorCache.getJobDescriptions();
	
				// Success depends only on getProfile returning a non-null model.
				AdvisorProfileModel model = AdvisorCache.getProfile();
				if(model != null) {
					success = true;
				}
			}
			
			return success;
		}
		
		@Override
		protected Object doInBackground(Object[] params) {
			return loadInBackground((Void[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showResult((Boolean) result);
		}
		
		protected void showResult(Boolean result) {
			super.onPostExecute(result);
			
			// Hidden before any branch, so the indicator goes away on error and on failure alike.
			hideProgress();

			// 1000 marks a validation error reported by the server
			if(response != null && response.errorCode == ResponseCodes.sessionError) {
				DialogHelper.showValidationErrorDialog(ProfileActivity.this, response.errorDetail);
			} else {
				// On false, no dialog is shown and the views keep whatever they held.
				if(result) {
					// Re-reads the profile from the cache into profileData, because
					// loadInBackground kept the fetched model only in a local variable.
					reloadProfile();
					bindProfile();
					
					if(AdvisorCache.level != null) {
						Integer level = AdvisorCache.level.level;
						Integer levelPercentage = AdvisorCache.level.levelPercentage;
						
						if(levelPercentage != null) {
							// The sign comes first, so 40 is shown as "%40"; a missing value shows
							// "%0".
							views.progressPercentage.setText("%" + levelPercentage.toString());
						} else {
							views.progressPercentage.setText("%0");
						}
						
						if(levelPercentage != null) {
							AnimateProgressTask animateProgress = new AnimateProgressTask();
							animateProgress.execute(levelPercentage);
						} else {
							views.progressBar.setProgress(0);
						}
						
						if(level != null) {
							views.progressLevel.setText(level.toString());
						} else {
							views.progressLevel.setText("0");
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Returns true in every case, so the edit button always opens the edit screen.
	 */
	private boolean canEdit() {
		boolean canEdit = true;
		
		return canEdit;
	}
	
	private void setupMenu() {
		// Guards against a missing holder because addMenuButtonToNavigationBar needs
		// containerLayout.
		if(views == null) {
			findViews();
		}
		getNavigationBar().getTitle().setText(getResources().getString(R.string.STRING_My_Profile));
		views.menuButton = addMenuButtonToNavigationBar(views.containerLayout);
		
		views.editButton = addRightImageButtonToNavigationBar(R.drawable.edit_icon);
		
		views.editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(canEdit()) {
					reloadProfile();
					
					Intent i = new Intent(ProfileActivity.this, ProfileEditActivity.class);
					// The model goes under PROFILE_MODEL, the same key onActivityResult reads
					// back; 3001 is the request code.
					i.putExtra("PROFILE_MODEL", profileData.profile);
					startActivityForResult(i, 3001);
				}
			}
		});
	}
	
	private void reloadProfile() {
		if(views == null) {
			findViews();
		}
		profileData.profile = AdvisorCache.getProfile();
	}

	private void findViews() {
		views = new ProfileViewHolder();
		views.nameView = (TextView)findViewById(R.id.myProfileUserFullName);
		views.emailView = (TextView)findViewById(R.id.myProfileEmail);
		views.phoneView = (TextView)findViewById(R.id.myProfilePhone);
		views.advisorIdView = (TextView)findViewById(R.id.myProfileAdvisorId);
		views.countryView = (TextView)findViewById(R.id.myProfileCountry);
		views.languageView = (TextView)findViewById(R.id.myProfileLanguage);
		views.jobView = (TextView)findViewById(R.id.myProfileJobDescription);
		views.companyNameView = (TextView)findViewById(R.id.myProfileCompanyName);
		views.websiteView = (TextView)findViewById(R.id.myProfileCompanyWebsite);
		views.cultureView = (TextView)findViewById(R.id.myProfileCulture);
		views.pictureView = (ImageView)findViewById(R.id.profilePicture);
		views.containerLayout = (RelativeLayout)findViewById(R.id.containerLayout);

		views.progressStar = (ImageView)findViewById(R.id.progressStar);
		views.progressPercentage = (TextView)findViewById(R.id.progressPercentage);
		views.progressLevel = (TextView)findViewById(R.id.progressLevel);
		views.progressBar = (ProgressBar)findViewById(R.id.progressBar1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of 3001 with a non-null intent is handled; other results are ignored.
		if(resultCode == 3001 && data != null) {
			Bundle extra = data.getExtras();
			if(extra != null) {
				profileData.profile = (AdvisorProfileModel)extra.getSerializable("PROFILE_MODEL");
				boolean refreshPicture = extra.getBoolean("REFRESH_PICTURE");			
				
				if (!refreshPicture) {
				}
				
				if(profileData.profile != null) {
					bindProfile();
					// Writing the edited model back keeps later getProfile calls, such as
					// reloadProfile, in step with what was just shown.
					AdvisorCache.setProfile(profileData.profile);
					
					// The new picture is pushed to this screen and to the shared profile image
					// view. The menu is refreshed only when a menu component is registered.
					if (AdvisorCache.cachedPicture != null) {
						views.pictureView.setImageBitmap(AdvisorCache.cachedPicture);
						AdvisorCache.profileImageView.setImageBitmap(AdvisorCache.cachedPicture);
						
						if (AdvisorCache.menuComponent != null) {
							AdvisorCache.menuComponent.refresh();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Steps the bar from 0 up to the target percentage inclusive, pausing 25 ms per step; for 40
	 * that is 41 updates, about one second.
	 */
	class AnimateProgressTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(Integer... params) {
			int total = params[0];
			for(int i=0; i<total+1; i++) {
				views.progressBar.setProgress(i);
	            try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					// An interrupt only prints its trace, and the loop goes on with the next step.
					e.printStackTrace();
				}
			}
			return null;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key opens or closes the menu and does not call the superclass, so it never
		// leaves this screen by itself.
		views.menuButton.toggle();

	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before findViews, setupMenu needs containerLayout,
		// and loadProfile writes to pictureView.
		setContentView(R.layout.my_profile_activity);
		findViews();
		setupMenu();
		loadProfile();
	}
}
