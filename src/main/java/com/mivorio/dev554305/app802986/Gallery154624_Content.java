/*
 * Shows one gallery's photos, stored as assets under a single folder, in a swipeable pager whose
 * pages are photo viewer fragments built from three parallel string arrays of file names, titles
 * and captions. A caption on/off flag lives in the activity, survives recreation through the saved
 * state, and is pushed to every page the adapter has handed out, which it tracks with weak
 * references keyed by position. Sharing copies the current asset into app-private storage and
 * sends it through a file provider URI. Setting a wallpaper first checks external write
 * permission, then either streams the asset straight to the wallpaper manager or exports it to the
 * public Pictures folder and opens the system Set As chooser. A wallpaper-change receiver shows a
 * success toast only while a direct set is pending.
 */
package com.mivorio.dev554305.app802986;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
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

/**
 * Registers itself as the pager's page listener, so each page selection or scroll step reapplies
 * the current caption state to the pages that can be seen.
 */
public class Gallery154624_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Static, so every instance of this activity shares one helper; in this class only
	 * isParentReachable uses it.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager viewPager;
	int selectedIndex = -1;
	/**
	 * When true, onCreate opens on the page given by the intent extra "index_position" instead of
	 * page 0.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once when the activity is constructed; false removes the wallpaper menu item and
	 * context entry, and makes applyWallpaper and startSetAsWallpaperIntent do nothing.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Registered in onCreate and unregistered in onDestroy; being final keeps both calls on the
	 * same instance.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * Set true just before a direct WallpaperManager.setStream call, and cleared on IOException or
	 * when the change broadcast arrives, so the success toast appears at most once per attempt.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Set to 2 by setWallpaperWithPermission, the only request code onRequestPermissionsResult
	 * handles itself.
	 */
	private int permissionRequestCode = 0;
	/**
	 * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from the saved
	 * state when one exists.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * Created in onCreate and passed to every fragment that getItem builds.
	 */
	private CaptionHelper captionHelper = null;

	/**
	 * Copies the asset into a subfolder of the public Pictures directory and returns its file URI.
	 * A copy that throws gives null.
	 */
	private Uri exportPhotoToPictures(final int position, final boolean isWallpaper) {
		final String srcAssetPath = this.getPhotoAssetPath(position);
		File destFile = null;
		Uri destUri = null;

		// An empty path, meaning an out-of-range index or a blank array entry, skips all work, and
		// the method returns null.
		if (srcAssetPath != "") {
			Uri srcUri = Uri.parse(srcAssetPath);
			if (srcUri != null) {
				String filename = srcUri.getLastPathSegment();
				// The extension keeps its dot, so "beach.png" gives ".png".
				String ext = filename.substring(filename.lastIndexOf("."));
				// For a wallpaper the base name becomes "wallpaper" while the source extension
				// stays, so "beach.png" is exported as wallpaper.png, or as wallpaper1.png if that
				// name is taken.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						ext = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						filename = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}

				File destDir;
				// From API 8 the platform's public Pictures directory is used; older releases
				// build the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Saludos y más...");
				}
				else {
					destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Saludos y más...");
				}
				// If the folders can't be created, opening the output stream later throws
				// IOException, which the catch below turns into a null result.
				if (!destDir.exists()) {
					destDir.mkdirs();
				}

				String dstUriStr = destDir.getAbsolutePath();
				if (dstUriStr != null) {
					dstUriStr = uniqueFileUri(dstUriStr, filename, ext);
				}
				if (dstUriStr != null) {
					destUri = Uri.parse(dstUriStr);
					if (destUri != null) {
						destFile = new File(destUri.getPath());
					}
				}

				if (destFile != null) {
					AssetFileDescriptor srcFd = null;
					try {
						// openFd throws for assets stored compressed in the package; that
						// IOException lands in the catch and the method returns null.
						srcFd = this.getResources().getAssets().openFd(srcAssetPath);
						copyAssetToFile(srcFd, destFile);
						// Asks the media scanner to index the new file so that it can receive a
						// MediaStore row.
						final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						sendBroadcast(scanIntent.setData(destUri));
					} catch (IOException e) {
						e.printStackTrace();
						destUri = null;
					}
				}
			}
		}

		return destUri;
	}

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path. If
	 * there is none but the file exists, it inserts a row holding only that path. Otherwise it
	 * returns null.
	 */
	private static Uri findMediaStoreUri(final Context context, final File file)
	{
		final String filePath = file.getAbsolutePath();
		final Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		try {
			if (cursor != null && cursor.moveToFirst()) {
				// There is an entry for this uri
				final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
			else if (file.exists())
			{
				// Add the uri to MediaStore
				final ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, filePath);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else // Image doesn't exist
				return null;
		}
		finally {
			// Runs on every return path, including the early returns inside the try.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Streams the asset through an 8 KiB buffer into destFile, replacing any earlier contents, and
	 * logs any IOException before rethrowing it so the caller can fail the export.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor srcFd, final File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			in = new BufferedInputStream(srcFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			int len;
			// read returns -1 only at the end of the stream; each chunk is written with its real
			// length, so a short final read adds no stale bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String uniqueFileUri(final String filePath, final String name, final String extension) {
		Integer fileNameIndex = 0;
		File fileEntry;

		String filename = name + extension;

		fileEntry = new File(filePath, filename);
		while (fileEntry.exists()) {
			fileNameIndex++;
			filename = name + fileNameIndex.toString() + extension;
			fileEntry = new File(filePath, filename);
		}

		return "file://" + filePath + File.separator + filename;
	}

	private void setWallpaperWithPermission() {
		// Code 2 sends the permission result to the wallpaper branch of
		// onRequestPermissionsResult.
		this.permissionRequestCode = 2;
		final int permissionCheckResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
			// No write permission yet. Ask for it...
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Both dialog buttons share this listener, so the which check decides: OK starts
				// the request, and Cancel only closes the dialog.
				showMessageDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery154624_Content.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									permissionRequestCode);
						}
					}
				});
			} else {
					// No explanation. Just ask...
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			// Permission granted - use it!
			this.applyWallpaper(this.viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		// Any other request code goes to the superclass unchanged.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		else {
			// An empty grantResults array, as when the request is interrupted, counts as a denial,
			// and a denial does nothing.
			final boolean approved = grantResults.length > 0 &&
					grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (approved) {
				// Permission has been granted - apply wallpaper!
				this.applyWallpaper(this.viewPager.getCurrentItem());
			}
		}
	}

	/**
	 * Shows a two-button dialog in which OK and Cancel report to the same listener.
	 */
	private void showMessageDialog(final String message, final DialogInterface.OnClickListener clickListener) {
		new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, clickListener)
				.setNegativeButton(android.R.string.cancel, clickListener)
				.create()
				.show();
	}

	/**
	 * Swaps the two unpinned detail styles for their pinned versions; any other style passes
	 * through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		final int styleResId = super.getDetailOverridesResId();
		if (styleResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (styleResId == R.style.DetailOverrides_UnpinnedNoImage) {
			return R.style.DetailOverrides_PinnedNoImage;
		}
		else {
			return styleResId;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setToolbarTitle(R.string.Gallery154624_activity_title);

		// A saved state without the key defaults to captions shown; a fresh start uses
		// captionsEnabled.
		this.captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : this.captionsEnabled;
		// Has to run before the adapter is attached, because getItem passes this helper to each
		// new fragment.
		this.captionHelper = CaptionHelper.create(this);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Pairs with the unregisterReceiver call in onDestroy; removing either one leaves the pair
		// unbalanced.
		this.registerReceiver(this.wallpaperChangeReceiver, wallpaperFilter);

		this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
		this.viewPager = (PhotoViewPager) this.findViewById(R.id.pager);
		// Turns 16 dp into pixels for the gap between pages; at a density of 2.0 this gives 32 px.
		final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, this.getResources().getDisplayMetrics());
		this.viewPager.setPageMargin(margin);
		this.viewPager.setAdapter(pagerAdapter);
		this.viewPager.setOnPageChangeListener(this);

		if (this.useIntentIndex) {
			int index = -1;
			final Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				index = extras.getInt("index_position", -1);
			}
			// -1 means no extra was given; passing false jumps to the page without a scroll
			// animation.
			if (index != -1) {
				this.viewPager.setCurrentItem(index, false);
			}
		}

		// Puts a banner ad into the contentAdLayout container; onDelayedAdLoad repeats the same
		// call.
		AdConsent.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Repeats the banner load from onCreate when the superclass calls this hook.
		AdConsent.loadBannerAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate; calling it a second time for the same
		// receiver throws IllegalArgumentException.
		this.unregisterReceiver(this.wallpaperChangeReceiver);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery154624_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.photo_main);
	}

	// Page selected.
	@Override
	public void onPageSelected(int position) {
		this.viewPager.activeView = null;
		// Pushes the caption state to the newly selected page without asking the fragment to
		// refresh menus.
		this.refreshPhotoFragment(position, this.captionsVisible, false);
	}

	// Page scrolled.
	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// Adjacent fragments may become visible - apply the current caption state.
		this.refreshPhotoFragment(position, this.captionsVisible, false);
		// On the last page position + 1 equals getCount, and refreshPhotoFragment ignores it.
		this.refreshPhotoFragment(position + 1, this.captionsVisible, false);
	}

	// Page scroll state changed.
	@Override
	public void onPageScrollStateChanged(int state) {
		// ignore
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			if (!this.captionsEnabled) {
				// Items come from the menu resource, and the feature flags then remove the ones
				// that are turned off.
				menu.removeItem(R.id.captions);
			}
			if (!this.wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		if (this.shareEnabled) {
			// The share item is added in code rather than inflated, and always shows as a toolbar
			// action with its icon.
			final MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.share:
				// A null chooser, meaning an empty asset path or a failed copy, starts nothing,
				// and the click still counts as handled.
				Intent shareChooser = createShareChooser(this.viewPager.getCurrentItem());
				if (shareChooser != null) {
					startActivity(shareChooser);
				}
				return true;
			case R.id.set_as_wallpaper:
				this.setWallpaperWithPermission();
				return true;
			case R.id.captions:
				this.captionsVisible = !this.captionsVisible;

				int currentItem = this.viewPager.getCurrentItem();
				// Only the current page is asked to refresh menus; the loop below updates the
				// other live pages without that.
				this.refreshPhotoFragment(currentItem, this.captionsVisible, true);

				// Update all loaded images with the new caption state.
				for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
					Fragment registered = null;
					// Positions never instantiated have no entry, and destroyed ones hold a
					// cleared reference, so registered stays null and the page is skipped.
					final WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentReferences.get(i);
					if (fragmentRef != null) {
						registered = fragmentRef.get();
					}
					PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
					if (i != currentItem && fragment != null) {
						fragment.setCaptionVisible(this.captionsVisible, false);
					}
				}

				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Called from page events with refreshMenus false, and from the caption menu action with true;
	 * the flag goes to the fragment unchanged.
	 */
	private void refreshPhotoFragment(final int index, final boolean captionsVisible, final boolean refreshMenus) {
		if (index >= 0 && index < this.pagerAdapter.getCount()) {
			// instantiateItem returns the fragment already attached for this index, or builds one.
			// The bounds check also absorbs position + 1 past the last page during scrolling.
			final PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, index);
			if (fragment != null) {
				fragment.setCaptionVisible(captionsVisible, refreshMenus); }
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (this.wallpaperEnabled) {
			// The group id marks the action (1 for wallpaper, 3 for share), and the item ids are
			// all Menu.NONE, so onContextItemSelected switches on the group.
			menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (this.shareEnabled) {
			menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = this.viewPager.getCurrentItem();

		if (index != -1) {
			switch (item.getGroupId()) {
				case 1:
					if (this.wallpaperEnabled) {
						this.setWallpaperWithPermission();
					}
					return true;
				case 2:
					// Group 2 is consumed without any action; this class adds no item with that
					// group.
					return true;
				case 3:
					if (this.shareEnabled) {
						Intent intent = createShareChooser(index);
						if (intent != null) {
							startActivity(intent);
						}
					}
					return true;
			}
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Copies the asset into the app's files directory under the current time in milliseconds plus
	 * the asset's extension, e.g. 123456 and "a.png" give "123456.png", then attaches a file
	 * provider URI for it with a read grant. An empty path or any exception gives null.
	 */
	private Intent createShareIntent(final int index) {
		Intent intent = null;
		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			// Need to copy the asset file into a temp directory first and then allow this file to be shared.
			String assetPath = this.getPhotoAssetPath(index);
			if (assetPath != "") {
				String fileName = assetPath.substring(assetPath.lastIndexOf("."));
				fileName = System.currentTimeMillis() + fileName;
				File tempFile = new File(this.getFilesDir(), fileName);
				InputStream in = null;
				FileOutputStream out = null;
				try {
					in = this.getAssets().open(assetPath);
					byte[] buf = new byte[1024];
					int len;
					out = new FileOutputStream(tempFile);
					// The loop stops when read returns 0 or -1.
					while ((len = in.read(buf, 0, buf.length)) > 0) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
					// The provider authority is the package name plus ".provider".
					final Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", tempFile);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
				} catch (Exception e) {
					// Any failure in the copy or in building the URI drops the intent, and the
					// streams are closed quietly.
					intent = null;
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException ioe) {
						// ignored
					}
				}
			} else {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Wraps the share intent in a system chooser titled with share_using; a null intent stays
	 * null.
	 */
	private Intent createShareChooser(final int index) {
		Intent intent = null;

		if (this.shareEnabled) {
			intent = createShareIntent(index);
			if (intent != null) {
				intent = Intent.createChooser(intent, this.getString(R.string.share_using));
			}
		}

		return intent;
	}

	/**
	 * Before API 9, unless WallpaperCompat asks for the chooser, the asset is streamed straight to
	 * the wallpaper manager, and the change broadcast then shows the success toast; otherwise the
	 * Set As chooser path is taken.
	 */
	private void applyWallpaper(final int index) {
		if (this.wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.useSetAsChooser()) {
				String assetPath = this.getPhotoAssetPath(index);
				if (assetPath != "") {
					try {
						// Set before the call, so a change broadcast that arrives while setStream
						// runs still finds it true.
						this.wallpaperPending = true;
						InputStream is = this.getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Use the system Set As chooser.
				this.startSetAsWallpaperIntent(index);
			}
		}
	}

	private void startSetAsWallpaperIntent(final int index) {
		if (this.wallpaperEnabled) {
			String assetPath = this.getPhotoAssetPath(index);
			if (assetPath != "") {
				Intent intent;
					// Copy the asset file into Pictures and show the Set As chooser for it.
					Uri uri = exportPhotoToPictures(index, this.wallpaperEnabled);

					// Turns the exported file URI into a MediaStore content URI, inserting a row
					// if none exists; null from either step leads to the failure toast.
					uri = uri == null ? null : findMediaStoreUri(this, new File(uri.getPath()));
					if (uri != null) {
						intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						// Sets the MIME type both on the intent data and as the "mimeType" extra.
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						intent = null;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

					if (intent != null) {
						Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
						// Needed when the chooser is started outside an activity task; here it
						// makes the chosen app start in a new task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							// There's no Set As action on this device - use our own.
							if (WallpaperCompat.hasFallbackHandler()) {
								WallpaperCompat.launchFallbackHandler(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											this.wallpaperPending = true;
											InputStream is = this.getResources().getAssets().open(assetPath);
											try {
												WallpaperManager.getInstance(this).setStream(is);
											} finally {
												is.close();
											}
										} catch (IOException ioe) {
											this.wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException npe) {
									// ignored
								}
							}
						}
					}
			}
		}
	}

	/**
	 * Builds "Gallery154624/gallery_1/" plus the file name at the index, so index 0 with "a.jpg"
	 * gives "Gallery154624/gallery_1/a.jpg". It returns an empty string for an out-of-range index
	 * or a blank entry, and callers test for that before use.
	 */
	private String getPhotoAssetPath(final int index) {
		String assetPath = "";
		String[] fileNames = this.getResources().getStringArray(R.array.Gallery154624_photo_files);
		if (index >= 0 && index < fileNames.length && !"".equals(fileNames[index])) {
			assetPath = "Gallery154624" + "/" + "gallery_1" + "/" + fileNames[index];
		}
		return assetPath;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// "CaptionState" is the key that onCreate and onRestoreInstanceState read back.
			savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Set before super so any fragment work during the restore already sees the saved
			// caption state.
			this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Asks the shared helper, passing the "material" argument, whether the parent screen can
		// be reached.
		return navigationHelper.canNavigateToParent(this, "material");
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	// Gets the resource string array that maps this activity to its parents.
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Any wallpaper change, whoever makes it, shows the success toast while wallpaperPending is
	 * true, then clears the flag.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (Gallery154624_Content.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery154624_Content.this.wallpaperPending = false;
			}
		}
	}

	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Maps positions to weak references, so the caption toggle can reach live fragments
		 * without keeping destroyed ones in memory.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentReferences = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			final Object item = super.instantiateItem(container, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> fragmentRef = this.fragmentReferences.get(position);
				if (fragmentRef != null) {
					// Free any existing fragment ref.
					fragmentRef.clear();
				}
				// Replaces the cleared older reference, so each position holds at most one entry.
				this.fragmentReferences.put(position, new WeakReference<Fragment>(fragment));
			}

			return item;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object object) {
			super.destroyItem(container, position, object);
			// The entry stays in the map but is cleared, so later lookups get a reference whose
			// get() returns null.
			final WeakReference<Fragment> fragmentRef = this.fragmentReferences.get(position);
			if (fragmentRef != null) {
				// Free any existing fragment ref.
				fragmentRef.clear();
			}
		}

		/**
		 * Builds a page from the same index in the three arrays, so titles and captions must be at
		 * least as long as the file names. It passes the current caption state and helper, and
		 * returns null when the resources are unavailable.
		 */
		@Override
		public Fragment getItem(int position) {
			final Resources res = Gallery154624_Content.this.getResources();
			if (res != null) {
				final String[] fileNames = res.getStringArray(R.array.Gallery154624_photo_files);
				final String[] titles = res
						.getStringArray(R.array.Gallery154624_photo_titles);
				final String[] captions = res
						.getStringArray(R.array.Gallery154624_photo_captions);

				if (fileNames != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance("Gallery154624" + "/"
											+ "gallery_1"
											+ "/" + fileNames[position],
							titles[position],
							captions[position],
							Gallery154624_Content.this.captionsVisible,
							Gallery154624_Content.this.captionHelper);
				}
			}
			return null;
		}

		@Override
		public int getCount() {
			// Reads the file-name array again on each call; its length is the number of pages.
			final String[] fileNames = Gallery154624_Content.this.getResources()
					.getStringArray(R.array.Gallery154624_photo_files);
			return fileNames.length;
		}
	}
}
