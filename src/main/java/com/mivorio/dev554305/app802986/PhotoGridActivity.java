/*
 * Walks the three galleries in order and builds two lists, asset paths and intents, where index n
 * of each describes the same grid cell. The adapter binds a cell from the path list. A tap passes
 * an action that starts the matching intent to the interstitial helper's show, so when the gallery
 * screen opens depends on the helper's mode. onResume calls the helper's canShow each time the
 * grid returns.
 */
package com.mivorio.dev554305.app802986;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import hotchemi.android.rate.AppRate;

/**
 * The launcher: a grid of every photo of the three galleries. A tap shows the interstitial, then
 * opens the photo's gallery screen at its index.
 */
public class PhotoGridActivity extends MivorioActivity {
	/**
	 * The three arrays are parallel: entry g gives a gallery's screen class, asset folder and
	 * file-name array. The loop runs over GALLERY_SCREENS, so the other two must be at least as
	 * long and in the same order.
	 */
	private static final Class<?>[] GALLERY_SCREENS = { Gallery154624_Content.class, Gallery154625_Content.class, Gallery226908_Content.class };
	private static final String[] GALLERY_FOLDERS = { "Gallery154624/gallery_1/", "Gallery154625/gallery_2/", "Gallery226908/gallery_0/" };
	private static final int[] GALLERY_FILES = { R.array.Gallery154624_photo_files, R.array.Gallery154625_photo_files, R.array.Gallery226908_photo_files };

	final InterstitialHelperBase interstitialHelper = new AdmobInterstitialHelper("${mivorio.ads.interstitial.mivorio.admob.pool.id}");
	/**
	 * Both lists are filled only in onCreate and always together, so their sizes match and the
	 * adapter's count fits either.
	 */
	private final List<String> photoPaths = new ArrayList<String>();
	private final List<Intent> photoIntents = new ArrayList<Intent>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (int gallery = 0; gallery < GALLERY_SCREENS.length; gallery++) {
			String[] fileNames = getResources().getStringArray(GALLERY_FILES[gallery]);
			// i counts within the photo's own gallery, not the grid. For example, with galleries
			// of 3 and 4 files, grid cell 4 is the second file of the second gallery and carries
			// index_position 1.
			for (int i = 0; i < fileNames.length; i++) {
				photoPaths.add(GALLERY_FOLDERS[gallery] + fileNames[i]);
				photoIntents.add(new Intent(this, GALLERY_SCREENS[gallery]).putExtra("index_position", i));
			}
		}
		RecyclerView grid = (RecyclerView) findViewById(R.id.photo_grid);
		grid.setLayoutManager(new ColumnGridLayoutManager(this, 2));
		grid.setAdapter(new PhotoAdapter());
		AppRate.showRateDialogIfMeetsConditions(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts loading the interstitial shown before the next photo opens.
		interstitialHelper.canShow(this);
	}

	private void openPhoto(final int position) {
		interstitialHelper.show(new Runnable() {
			@Override
			public void run() {
				// position is the grid cell read at tap time, so the intent opens that photo's own
				// gallery screen at its index.
				startActivity(photoIntents.get(position));
			}
		});
	}

	private final class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.photo_grid_item, parent, false)) {
			};
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// The asset URL prefix lets Glide read the photo from the APK's assets. The item
			// layout's root is cast to ImageView, so that layout's root must be one.
			Glide.with(PhotoGridActivity.this).load("file:///android_asset/" + photoPaths.get(position)).into((ImageView) holder.itemView);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read when the click happens rather than captured at bind
					// time, because the holder can be rebound to another cell later.
					openPhoto(holder.getAdapterPosition());
				}
			});
		}

		@Override
		public int getItemCount() {
			return photoPaths.size();
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_grid);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return false;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Gallery";
	}

	@Override
	public String[] getParentClassNamesArray() {
		// An empty array keeps NavigationHelper.canNavigateToParent false. onOptionsItemSelected
		// never indexes it because isParentReachable is false.
		return new String[0];
	}
}
