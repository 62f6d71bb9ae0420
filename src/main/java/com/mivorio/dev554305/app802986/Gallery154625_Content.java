/*
 * Shows a swipeable pager of photos bundled as assets, with titles and captions, and lets the user
 * toggle captions, share the current photo or set it as wallpaper. The pager adapter builds one
 * viewer fragment per entry of a string-array resource and keeps weak references to the live
 * fragments, so a caption toggle can reach every loaded page. Sharing copies the asset into
 * private storage and hands a provider URI to a chooser. For wallpaper, the storage write
 * permission is checked first; then the asset is either streamed to WallpaperManager or exported
 * to the public Pictures folder and offered through a "set as" chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a toast when a wallpaper change arrives while
 * wallpaperPending is set.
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

public class Gallery154625_Content
	extends MivorioActivity
	implements ViewPager.OnPageChangeListener {
	
	/**
	 * Static, so one helper is shared by every instance of this activity; isParentReachable is its
	 * only user here.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	int selectedPosition = -1;
	/**
	 * Always true here; when true, onCreate jumps the pager to the "index_position" extra of the
	 * start intent.
	 */
	private boolean restoreIndexFromIntent = true;
	/**
	 * Fixed when the activity is built; gates the context menu entry, the options menu item,
	 * setWallpaper and setImageAs.
	 */
	private boolean wallpaperEnabled = !DeviceFeatures.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Starting caption state for a fresh launch; when false, onCreateOptionsMenu also removes the
	 * captions toggle.
	 */
	private boolean defaultCaptionState = true;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	
	/**
	 * Set in setWallpaperWithPermission before the rationale dialog opens, because the dialog's OK
	 * handler reads it later to make the request.
	 */
	private int permissionRequestCode;
	
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
	/**
	 * Set just before a direct setStream call and cleared on IOException, or by the receiver once
	 * it has shown its toast.
	 */
	private boolean wallpaperPending = false;
	
	/**
	 * One caption state shared by all pages; saved and restored under the "CaptionState" key.
	 */
	private boolean captionState = defaultCaptionState;
	private CaptionHelper captionHelper = null;
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		if (state != null) {
			// Falls back to true when the bundle lacks the key.
			captionState = state.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(state);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putBoolean("CaptionState", captionState);
		}
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery154625_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected boolean isToolbarEnabled() { return true; }
	
	@Override
	protected boolean isDetailActivity() { return true; }
	
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.canNavigateToParent(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Swaps each unpinned detail style returned by the superclass for its pinned counterpart,
	 * keeping the with-image or no-image variant; any other style passes through unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int result = super.getDetailOverridesResId();
		
		if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() { return false; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery154625_activity_title);
		
		// Reads the same key that onRestoreInstanceState reads later; a fresh start with no bundle
		// uses defaultCaptionState instead.
		captionState = savedInstanceState != null ?
			savedInstanceState.getBoolean("CaptionState", true)
			: defaultCaptionState;
			captionHelper = CaptionHelper.create(this);
			
			// Must stay paired with the unregisterReceiver call in onDestroy, or the activity
			// leaks the receiver.
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
			registerReceiver(wallpaperChangedReceiver, intentFilter);
			
			pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
			
			pager = (PhotoViewPager)findViewById(R.id.pager);
			// Converts 16 dp to pixels by multiplying by the display density; at density 2.0 this
			// gives 32.0, cast to 32 px.
			int pageMargin = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				16,
				getResources().getDisplayMetrics()
			);
			
			pager.setPageMargin(pageMargin);
			pager.setAdapter(pagerAdapter);
			// The listener is attached after the adapter, so scroll and select callbacks only fire
			// once pages exist.
			pager.setOnPageChangeListener(this);
			
			// An index of -1 means the extra was missing; setCurrentItem with false jumps to the
			// page without animating.
			if (restoreIndexFromIntent) {
				int index = -1;
				Bundle extras = getIntent().getExtras();
				
				if (extras != null) {
					index = extras.getInt("index_position",-1);
				}
				if (index != -1) {
					// Index specified in start intent
					pager.setCurrentItem(index, false);
				}
			}
	
			// Loads the content banner into the layout slot; onDelayedAdLoad repeats this call.
			AdConsent.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
		}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public void onPageScrolled(int index, float offset, int offsetPixels) {
		// During a drag both the page at index and the one to its right are visible, so both
		// receive the caption state; index + 1 past the last page is dropped by the bounds check
		// in updateFragment.
		updateFragment(index, captionState, false);
		updateFragment(index +1, captionState, false);
	}
	
	@Override
	public void onPageSelected(int position) {
		// Clears the pager's activeView reference before the caption state is applied to the newly
		// selected page.
		pager.activeView = null;
		
		updateFragment(position, captionState, false);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// The group ids added here are what onContextItemSelected switches on.
		if (wallpaperEnabled) {
			menu.add(SET_WALLPAPER_GROUP, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(SHARE_GROUP, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		if (menu != null) {
			// Removing the toggle keeps users from switching captions back on when the default is
			// off.
			if (!defaultCaptionState) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}
		// Added in code rather than from the menu resource, and always shown as a toolbar action
		// with the share icon.
		if (shareEnabled) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Ignores positions outside 0..getCount()-1, such as -1 or getCount(). instantiateItem returns
	 * the adapter's existing fragment for the position or creates one through getItem, and the
	 * override below records it in the fragments map.
	 */
	private void updateFragment(int position, boolean state, boolean force) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment pvf = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if (pvf != null) {
				pvf.setCaptionVisible(state, force);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			// Flips the shared state first, so fragments built later by getItem start with the new
			// value.
			captionState = !captionState;
			
			// The visible page is updated with force set; every other page is updated without it.
			final int currentPagerPosition = pager.getCurrentItem();
			
			//force current fragment to update
			updateFragment(currentPagerPosition, captionState, true);
			
			// Pages whose weak reference is missing or already cleared yield null and are skipped;
			// they pick up captionState when they are rebuilt.
			for(int pos = 0; pos < pagerAdapter.getCount(); pos++) {
				Fragment fragment = null;
				WeakReference<Fragment> wr = pagerAdapter.fragments.get(pos);
				if (wr != null) {
					fragment = wr.get();
				}
				PhotoViewerFragment pvf = (PhotoViewerFragment)fragment;
					
				if ((pos != currentPagerPosition) && (pvf != null)) {
					pvf.setCaptionVisible(captionState, false);
				}
			}
			return true;
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			return true;
		case R.id.share:
			// createShareChooser returns null when sharing is off or the asset copy fails, and
			// then nothing is started.
			Intent shareChooser = createShareChooser(pager.getCurrentItem());
			
			if (shareChooser != null) {
				startActivity(shareChooser);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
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
	public boolean onContextItemSelected(MenuItem item) {
		// OPEN_GROUP is consumed with no action, and unknown groups fall through to the
		// superclass.
		int currentPagerPosition = pager.getCurrentItem();
		if (currentPagerPosition != -1) {
			Intent shareChooser;
			
			switch (item.getGroupId()) {
			case SET_WALLPAPER_GROUP:
				if (wallpaperEnabled) {
					setWallpaperWithPermission();
				}
				return true;

			case OPEN_GROUP:
				return true;

			case SHARE_GROUP:
				if (shareEnabled) {
					shareChooser = createShareChooser(currentPagerPosition);
					if (shareChooser != null) {
						startActivity(shareChooser);
					}
				}
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Wraps the share intent in a chooser titled with the share_using string, or returns null when
	 * no intent could be built.
	 */
	private Intent createShareChooser(int positionIndex) {
		if (shareEnabled) {
			Intent shareIntent = createShareIntent(positionIndex);
			if (shareIntent != null) {
				final String chooserTitle = getString(R.string.share_using);
				return Intent.createChooser(shareIntent, chooserTitle);
			}
		}
		return null;
	}
	
	private Intent createShareIntent(int positionIndex) {
		if (shareEnabled) {
			// Copies the asset into getFilesDir() under a name built from the current time in
			// milliseconds plus the asset's extension, such as "1712345678901.jpg". Any exception
			// during the copy or URI lookup closes both streams and returns null.
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			final String photoFilePath = getPhotoFilePath(positionIndex);
			if (photoFilePath != "") {
				
				FileOutputStream fos = null;
				InputStream is = null;
				byte[] buffer = new byte[1024];
				
				// Keeps the dot: "Gallery154625/gallery_2/a.jpg" gives ".jpg".
				final String extension = photoFilePath.substring(photoFilePath.lastIndexOf("."));
				final String uniqueFileName = System.currentTimeMillis() + extension;
				
				File file = new File(getFilesDir(), uniqueFileName);
				
				try {
					is = getAssets().open(photoFilePath);
					fos = new FileOutputStream(file);
					
					int len = 0;
					while ((len = is.read(buffer, 0, buffer.length)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.close();
					
				// Uses the package name followed by ".provider" as the authority;
				// FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the private file
				// through that URI.
				final Uri uri = FileProviderWrapper.getUriForFile(
					getApplicationContext(),
					getPackageName() + ".provider",
					file);
					
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				
				return shareIntent;
				}
				catch (Exception e) {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.close();
						}
					}
					catch (IOException ioe) {
					}
					return null;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Returns an empty string for an index outside the photo-files array or for an empty entry;
	 * otherwise it returns the asset path, e.g. entry "a.jpg" gives
	 * "Gallery154625/gallery_2/a.jpg". The root must match the one used in getItem.
	 */
	private String getPhotoFilePath(int positionIndex) {
		String photoFilePath = "";
		
		String root = "Gallery154625/gallery_2/";
		
		Resources resources = this.getResources();
		final String[] photoFiles =
			resources.getStringArray(R.array.Gallery154625_photo_files);
			
		if ((positionIndex >= 0) && (positionIndex < photoFiles.length) &&
			!"".equals(photoFiles[positionIndex])) {
			
			photoFilePath = (root + photoFiles[positionIndex]);
		}
		return photoFilePath;
	}
	
	/**
	 * Context menu group ids, distinguished by getGroupId in onContextItemSelected.
	 */
	protected static final int SET_WALLPAPER_GROUP = 1;
	protected static final int OPEN_GROUP = 2;
	protected static final int SHARE_GROUP = 3;
	
	/**
	 * Shows the toast only while wallpaperPending is set, so wallpaper changes made outside this
	 * activity stay silent.
	 */
	final class WallpaperChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
				Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Keyed by pager position; weak references keep this map from holding on to fragments the
		 * state adapter has destroyed.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		
		@Override
		public int getCount() {
			// Reads the resource array on every call, so the page count always equals the number
			// of photo-file entries.
			Resources resources = getResources();
			
			final String[] photoFiles =
				resources.getStringArray(R.array.Gallery154625_photo_files);
				return photoFiles.length;
			
		}
		
		@Override
		public Fragment getItem(int position) {
			String root = "Gallery154625/gallery_2/";
			
			Resources resources = getResources();
			if (resources != null) {
				final String[] photoFiles =
					resources.getStringArray(R.array.Gallery154625_photo_files);
				// The titles and captions arrays are indexed by the same position as the files
				// array, so each must be at least as long as it, or this throws
				// ArrayIndexOutOfBoundsException.
				final String[] photoTitles = 
					resources.getStringArray(R.array.Gallery154625_photo_titles);
				final String[] photoCaptions =
					resources.getStringArray(R.array.Gallery154625_photo_captions);
				
				if ((photoFiles != null) &&
					(photoTitles != null) &&
					(photoCaptions != null)) {
					return PhotoViewerFragment.newInstance(
					root + photoFiles[position],
					photoTitles[position],
					photoCaptions[position],
					captionState,
					captionHelper);
				}
			}
			return null;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Before recording the fragment, the old reference for this position is cleared, so
			// the map holds one live reference per position.
			Object ret = super.instantiateItem(container, position);
			if (ret != null) {
				PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)ret;
				
				WeakReference<Fragment> wr = fragments.get(position);
				if (wr != null) {
					wr.clear();
				}
				
				fragments.put(position, new WeakReference<Fragment>(photoViewerFragment));
			}
			return ret;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the referent is cleared and the map entry stays, so the caption loop in
			// onOptionsItemSelected sees null for destroyed pages.
			super.destroyItem(container, position, object);
			
			WeakReference<Fragment> wr = fragments.get(position);
			if (wr != null) {
				wr.clear();
			}
		}
		
	}
	
	/**
	 * Looks up a MediaStore row whose DATA column equals the file's absolute path and builds a
	 * content URI from its _ID; id 42 gives EXTERNAL_CONTENT_URI followed by "/42". With no row,
	 * it inserts one if the file exists, else returns null; the cursor is closed in finally on
	 * every path.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String absolutePath = file.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		
		Cursor cursor = contentResolver.query(
		   MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		   new String[] { MediaStore.Images.Media._ID },
		   MediaStore.Images.Media.DATA + "=? ",
		   new String[] { absolutePath },
		   null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            String.valueOf(id));
			
			}
			else if (file.exists()) {
				ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, absolutePath);
			
            return context.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private Uri exportPhoto(int positionIndex, boolean forWallpaper) {
		File f = null;
		String photoFilePath = getPhotoFilePath(positionIndex);
		if (photoFilePath != "") {
			Uri u = Uri.parse(photoFilePath);
			if (u != null) {
				String fileName = u.getLastPathSegment();

				/* get extension */
				String extension = fileName.substring(fileName.lastIndexOf("."));
				
				// For wallpaper the base name becomes "wallpaper" with the asset's extension, so
				// "a.png" is exported as "wallpaper.png", or "wallpaper1.png" if that file exists.
				if (forWallpaper) {
					String wallpaperName = "wallpaper";
					
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = wallpaperName;
					}
					else {
						extension = ".jpg";
						fileName = wallpaperName;
					}
				}
				else {
				if (fileName == null || "".equals(fileName)) {
					extension = ".jpg";
					fileName = "image";
				}
				}
				
				File targetDir = null;
				
				// From Froyo on, the system Pictures directory is used; older releases build the
				// same path by hand, and both end in the same named subfolder.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					targetDir = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES),
					File.separator + "Saludos y más...");
				}
				else {
					targetDir = new File(Environment.getExternalStorageDirectory()
						+ File.separator
						+ "Pictures"
						+ File.separator
						+ "Saludos y más...");
				}
				
				// mkdirs also creates any missing parent folders.
				if (!targetDir.exists()) {
					targetDir.mkdirs();
				}
				
				final String downloadLocation = targetDir.getAbsolutePath();
				
				String exportedFilePath = null;
				if (downloadLocation != null) {
					exportedFilePath = uniqueFilePath(downloadLocation, fileName, extension);
				}
				
				/* If there is no filename already defined, return null */
				Uri result = null;
				if (exportedFilePath != null) {
					result = Uri.parse(exportedFilePath);
					if (result != null) {
						f = new File(result.getPath());
					}
				}
				
				if (f != null) {
					// openFd only works for assets stored uncompressed in the APK. Otherwise it
					// throws an IOException, which is logged here, and the export gives null.
					try {
						/* Get access to the APK */
						copyStream(getResources().getAssets().openFd(photoFilePath),f);
						
						/* Notify the gallery. */
						Intent mediaScanIntent
							= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
						// The scan broadcast gets the new file indexed, so getMediaStoreUri can
						// later find its row.
						sendBroadcast(mediaScanIntent);
						
					}
					catch (IOException e) {
						e.printStackTrace();
						// A null result tells setImageAs that the export failed.
						result = null;
					}
				}
				return result;
			}
		}
		return null;
	}
	
	/**
	 * Copies the descriptor's stream into the file with an 8192-byte buffer until read returns -1.
	 * Both streams are closed in finally; any IOException is printed and then rethrown to the
	 * caller.
	 */
	private static void copyStream(AssetFileDescriptor fd, File f)
		throws IOException {
		
		InputStream is = null;
		OutputStream os = null;
		
		try {
			byte[] buffer = new byte[8192];
			is = new BufferedInputStream(fd.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(f));
			for (int count; (count = is.read(buffer)) != -1;) {
				os.write(buffer, 0, count);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			}
			catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	private static String uniqueFilePath(String desiredDirectory,
		String desiredName,
		String desiredExtension) {
		// Tries the plain name first, then appends 1, 2 and so on; with "wallpaper.jpg" and
		// "wallpaper1.jpg" taken, the loop settles on "wallpaper2.jpg".
		String result = desiredName + desiredExtension;
		File file = new File(desiredDirectory, result);
		for(int i = 1; file.exists(); i++) {
			result = desiredName + i + desiredExtension;
			file = new File(desiredDirectory, result);
		}
		return "file://" + desiredDirectory + File.separator + result;
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		AdConsent.loadBannerAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}
	
	/**
	 * Before Gingerbread, and when WallpaperCompat does not ask for a chooser, the asset is
	 * streamed straight into WallpaperManager; wallpaperPending is set first so the receiver can
	 * confirm success. Every other case goes through setImageAs.
	 */
	private void setWallpaper(int positionIndex) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.useSetAsChooser()) {
				final String photoFilePath = getPhotoFilePath(positionIndex);
				if (photoFilePath != "") {
					try {
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(photoFilePath);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						}
						finally {
							is.close();
						}
					}
					catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();
					}
				}
			}
			else {
				setImageAs(positionIndex);
			}
		}
	}
	
	/**
	 * Exports the photo, resolves a MediaStore URI for it and offers an ACTION_ATTACH_DATA chooser
	 * with read and write grants. If no activity can handle the chooser, the WallpaperCompat
	 * fallback runs, or else the asset is streamed to WallpaperManager; a failed export or lookup
	 * shows the failure toast.
	 */
	private void setImageAs(final int positionIndex) {
		if (wallpaperEnabled) {
			
			final String photoFilePath = getPhotoFilePath(positionIndex);
			if (photoFilePath != "") {
				
				// wallpaperEnabled is always true inside this branch, so the export always uses
				// the "wallpaper" base name.
				Uri photo = exportPhoto(positionIndex, wallpaperEnabled);
				File exportedPhotoFile = photo == null ? null : new File(photo.getPath());
				
				Uri uri = photo == null ? null : getMediaStoreUri(this, exportedPhotoFile);
				
				if (uri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");
					
					int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
					intent.addFlags(flags);
					
					String intentTitle = getString(R.string.set_as_chooser_title);
					Intent chooserIntent = Intent.createChooser(intent, intentTitle);
					// FLAG_ACTIVITY_NEW_TASK starts the chooser in its own task.
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(chooserIntent);
						return;
					}
					catch (android.content.ActivityNotFoundException ex) {
						// This branch is reached only when startActivity threw
						// ActivityNotFoundException.
						if (WallpaperCompat.hasFallbackHandler()) {
							WallpaperCompat.launchFallbackHandler(Gallery154625_Content.this);
						}
						else {
							try {
								if (photoFilePath != "") {
									try {
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(photoFilePath);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										}
										finally {
											is.close();
										}
									}
									catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e) {
							}
						}
					}
				}
				else {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Sets the wallpaper for the current page at once when WRITE_EXTERNAL_STORAGE is granted.
	 * Otherwise it shows the rationale dialog when Android asks for one, or requests the
	 * permission directly; the answer arrives in onRequestPermissionsResult, which retries
	 * setWallpaper.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = WALLPAPER_PERMISSION_REQUEST_CODE;
		
		if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
		Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat.requestPermissions(Gallery154625_Content.this,
								new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
								permissionRequestCode);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							break;
						}
					}
				};
				showRationaleDialog(getString(R.string.file_save_permission_request), listener);
			}
			else {
				ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WALLPAPER_PERMISSION_REQUEST_CODE);
			}
		}
		else {
			setWallpaper(pager.getCurrentItem());
		}
	}
	
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	protected static final int WALLPAPER_PERMISSION_REQUEST_CODE = 2;
	
	/**
	 * Both buttons share the listener, which tells them apart by the which argument.
	 */
	private void showRationaleDialog(String message, DialogInterface.OnClickListener listener) {
		new android.support.v7.app.AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, listener)
			.create().show();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case WALLPAPER_PERMISSION_REQUEST_CODE:
			// An empty result array, which Android delivers when the request is interrupted,
			// counts as a denial, and a denial does nothing.
			if (grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setWallpaper(pager.getCurrentItem());
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
}
