/*
 * Process-wide setup that runs before any activity. attachBaseContext installs MultiDex. onCreate
 * counts started activities and, through stateListener, forwards the first start and the last stop
 * to dispatchVisibility, which calls AppVisibilityHandler's foreground or background hook. It also
 * keeps the application's Resources and Context in static fields for code without a Context, runs
 * the ad initialisers, configures the rating prompt and records the install date and launch count
 * in shared preferences.
 */
package com.mivorio.dev554305.app802986;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import java.util.Date;

import hotchemi.android.rate.AppRate;

public class MivorioApplication extends AirBopApplication {

	/**
	 * Null until onCreate assigns it.
	 */
	private static Resources appResources;
	private static Context appContext;
	
	public static Resources getAppResources() {
		return appResources;
	}

	static void dispatchVisibility(boolean visible) {
		if (visible) {
			AppVisibilityHandler.onForeground();
		} else {
			AppVisibilityHandler.onBackground(appContext);
		}
	}
	public interface VisibilityListener {
		void onVisibilityChanged(boolean visible);
	}
	/**
	 * Public and static, so other code can replace or clear it; the lifecycle callbacks check for
	 * null before calling it.
	 */
	public static VisibilityListener stateListener;
	// Number of currently started activities
	public int startedActivities = 0;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs here, before onCreate, so classes in secondary dex files can load from the start.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Counting starts rather than resumes keeps the count above zero while moving
				// between this app's activities, since the new activity starts before the old one
				// stops.
				if (++startedActivities == 1 && stateListener != null) {
					stateListener.onVisibilityChanged(true);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {

			}

			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				if (--startedActivities == 0 && stateListener != null) {
					stateListener.onVisibilityChanged(false);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

			}

			@Override
			public void onActivityDestroyed(Activity activity) {

			}
		});
		appResources = getResources();
		appContext = getApplicationContext();
		stateListener = new VisibilityListener() {
			@Override
			public void onVisibilityChanged(boolean visible) {
				dispatchVisibility(visible);
			}
		};

		AdConfig.initialize();
		AdConsent.initialize(this);

		AppRate rating = AppRate.with(this);
		rating.setInstallDays(1);
		rating.setLaunchTimes(0);
		rating.setRemindInterval(1);
		rating.setMessage(R.string.rate_popup_text);

		// Record the install date on the first launch
		if (this.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getLong("android_rate_install_date", 0L) == 0L) {
			SharedPreferences.Editor editor = this.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
			editor.putLong("android_rate_install_date", new Date().getTime());
			editor.apply();
		}

		// Count this launch
		// onCreate runs once per process, so this counts process starts, not activity openings.
		int launchTimes = this.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).getInt("android_rate_launch_times", 0) + 1;
		SharedPreferences.Editor launchEditor = this.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit();
		launchEditor.putInt("android_rate_launch_times", launchTimes);
		launchEditor.apply();
	}
}
