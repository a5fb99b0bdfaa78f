package eu.torvaza;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import unnamed.ac;

public class BaseApplication extends MultiDexApplication {

	protected static BaseApplication instance = null;

	public static BaseApplication getInstance() {
		return instance != null ? instance : new BaseApplication();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		ac.a(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set only here. Until onCreate runs, getInstance returns a new object instead of this
		// one.
		instance = this;
	}
}
