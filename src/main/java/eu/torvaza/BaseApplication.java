/*
 * Application base that installs MultiDex as soon as the base context is attached and stores
 * itself as the static instance in onCreate; before onCreate runs, getInstance returns a fresh,
 * unattached object that is not stored.
 */
package eu.torvaza;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {

	protected static BaseApplication instance = null;

	public static BaseApplication getInstance() {
		return instance != null ? instance : new BaseApplication();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
