/*
 * Loads one farm's contact details off the main thread and shows them, and deletes the advisor's
 * connection to that farm once the user confirms. onCreate fixes farmId, binds the five text views
 * and the bar buttons, then starts FarmInfoLoadTask behind a progress indicator. Both tasks build
 * their request through newPractiseRequest in doInBackground. Both hide the progress in
 * onPostExecute, which runs on the main thread, so views and dialogs are only touched there.
 */
package com.ralvetec.t4c.advisor.activities.farminfo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorDeleteConnectionModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmInfoModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmInfoRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.ResponseMeta;
import unnamed.ResponseCodes;

/**
 * Shows a farm's name, owner, address, phone and e-mail (FarmInfo) and lets the advisor delete
 * the connection to it (DeleteConnection). The farm is AdvisorCache.farm when the farm list set
 * it, else the one of AdvisorCache.farmDetailRequestCached. A deleted connection ends this screen
 * with result 6001, which closes the farm detail screen too.
 */
public class FarmInfoActivity extends BaseActivity {

	/**
	 * Holds the five text views, looked up once in onCreate, so that the load task can fill them
	 * without searching the layout again.
	 */
	static class FarmInfoViews {
		TextView farmName;
		TextView owner;
		TextView address;
		TextView phone;
		TextView email;
	}

	FarmInfoViews views;
	/**
	 * Set once in onCreate before either task starts. Both tasks read it from their worker
	 * threads, and it goes into the request as it is.
	 */
	Integer farmId;

	/**
	 * Builds the practise part shared by both requests. It needs the cached profile, its language
	 * and the cached level to be non-null, and farmId to be set first. It is called from
	 * doInBackground, so it runs on a worker thread.
	 */
	private AdvisorPractiseRequestModel newPractiseRequest() {
		AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		practiseRequest.advisorId = AdvisorCache.getProfile().userId;
		practiseRequest.code = AdvisorCache.getProfile().language.code;
		practiseRequest.level = AdvisorCache.level.level;
		practiseRequest.farmId = farmId;
		return practiseRequest;
	}

	class FarmInfoLoadTask extends AsyncTask<Void, Void, AdvisorFarmInfoModel> {
		/**
		 * Each task has its own meta. The service fills it during doInBackground, and
		 * onPostExecute reads errorDetail from it for the error dialog.
		 */
		ResponseMeta meta = new ResponseMeta();

		@Override
		protected AdvisorFarmInfoModel doInBackground(Void... params) {
			AdvisorFarmInfoRequestModel model = new AdvisorFarmInfoRequestModel();
			model.farmID = farmId;
			model.practiseRequest = newPractiseRequest();
			return AdvisorCache.advisorService.getFarmInfo(model, meta, FarmInfoActivity.this);
		}

		@Override
		protected void onPostExecute(AdvisorFarmInfoModel info) {
			hideProgress();
			// A null model counts as failure. The dialog shows the server's errorDetail when there
			// is one, and otherwise the STRING_No_farm_data text.
			if (info == null) {
				DialogHelper.showValidationErrorDialog(FarmInfoActivity.this, meta.errorDetail != null ? meta.errorDetail : getString(R.string.STRING_No_farm_data));
				return;
			}
			views.farmName.setText(info.farmname);
			views.owner.setText(info.ownername);
			views.address.setText(info.farmaddress);
			views.phone.setText(info.phonenumber);
			views.email.setText(info.email);
		}
	}

	class DeleteConnectionTask extends AsyncTask<Void, Void, Boolean> {
		ResponseMeta meta = new ResponseMeta();

		@Override
		protected Boolean doInBackground(Void... params) {
			AdvisorDeleteConnectionModel model = new AdvisorDeleteConnectionModel();
			model.advisorId = AdvisorCache.getProfile().userId;
			model.farmId = farmId;
			model.practiseRequest = newPractiseRequest();
			return AdvisorCache.deleteConnection(model, meta, FarmInfoActivity.this);
		}

		@Override
		protected void onPostExecute(Boolean deleted) {
			hideProgress();
			// Success needs a true result and an ok code in meta. Checking deleted for null first
			// means a null from the service is treated as failure instead of failing when it is
			// unboxed.
			if (deleted != null && deleted && meta.errorCode == ResponseCodes.ok) {
				// The empty Intent carries no extras, so the caller can only react to the result
				// code.
				setResult(6001, new Intent());
				finish();
			} else {
				DialogHelper.showValidationErrorDialog(FarmInfoActivity.this, meta.errorDetail != null ? meta.errorDetail : getString(R.string.STRING_Fail));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_info);
		// The farm list's hand-over is used once, so a later detail screen is not shown its farm.
		farmId = AdvisorCache.farm != null ? AdvisorCache.farm.farmId : AdvisorCache.farmDetailRequestCached.farmId;
		AdvisorCache.farm = null;

		views = new FarmInfoViews();
		views.farmName = (TextView) findViewById(R.id.farmName);
		views.owner = (TextView) findViewById(R.id.owner);
		views.address = (TextView) findViewById(R.id.adress);
		views.phone = (TextView) findViewById(R.id.phone);
		views.email = (TextView) findViewById(R.id.email);

		getNavigationBar().getTitle().setText(getString(R.string.STRING_Show_Farm_Info));
		addBackButtonToNavigationBar(R.string.STRING_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addRightButtonToNavigationBar(R.string.STRING_Delete_Connection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete task starts only when the confirmation dialog calls this listener.
				// Progress is shown before the task starts so that its onPostExecute has something
				// to hide.
				DialogHelper.showConfirmationDialog(FarmInfoActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgress();
						new DeleteConnectionTask().execute();
					}
				}, true, getString(R.string.STRING_Delete_Connection_Confirmation));
			}
		});

		// The progress is shown before execute, so the indicator is already up when
		// FarmInfoLoadTask's onPostExecute hides it.
		showProgress();
		new FarmInfoLoadTask().execute();
	}
}
