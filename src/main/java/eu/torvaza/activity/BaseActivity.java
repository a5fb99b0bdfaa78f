/*
 * Base activity that tracks its own background tasks, keeps the intent's extras in a bundle that
 * is never null, hides the soft keyboard on touches outside the focused field and manages one
 * reusable progress dialog. TrackedAsyncTask subclasses add themselves to AsyncTasks in
 * onPreExecute and leave it when they finish or are cancelled, so finish can cancel whatever is
 * still running. Extras is created in onCreate and merged again in onNewIntent and onResume, so
 * subclasses read it after super.onCreate.
 */
package eu.torvaza.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.DialogQueue;
import unnamed.ProgressDialog;

public class BaseActivity extends ActivityGroup {

	/**
	 * Static, so every activity shares one lock, though each activity keeps its own counter.
	 */
	private static Lock asyncTaskLock = new ReentrantLock();

	protected Bundle Extras = null;
	/**
	 * Set to true to keep the keyboard up after touches outside the focused field.
	 */
	protected boolean DontHideKeyboard = false;

	private int taskCount = 0;

	/**
	 * The id counts the tasks this activity started, e.g. the third task gives "AsyncTask_3".
	 */
	private String newTaskId() {
		asyncTaskLock.lock();
		String taskId = String.format("AsyncTask_%s", ++taskCount);
		asyncTaskLock.unlock();
		return taskId;
	}

	/**
	 * Writes each entry as " key => value;", e.g. a bundle holding id 5 gives "Bundle { id => 5;
	 * }"; a null bundle gives null.
	 */
	public static String bundle2string(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		String string = "Bundle {";
		for (String key : bundle.keySet()) {
			string += " " + key + " => " + bundle.get(key) + ";";
		}
		string += " }";
		return string;
	}

	/**
	 * Maps task ids to running tasks; entries are added in onPreExecute and removed in
	 * onPostExecute or onCancelled.
	 */
	protected HashMap<String, AsyncTask<?, ?, ?>> AsyncTasks = new HashMap<String, AsyncTask<?, ?, ?>>();

	/**
	 * A task that has not started still has the default id "AsyncTask", which is never a key, so
	 * nothing is cancelled.
	 */
	protected void cancelAsyncTask(TrackedAsyncTask<?, ?, ?> asyncTask) {
		if (asyncTask != null) {
			cancelAsyncTask(asyncTask.taskId);
		}
	}

	protected void cancelAsyncTask(String asyncTaskId) {
		if (AsyncTasks.containsKey(asyncTaskId)) {
			AsyncTasks.get(asyncTaskId).cancel(true);
		}
	}

	protected void cancelAsyncTasks() {
		if (AsyncTasks.size() > 0) {
			// Keys are copied first so the loop does not walk the map's live key set while tasks
			// are cancelled.
			String[] tasksIds = new String[AsyncTasks.size()];
			tasksIds = AsyncTasks.keySet().toArray(tasksIds);
			for (String taskId : tasksIds) {
				AsyncTasks.get(taskId).cancel(true);
			}
		}
	}

	/**
	 * Subclasses override doInBackground, store any failure in exception and call super in
	 * onPreExecute and onPostExecute, so the task is registered, removed and its error shown.
	 */
	public abstract class TrackedAsyncTask<T, S, U> extends AsyncTask<T, S, U> {

		protected String taskId = "AsyncTask";
		protected Exception exception;

		@Override
		protected U doInBackground(T... params) {
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			AsyncTasks.remove(taskId);
		}

		@Override
		protected void onPostExecute(U result) {
			AsyncTasks.remove(taskId);
			if (exception != null) {
				DialogQueue.showMessage(BaseActivity.this, exception.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
			// The id is made only here, just before the task runs, so a task that was never
			// executed has no numbered id.
			taskId = newTaskId();
			AsyncTasks.put(taskId, this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		// Hides the keyboard when a touch lands outside the focused EditText.
		boolean ret = super.dispatchTouchEvent(evt);
		if (!DontHideKeyboard) {
			if ((evt.getAction() == MotionEvent.ACTION_DOWN) && (getCurrentFocus() instanceof EditText)) {
				View w = getCurrentFocus();
				int scrcoords[] = new int[2];
				w.getLocationOnScreen(scrcoords);
				// Converts the raw touch into the parent's coordinates: with the field at screen x
				// 100 and left 20, a touch at raw x 50 gives x = 50 + 20 - 100 = -30, left of 20,
				// so the keyboard is hidden.
				float x = evt.getRawX() + w.getLeft() - scrcoords[0];
				float y = evt.getRawY() + w.getTop() - scrcoords[1];
				if (evt.getAction() == MotionEvent.ACTION_DOWN && (x < w.getLeft() || x > w.getRight() || y < w.getTop() || y > w.getBottom())) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
		return ret;
	}

	@Override
	public void finish() {

		// Tasks that are still running are cancelled first, so their onPostExecute is skipped and
		// onCancelled runs instead.
		cancelAsyncTasks();
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From here on Extras is never null, which onResume relies on.
		Extras = getIntent().getExtras();
		if (Extras == null) {
			Extras = new Bundle();
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Extras == null) {
			Extras = new Bundle();
		}
		if (intent != null && (intent.getExtras() != null)) {
			// New extras are added to the ones already kept, and values under keys that are
			// already present are overwritten.
			Extras.putAll(intent.getExtras());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A REMOVE_DATA flag in Extras skips one re-merge and is then removed; otherwise the
		// intent's extras are copied in again, replacing values under the same keys.
		if (!Extras.getBoolean("REMOVE_DATA")) {
			if (getIntent() != null && (getIntent().getExtras() != null)) {
				Extras.putAll(getIntent().getExtras());
			}
		} else {
			Extras.remove("REMOVE_DATA");
		}

	}

	private ProgressDialog mProgressDialog;
	/**
	 * True between showProgress and hideProgress; while it is true, showProgress only changes the
	 * message.
	 */
	private boolean mIsProgressActive;

	/**
	 * Keeps the dialog object for reuse and swallows any dismiss error, so it can be called even
	 * when nothing is shown.
	 */
	public void hideProgress() {
		try {
			if (mProgressDialog != null) {
				try {
					mProgressDialog.dismiss();
				}

				catch (Exception e) {
				}
			}
			mIsProgressActive = false;

		} catch (Exception e) {
		}
	}

	public void showProgress() {
		showProgress(null);
	}

	/**
	 * Builds the dialog on first use and reuses it after that; any exception while showing is
	 * swallowed.
	 */
	public void showProgress(String label) {
		try {
			if (!mIsProgressActive) {

				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(this);
				}

				mProgressDialog.setMessage(label);
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				mIsProgressActive = true;
			} else {

				mProgressDialog.setMessage(label);

			}

		} catch (Exception e) {
			
		}
	}
}
