/*
 * Application subclass that, on start, sets up crash reporting and a default uncaught-exception
 * handler, stores itself as the shared instance, fills in the package, name, icon and main
 * activity, then reloads the cached lookups. Other code reaches the signed-in user and these app
 * details through getInstance; the user sits in a static field set by setUser and cleared by
 * logout.
 */
package com.ralvetec.t4c.advisor;

import com.ralvetec.t4c.activities.MainActivity;
import com.ralvetec.t4c.models.AuthenticatedUserModel;

import eu.torvaza.BaseApplication;

import unnamed.CrashReportKit;
import unnamed.ErrorReporter;
import unnamed.ExceptionReporter;
import unnamed.MenuBuilder;
import unnamed.AdvisorCache;

public class T4CAdvisorApplication extends BaseApplication{

    private static T4CAdvisorApplication instance = null;

    private String appPackage = "";

    private String appName = "";

    private int iconResId = 0;

    /**
     * Static, so the signed-in user is shared by every instance, including ones returned by
     * getInstance.
     */
    private static AuthenticatedUserModel user;

    private Class<?> mainActivityClass;
    
	/**
	 * Until onCreate has stored instance, each call returns a new, separate object, so values
	 * given to its non-static setters are lost; only the static user is shared.
	 */
	public static T4CAdvisorApplication getInstance() {
		if (instance != null) {
            return instance;
        }else {
        	return new T4CAdvisorApplication();
        }
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setUser( AuthenticatedUserModel user)
    {
        T4CAdvisorApplication.user = user;
    }
	
    public void setMainActivityClass(Class<?> mainActivityClass) {
		this.mainActivityClass = mainActivityClass;
	}

	public void setAppName(String appName) {
        this.appName = appName;
    }
	
	public AuthenticatedUserModel getAuthenticatedUser(){
		return user;
	}
	
	public void setAppPackage(String appPackage)
	{
		this.appPackage = appPackage;
	}
	
	
	public String getAppName() {
		return appName;
	}

	public String getAppPackage() {
		return appPackage;
	}
	
	/**
	 * Clears menu items first, then the user; getAuthenticatedUser returns null afterwards.
	 */
	public void logout()
	{
		MenuBuilder.clearMenuItems();
		setUser(null);
	}
	
    @Override
    public void onCreate() {
    	ErrorReporter.init(this, 
    			new CrashReportKit());
    	super.onCreate();
        // Set only after super.onCreate, so any getInstance call made during super.onCreate gets
        // a fresh object.
        instance = this;
        setAppPackage("com.ralvetec.t4cadvisor");
		// Replaces any process-wide default handler set before this line; threads with their own
		// handler keep it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter());

        setMainActivityClass(MainActivity.class);
        setAppName( getString(R.string.ApplicationName) );
        setIconResId(R.drawable.lely_icon);
        

        AdvisorCache.reloadLookups();
    }



}
