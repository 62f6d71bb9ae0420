/*
 * Robolectric tests of what MivorioApplication does at start. The visibility test wraps the static
 * stateListener to record each report while passing it on, then moves two activities through their
 * lifecycles. The rate tests read AppRate's preference file for the install date and launch count,
 * and reset AppRate's singleton so a fresh start can show the prompt. The last two tests check the
 * bitmap config Glide decodes a photo to, and when InterstitialHelperBase.AudioServiceReceiver
 * stores a paused item.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's start: visibility, the rate prompt's counts and the prompt, the Glide module
 * and the audio receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
	/**
	 * 86,400,000 ms; used below to backdate the install date by two days.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static SharedPreferences ratePreferences() {
		// AppRate keeps its install date and launch count in this preference file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0);
	}

	@Test
	public void onlyTheFirstStartAndTheLastStopReportVisibility() {
		List<Boolean> reports = new ArrayList<Boolean>();
		MivorioApplication.VisibilityListener handler = MivorioApplication.stateListener;
		// The wrapper forwards each report to the original handler, so AppVisibilityHandler still
		// updates and isInForeground can be checked.
		MivorioApplication.stateListener = visible -> {
			reports.add(visible);
			handler.onVisibilityChanged(visible);
		};
		ActivityController<PhotoGridActivity> launcher = Robolectric.buildActivity(PhotoGridActivity.class).setup();
		assertTrue(AppVisibilityHandler.isInForeground());
		ActivityController<Gallery154624_Content> gallery = Robolectric.buildActivity(Gallery154624_Content.class).setup();
		// Stopping the launcher while the gallery is still started reports nothing, so only the
		// first start's true is recorded.
		launcher.pause().stop();
		assertEquals("[true]", reports.toString());
		gallery.pause().stop();
		// Stopping the last started activity is what reports false.
		assertEquals("[true, false]", reports.toString());
		assertFalse(AppVisibilityHandler.isInForeground());
	}

	@Test
	public void theInstallDateIsRecordedOnceAndEachStartCounted() {
		// The test application has already started once, so a nonzero date and a launch count of 1
		// are expected before the manual onCreate.
		long installed = ratePreferences().getLong("android_rate_install_date", 0L);
		assertNotEquals(0L, installed);
		assertEquals(1, ratePreferences().getInt("android_rate_launch_times", 0));
		((MivorioApplication) RuntimeEnvironment.getApplication()).onCreate();
		// A second start keeps the first date and raises the count from 1 to 2.
		assertEquals(installed, ratePreferences().getLong("android_rate_install_date", 0L));
		assertEquals(2, ratePreferences().getInt("android_rate_launch_times", 0));
	}

	@Test
	public void theRatePromptShowsOnceADayHasPassedSinceInstall() throws Exception {
		// AppRate is made once a process; this test's application starts it anew.
		Field singleton = AppRate.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		// Clearing the static field lets the next onCreate build and configure a new AppRate
		// instance.
		singleton.set(null, null);
		((MivorioApplication) RuntimeEnvironment.getApplication()).onCreate();
		Robolectric.buildActivity(PhotoGridActivity.class).setup();
		// Right after install no day has passed, so no dialog appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Backdating the install by two days, 172,800,000 ms, passes the one-day condition, so the
		// next launcher shows the prompt.
		ratePreferences().edit().putLong("android_rate_install_date", System.currentTimeMillis() - 2 * DAY).commit();
		PhotoGridActivity launcher = Robolectric.buildActivity(PhotoGridActivity.class).setup().get();
		assertEquals(launcher.getString(R.string.rate_popup_text), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void glideDecodesTheAppsPhotosWithAlpha() throws Exception {
		Gallery154624_Content gallery = (Gallery154624_Content) StartApp.show(Robolectric.buildActivity(Gallery154624_Content.class));
		Drawable photo = ((ImageView) gallery.findViewById(R.id.photo)).getDrawable();
		// When Glide cross-fades, the view holds a TransitionDrawable whose layer 1 is the loaded
		// photo.
		if (photo instanceof TransitionDrawable) {
			photo = ((TransitionDrawable) photo).getDrawable(1);
		}
		// ARGB_8888 shows the photo was decoded with an alpha channel.
		assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo).getBitmap().getConfig());
	}

	@Test
	public void theAudioReceiverKeepsTheItemPausedWhileAwaitingAudio() {
		Parcel parcel = Parcel.obtain();
		// The item comes from an empty parcel; only its identity is compared later.
		AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
		Intent paused = new Intent("").putExtra("", AudioPlayback.PlaybackState.Paused.name()).putExtra("AudioItem", item);
		InterstitialHelperBase.pendingAudio = null;
		// Both static fields are reset so the outcome does not depend on earlier tests.
		InterstitialHelperBase.awaitingAudio = false;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While no audio is awaited, the paused broadcast stores nothing.
		assertNull(InterstitialHelperBase.pendingAudio);

		InterstitialHelperBase.awaitingAudio = true;
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		// While audio is awaited, the receiver keeps that very item and clears the flag, so a
		// later paused broadcast meets the first case again.
		assertSame(item, InterstitialHelperBase.pendingAudio);
		assertFalse(InterstitialHelperBase.awaitingAudio);
	}
}
