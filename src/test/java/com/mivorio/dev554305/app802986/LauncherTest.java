/*
 * Checks the photo grid that PhotoGridActivity shows: how many photos it lists, which screen a tap
 * opens and with what index, how many columns it uses at narrow and wide sizes, and that it lets
 * go of its adapter once detached. Each test starts the activity through StartApp.show, so the
 * grid is laid out and pending main-looper work has run before anything is read.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The launcher's grid of every photo, its columns, and a tap that opens the photo's gallery after
 * the interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private static PhotoGridActivity launch() throws Exception {
		return (PhotoGridActivity) StartApp.show(Robolectric.buildActivity(PhotoGridActivity.class));
	}

	@Test
	public void aTapShowsTheInterstitialThenOpensThePhotosGalleryAtItsIndex() throws Exception {
		PhotoGridActivity launcher = launch();
		RecyclerView grid = launcher.findViewById(R.id.photo_grid);
		assertEquals(9, grid.getAdapter().getItemCount());

		// Position 4 must already have a view holder, which holds because launch made the activity
		// visible and idled; otherwise findViewHolderForAdapterPosition would return null.
		grid.findViewHolderForAdapterPosition(4).itemView.performClick();
		// InterstitialAd.show posts onAdClosed to the main looper, so no activity is expected
		// right after the click; StartApp.idle then runs that post.
		assertNull("the ad is still showing", shadowOf(launcher).getNextStartedActivity());
		StartApp.idle();
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Gallery154625_Content.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("index_position", -1));
	}

	@Test
	public void aNarrowLayoutKeepsTwoColumns() throws Exception {
		RecyclerView grid = launch().findViewById(R.id.photo_grid);
		assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}

	@Test
	@Config(qualifiers = "w1000dp-h800dp")
	public void aWideLayoutTakesTheColumnsClosestToTheStandardWidth() throws Exception {
		// 992 px less padding over 6 columns is 165, closest to 360 / 2.
		RecyclerView grid = launch().findViewById(R.id.photo_grid);
		assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

		// Attached again, it starts from the given two columns, not from the six it computed.
		ViewGroup parent = (ViewGroup) grid.getParent();
		// Removing and re-adding the grid detaches it from the window and attaches it again, so
		// whatever runs on attach runs a second time.
		parent.removeView(grid);
		parent.addView(grid);
		assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
	}

	@Test
	public void theGridDropsItsAdapterWhenDetached() throws Exception {
		RecyclerView grid = launch().findViewById(R.id.photo_grid);
		((ViewGroup) grid.getParent()).removeView(grid);
		assertNull(grid.getAdapter());
	}
}
