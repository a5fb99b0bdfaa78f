/*
 * Gives fragment activities an AsyncTask base whose onPostExecute shows the message of any
 * exception a subclass stored; unlike BaseActivity's tasks, these get no id and are not cancelled
 * on finish.
 */
package eu.torvaza.activity;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import unnamed.DialogQueue;

public class BaseFragmentActivity extends FragmentActivity {

	public abstract class SimpleAsyncTask<T, S, U> extends AsyncTask<T, S, U> {

		protected Exception	exception;

		@Override
		protected U doInBackground(T... params) {
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(U result) {
			if (exception != null) {
				DialogQueue.showMessage(BaseFragmentActivity.this, exception.getMessage());
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
