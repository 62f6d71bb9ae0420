/*
 * Shows the photos bundled as assets in a swipeable pager, one PhotoViewerFragment per entry of
 * the photo_files string array, with titles and captions taken from parallel arrays. Caption
 * visibility is one activity-wide flag, captionState. It is pushed to visible fragments on page
 * changes, flipped from the options menu and kept across recreation. Setting a wallpaper first
 * passes the storage permission check. It then either streams the asset into WallpaperManager, or
 * saves a copy to the public pictures folder and offers it through an ATTACH_DATA chooser. Sharing
 * copies the asset into private files and exposes it through a file provider.
 */
package com.mivorio.dev554305.app802986;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery226908_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	int currentPosition = -1;

	/**
	 * When true, onCreate opens the pager at the "index_position" intent extra instead of the
	 * first page.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Gates the wallpaper menu entries and both wallpaper methods; false when DeviceFeatures
	 * reports that wallpapers are unsupported.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Initial caption state when nothing was saved; when false, the captions menu item is removed.
	 */
	private boolean captionsDefault = true;

	/**
	 * When WRITE_EXTERNAL_STORAGE is already granted, sets the current page as wallpaper at once;
	 * otherwise requests it, after a rationale dialog if the system asks for one, and
	 * onRequestPermissionsResult retries the wallpaper on grant.
	 */
	private void checkStoragePermission() {
		// Must match case 2 in onRequestPermissionsResult, or the grant never leads back to
		// setWallpaper.
		permissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog routes both buttons to this listener, so only OK requests the
						// permission; Cancel leaves the wallpaper unchanged.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery226908_Content.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
						}
					}
				});
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
			}
		} else {
			setWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * instantiateItem hands back the fragment the adapter already holds for the position, or
	 * creates one; the bounds check drops position + 1 when onPageScrolled runs on the last page.
	 */
	private void updateFragmentCaption(int position, boolean expanded, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(expanded, animate);
			}
		}
	}

	/**
	 * Copies an asset to the given file.
	 */
	private static void copyAsset(AssetFileDescriptor assetDescriptor, File destinationFile) throws IOException
	{
		InputStream inStream = null;
		OutputStream outStream = null;

		try
		{
			// Copies in 8 KB chunks until read returns -1 at end of the asset.
			byte[] buffer = new byte[8192];
			inStream = new BufferedInputStream(assetDescriptor.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

			int length;
			while ((length = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
		}
		catch (IOException ex)
		{
			// Logged and rethrown so saveToGallery's catch can turn its result into null.
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			try
			{
				if (inStream != null) { inStream.close(); }
				if (outStream != null) { outStream.close(); }
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Generates a unique file URL to store a file to.
	 */
	private static String uniqueFileUrl(String path, String fileName, String extension) {
		int uniqueNumber = 0;
		String fullFileName = fileName + extension;
		File testFile = new File(path, fullFileName);

		while (testFile.exists()) {
			uniqueNumber++;
			fullFileName = fileName + uniqueNumber + extension;
			testFile = new File(path, fullFileName);
		}

		return "file://" + path + File.separator + fullFileName;
	}

	/**
	 * Saves the image at the given position to the pictures directory; null when that fails.
	 */
	private Uri saveToGallery(int position, boolean isWallpaper) {
		// An empty path means the position is outside photo_files or its entry is blank.
		String assetPath = getPhotoPath(position);

		if (assetPath == "") {
			return null;
		}

		Uri uri = Uri.parse(assetPath);

		if (uri == null) {
			return null;
		}

		// Example: "Gallery226908/gallery_0/sunset.png" gives fileName "sunset.png" and extension
		// ".png".
		String fileName = uri.getLastPathSegment();
		String extension = fileName.substring(fileName.lastIndexOf("."));

		// For wallpapers the base name becomes "wallpaper" with the original extension, so
		// repeated saves yield wallpaper.png, wallpaper1.png and so on through uniqueFileUrl.
		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				extension = ".jpg";
			} else {
				extension = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				extension = ".jpg";
				fileName = "image";
			}
		}

		File targetDir = null;

		// Directory for storing photos (may have to create)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			// The same subfolder under the pictures directory is used on every API level; older
			// builds assemble the path from the storage root by hand.
			targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Saludos y más...");
		} else {
			targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos y más...");
		}

		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}

		// Get path of target directory
		String outputFileUri = targetDir.getAbsolutePath();

		// Generate unique URI for saving the file
		if (outputFileUri != null) {
			outputFileUri = uniqueFileUrl(outputFileUri, fileName, extension);
		}

		uri = null;
		File outputFile = null;

		if (outputFileUri != null) {
			uri = Uri.parse(outputFileUri);

			if (uri != null) {
				outputFile = new File(uri.getPath());
			}
		}

		if (outputFile != null) {
			try {
				// Any IOException from opening or copying the asset is caught below and makes the
				// method return null.
				AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
				copyAsset(assetDescriptor, outputFile);

				// Notify media scanner of the new file
				Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(i);
			} catch (IOException ex) {
				ex.printStackTrace();
				// A null result makes attachAsWallpaper show its failure toast.
				uri = null;
			}
		}

		return uri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path. A hit
	 * returns the content URI with its _ID appended, such as .../images/media/42. With no row, it
	 * inserts one when the file exists on disk, else returns null. The cursor is closed in finally
	 * on each path.
	 */
	private static Uri getMediaUri(Context context, File targetFile) {
		String filePath = targetFile.getAbsolutePath();

		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentResolver = context.getContentResolver();

		Cursor cursor = contentResolver.query(
			queryUri,
			new String[] { MediaStore.Images.ImageColumns._ID },
			MediaStore.Images.ImageColumns.DATA + "=? ",
			new String[] { filePath },
			null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
			} else {
				if (targetFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.ImageColumns.DATA, filePath);
					return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				} else {
					return null;
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Both buttons share one listener, which tells them apart by the which argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
		android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

		dialogBuilder.setMessage(message)
			.setPositiveButton(android.R.string.ok, onClickListener)
			.setNegativeButton(android.R.string.cancel, onClickListener)
			.create()
			.show();
	}

	/**
	 * Copies the asset into getFilesDir() as "<current millis><extension>" and wraps it in a
	 * file-provider URI under authority packageName + ".provider", with read permission granted to
	 * the receiver. Returns null when sharing is off, the path is empty or any step throws.
	 */
	private Intent buildShareIntent(int position) {
		Intent intent = null;

		if (shareEnabled) {
			intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");

			String path = getPhotoPath(position);

			if (path == "") {
				return null;
			}

			String extension = path.substring(path.lastIndexOf("."));
			String filename = System.currentTimeMillis() + extension;

			File destFile = new File(getFilesDir(), filename);

			// Copy image as local file to share it through the file provider.
			InputStream in = null;
			FileOutputStream out = null;

			try {
				in = getAssets().open(path);
				byte[] buf = new byte[1024];
				out = new FileOutputStream(destFile);

				int len;

				// Copies in 1 KB chunks until read returns zero or less.
				while ((len = in.read(buf, 0, buf.length)) > 0) {
					out.write(buf, 0, len);
				}

				out.close();
				in.close();

				Uri uri = FileProviderWrapper.getUriForFile(
					getApplicationContext(),
					getPackageName() + ".provider",
					destFile);

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
			}
			catch (Exception ex) {
				intent = null;

				try {
					if (in != null) {
						in.close();
					}
					if (out != null) {
						out.close();
					}
				}
				catch (IOException ioe) {
					// ignored
				}
			}
		}

		return intent;
	}

	/**
	 * Wraps the share intent in a system chooser titled share_using; a null from buildShareIntent
	 * passes through as null.
	 */
	private Intent createShareChooser(int position) {
		Intent shareIntent = null;

		if (shareEnabled) {
			Intent intent = buildShareIntent(position);

			if (intent != null) {
				shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}

		return shareIntent;
	}

	private String getPhotoPath(int position) {
		String path = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery226908_photo_files);

		if (position >= 0 && position < photoFiles.length) {
			if (!"".equals(photoFiles[position])) {
				path = "Gallery226908/gallery_0/" + photoFiles[position];
			}
		}

		return path;
	}

	/**
	 * True only around a direct WallpaperManager.setStream and reset on IOException; the receiver
	 * toasts success only while it is set and then clears it.
	 */
	private boolean wallpaperPending = false;

	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			// From Gingerbread on, or when WallpaperCompat asks for it, the wallpaper goes through
			// the "set as" chooser; otherwise the asset stream is applied directly.
			boolean useIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.useSetAsChooser();

			if (!useIntent) {
				String path = getPhotoPath(position);

				if (path == "") {
					return;
				}

				try {
					this.wallpaperPending = true;
					InputStream inputStream = getResources().getAssets().open(path);
					// The inner finally closes the asset stream even when setStream throws.
					try {
						WallpaperManager.getInstance(this).setStream(inputStream);
					} finally {
						inputStream.close();
					}
				} catch (IOException e) {
					this.wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			} else {
				attachAsWallpaper(position);
			}
		}
	}

	/**
	 * Saves a copy named "wallpaper", resolves it to a MediaStore content URI and opens an
	 * ATTACH_DATA chooser with read and write grants; a failed save or lookup ends in a failure
	 * toast.
	 */
	private void attachAsWallpaper(int position) {
		if (wallpaperEnabled) {
			String path = getPhotoPath(position);

			if (path == "") {
				return;
			}

			// wallpaperEnabled is true here because of the check above, so the copy gets the
			// "wallpaper" base name.
			Uri uri = saveToGallery(position, wallpaperEnabled);
			Uri mediaUri = uri == null ? null : getMediaUri(this, new File(uri.getPath()));

			if (mediaUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
			intent.setDataAndType(mediaUri, "image/*");
			intent.putExtra("mimeType", "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

			Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			try {
				startActivity(chooserIntent);
			}
			catch (android.content.ActivityNotFoundException ex) {
				if (WallpaperCompat.hasFallbackHandler()) {
					WallpaperCompat.launchFallbackHandler(this);
				} else {
					try {
						if (path != "") {
							try {
								this.wallpaperPending = true;
								InputStream inputStream = getResources().getAssets().open(path);
								try {
									WallpaperManager.getInstance(this).setStream(inputStream);
								} finally {
									inputStream.close();
								}
							} catch (IOException e) {
								this.wallpaperPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
					}
					catch (java.lang.NullPointerException ex2) {
						return;
					}
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode,
											String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// Empty results, which come from a cancelled request, or a denial leave the
				// wallpaper unchanged.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Returns this activity's title for analytics.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery226908_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Field initializers run in textual order, so captionsDefault is already true here; onCreate
	 * and onRestoreInstanceState overwrite it from saved state.
	 */
	private boolean captionState = captionsDefault;

	private CaptionHelper captionHelper = null;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe both the current and the next page are on screen, so both get the caption
	 * state without animation.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		updateFragmentCaption(position, captionState, false);
		updateFragmentCaption(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.activeView = null;
		updateFragmentCaption(position, captionState, false);
	}

	/**
	 * A {@link android.support.v4.app.FragmentStatePagerAdapter} that returns a
	 * fragment containing a full-size image of the photo.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps a position to the last fragment instantiated there, held weakly so the captions
		 * toggle can reach live pages without keeping destroyed ones in memory.
		 */
		Map< Integer, WeakReference<Fragment> > fragmentRefs = new HashMap<Integer, WeakReference<Fragment> >();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Reads the three parallel arrays at the same index and passes the current captionState,
		 * so new pages match the toggle. Returns null only when resources or an array is null.
		 */
		@Override
		public final Fragment getItem(int index) {
			String photoFile = null, photoTitle = null, photoCaption = null;
			String[] photoFiles;
			String[] photoTitles;
			String[] photoCaptions;
			boolean resourcesValid = false;

			Resources res = getResources();
			if (res != null)
			{
				photoFiles = res.getStringArray(R.array.Gallery226908_photo_files);
				photoTitles = res.getStringArray(R.array.Gallery226908_photo_titles);
				photoCaptions = res.getStringArray(R.array.Gallery226908_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					photoFile = photoFiles[index];
					photoTitle = photoTitles[index];
					photoCaption = photoCaptions[index];

					resourcesValid = true;
				}
			}

			if (resourcesValid) {
				return PhotoViewerFragment.newInstance("Gallery226908/gallery_0/" + photoFile,
						photoTitle,
						photoCaption,
						captionState,
						captionHelper);
			} else {
				return null;
			}
		}

		@Override
		public final int getCount() {
			// The page count comes from photo_files alone; the title and caption arrays are
			// indexed with the same positions.
			return getResources().getStringArray(R.array.Gallery226908_photo_files).length;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// Any older reference for this position is cleared before the new fragment is
			// recorded.
			Object obj = super.instantiateItem(container, position);

			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

				if (fragmentRef != null) {
					fragmentRef.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}

			return obj;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object obj) {
			super.destroyItem(container, position, obj);
			// The map entry stays but its reference is cleared, so a later get() on it returns
			// null.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

			if (fragmentRef != null) {
				fragmentRef.clear();
			}
		}
	}

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments representing the photos in the gallery.
	 */
	Gallery226908_Content.PhotoPagerAdapter pagerAdapter;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the photo
	 * full-size.
	 */
	PhotoViewPager pager;

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Static, so one helper serves every instance of this activity.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for its pinned counterpart; any other style id passes
		// through unchanged.
		int resId = super.getDetailOverridesResId();

		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}

		return resId;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canNavigateToParent(this, "material");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery226908_activity_title);

		// Restore state variables
		captionState = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;

		// captionHelper and captionState must be set before the adapter exists, because getItem
		// hands both to each new fragment.
		captionHelper = CaptionHelper.create(this);

		// Register wallpaper change listener
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		// Set up the adapter for creating photo fragments.
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager for displaying photos full-size.
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16 dp page gap to pixels, for example 32 px at a display density of 2.0.
		pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		if (useIntentIndex)
		{
			int pos = -1;

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				pos = extras.getInt("index_position", -1);
			}

			if (pos != -1) {
				// Jumps without scroll animation; a missing extra or -1 leaves the pager on the
				// first page.
				pager.setCurrentItem(pos, false);
			}
		}

		// Load content ad
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdConsent.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		// Loads the same content banner again once delayed ad loading is allowed.
		AdConsent.loadBannerAd(this, contentAdLayout, AdSettings.Placement.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// Read back under the same key in onCreate and onRestoreInstanceState.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getString(R.string.photo_context_menu_title));

		if (wallpaperEnabled) {
			// Items are told apart by group id, 1 for wallpaper and 3 for share, since each item
			// id is Menu.NONE.
			menu.add(1, Menu.NONE, Menu.NONE, getString(R.string.photo_context_menu_wallpaper));
		}

		if (shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, getString(R.string.photo_context_menu_share));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();

		// Group 2 is consumed with no action; other groups go to the superclass.
		if (currentIndex != -1) {
			switch (item.getGroupId()) {
				case 3:
					if (shareEnabled) {
						Intent intent = createShareChooser(currentIndex);
						if (intent != null) {
							startActivity(intent);
						}
					}

					return true;
				case 1:
					if (wallpaperEnabled) {
						checkStoragePermission();
					}

					return true;
				case 2:
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:

				checkStoragePermission();

				return true;

			case R.id.captions:

				// The current page animates its caption change; the loop below updates every other
				// live fragment without animation.
				captionState = !captionState;
				int currentIndex = pager.getCurrentItem();
				updateFragmentCaption(currentIndex, captionState, true);
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// Only fragments that are still alive get updated
					Fragment pageFragment = null;
					// Pages never created or already destroyed give no fragment and are skipped;
					// they pick up captionState when getItem creates them.
					WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);

					if (fragmentRef != null) {
						pageFragment = fragmentRef.get();
					}

					PhotoViewerFragment fragment = (PhotoViewerFragment)pageFragment;

					if (i != currentIndex && fragment != null) {
						fragment.setCaptionVisible(captionState, false);
					}
				}

				return true;

			case R.id.share:

				Intent shareChooser = createShareChooser(pager.getCurrentItem());

				if (shareChooser != null) {
					startActivity(shareChooser);
				}

				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		MenuItem item;

		if (menu != null) {
			// The captions and wallpaper items come from the XML menu and are removed when their
			// features are off.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// The share item is added in code under R.id.share so onOptionsItemSelected handles
			// it, and always shows as a toolbar icon.
			item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}
}
