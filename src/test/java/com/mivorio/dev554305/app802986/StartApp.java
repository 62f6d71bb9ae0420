/*
 * Runs the app as a launcher tap would, in Robolectric with native graphics, and writes PNGs of
 * the grid and of the screen its first cell opens. The steps in start must run in order: show lays
 * out the launcher before it is drawn or clicked, and idle after the click lets posted work start
 * the next activity before its intent is read. LauncherTest reuses show and idle.
 */
package com.mivorio.dev554305.app802986;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as Android would, taps the first photo and saves screenshots of
 * the launcher and of the gallery screen that opened (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.mivorio.dev554305.app802986", "com.mivorio.dev554305.app802986.PhotoGridActivity");
		Activity launcher = show(Robolectric.buildActivity(PhotoGridActivity.class, launch));
		screenshot(launcher, "launcher.png");
		RecyclerView grid = launcher.findViewById(R.id.photo_grid);
		grid.getChildAt(0).performClick();
		idle();
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		// The started intent is passed on, so the new activity receives the same extras;
		// asSubclass throws if the named class is not an Activity.
		screenshot(show(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened)), "gallery.png");
	}

	/**
	 * setup takes the activity through its lifecycle to resume, visible attaches its window so
	 * views are measured and drawn, and idle drains queued main-looper work first.
	 */
	static Activity show(ActivityController<? extends Activity> controller) throws InterruptedException {
		Activity activity = controller.setup().visible().get();
		idle();
		return activity;
	}

	/** Runs the main looper on, animations included, until Glide's loads have arrived. */
	static void idle() throws InterruptedException {
		// Twenty rounds advance 2 seconds of looper time in 100 ms steps, with at least 400 ms of
		// real sleep between them, so threads can post back.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out, as show ensures.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
