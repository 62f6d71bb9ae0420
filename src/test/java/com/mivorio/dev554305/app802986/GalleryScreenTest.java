/*
 * Parameterized Robolectric tests run once per gallery; each row gives the gallery's resource
 * prefix, its screen class and its asset folder. open starts the screen with an intent like the
 * launcher's, optionally carrying index_position, and keeps the controller for recreation. Pages
 * are found among the fragment manager's fragments by their assetPath argument. Expected titles,
 * captions and files come from the gallery's string arrays, looked up by name. The tests cover
 * paging and Up, both menus, captions across recreation, sharing through a FileProvider, and
 * setting a wallpaper through the permission flow, the Set As chooser, the picker or the
 * WallpaperManager.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Each gallery screen, opened from the launcher's intent: paging, captions, the context menu,
 * share and set as wallpaper.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreenTest {
	/**
	 * The one permission that set as wallpaper asks for; it is passed back to
	 * onRequestPermissionsResult below.
	 */
	private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> galleries() {
		// Each folder must match the launcher's folder for the same gallery, since pages are
		// matched by folder plus file name.
		return Arrays.asList(new Object[][] {
				{ "Gallery154624", Gallery154624_Content.class, "Gallery154624/gallery_1/" },
				{ "Gallery154625", Gallery154625_Content.class, "Gallery154625/gallery_2/" },
				{ "Gallery226908", Gallery226908_Content.class, "Gallery226908/gallery_0/" } });
	}

	private final String gallery;
	private final Class<? extends MivorioActivity> screen;
	private final String folder;
	/**
	 * Set by each open, so the caption test can recreate the screen it opened last.
	 */
	private ActivityController<? extends MivorioActivity> controller;

	public GalleryScreenTest(String gallery, Class<? extends MivorioActivity> screen, String folder) {
		this.gallery = gallery;
		this.screen = screen;
		this.folder = folder;
	}

	/** FileProvider keeps each authority's roots; every test has a files dir of its own. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// Clearing the static map before each test makes the next share build its roots again.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static String contextMenuItems() {
		// The context menu shows here as the latest dialog's list; its titles come back as
		// "[a][b]".
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < items.getCount(); i++) {
			titles.append('[').append(items.getItemAtPosition(i)).append(']');
		}
		return titles.toString();
	}

	private String[] array(String name) {
		// Resolves arrays such as Gallery154624_photo_files by name, so titles, captions and files
		// line up by position for any gallery.
		return RuntimeEnvironment.getApplication().getResources().getStringArray(RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(gallery + "_photo_" + name, "array", RuntimeEnvironment.getApplication().getPackageName()));
	}

	private MivorioActivity open(Integer index) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Without an index the intent has no extra at all, which exercises the screen's default.
		if (index != null) {
			intent.putExtra("index_position", index);
		}
		controller = Robolectric.buildActivity(screen, intent);
		return (MivorioActivity) StartApp.show(controller);
	}

	private View page(MivorioActivity activity, int position) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			// A page is identified by its assetPath argument, folder plus file name; a page that
			// has not been created yet gives null.
			if ((folder + array("files")[position]).equals(fragment.getArguments().getString("assetPath"))) {
				return fragment.getView();
			}
		}
		return null;
	}

	private int currentItem(MivorioActivity activity) {
		return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
	}

	private void assertShowsPhoto(MivorioActivity activity, int position) {
		View page = page(activity, position);
		assertEquals(array("titles")[position], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
		assertEquals(array("captions")[position], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
		// A drawable in the photo view shows that Glide loaded something into it.
		assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());
	}

	private static byte[] read(InputStream in) throws Exception {
		// Closes the given stream once it has been read fully.
		try (InputStream stream = in) {
			return stream.readAllBytes();
		}
	}

	private byte[] asset(int position) throws Exception {
		return read(RuntimeEnvironment.getApplication().getAssets().open(folder + array("files")[position]));
	}

	@Test
	public void opensAtTheIndexSwipesToTheNextPhotoAndGoesUpToTheLauncher() throws Exception {
		MivorioActivity activity = open(1);
		// index_position 1 opens the second page.
		assertEquals(1, currentItem(activity));
		assertShowsPhoto(activity, 1);
		// The title resource is named after the gallery, for example Gallery154624_activity_title.
		assertEquals(activity.getString(activity.getResources().getIdentifier(gallery + "_activity_title", "string", activity.getPackageName())),
				activity.getSupportActionBar().getTitle().toString());

		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
		StartApp.idle();
		assertEquals(2, currentItem(activity));
		assertShowsPhoto(activity, 2);

		// Up is expected to start the launcher and to finish the gallery screen.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(PhotoGridActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void opensAtTheFirstPhotoWithoutAnIndexAndIgnoresThePagePastTheLast() throws Exception {
		MivorioActivity activity = open(null);
		assertEquals(0, currentItem(activity));
		assertShowsPhoto(activity, 0);

		// The screen itself listens to page changes. A scroll report at position 2 with no offset
		// must not move the pager off page 2.
		activity = open(2);
		((ViewPager.OnPageChangeListener) activity).onPageScrolled(2, 0f, 0);
		assertEquals(2, currentItem(activity));
	}

	@Test
	public void optionsMenuHasCaptionsWallpaperAndShare() throws Exception {
		MivorioActivity activity = open(0);
		MenuBuilder menu = new MenuBuilder(activity);
		// A fresh MenuBuilder shows what onCreateOptionsMenu adds, without going through the
		// action bar.
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		// Share is checked for an icon; the other two items only for being present.
		assertNotNull(menu.findItem(R.id.share).getIcon());
	}

	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception {
		MivorioActivity activity = open(0);
		// One tap hides the caption on every created page, the selected one and its neighbour
		// alike.
		shadowOf(activity).clickMenuItem(R.id.captions);
		StartApp.idle();
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.photo_caption).getVisibility());
		assertEquals(View.GONE, page(activity, 1).findViewById(R.id.photo_caption).getVisibility());

		// After recreation the pages come back from saved state, so the hidden caption must be
		// restored from the fragment arguments.
		controller.recreate();
		StartApp.idle();
		activity = controller.get();
		assertEquals(View.GONE, page(activity, 0).findViewById(R.id.photo_caption).getVisibility());
		// The caption showing again after one tap means the screen's own toggle also came back as
		// hidden.
		shadowOf(activity).clickMenuItem(R.id.captions);
		StartApp.idle();
		assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.photo_caption).getVisibility());
	}

	@Test
	public void longPressOnThePhotoOffersWallpaperAndShare() throws Exception {
		MivorioActivity activity = open(0);
		// performLongClick returning true shows that the photo view is registered for the context
		// menu.
		assertTrue(page(activity, 0).findViewById(R.id.photo).performLongClick());
		// Set as wallpaper must come before Share.
		assertEquals("[Set as wallpaper][Share]", contextMenuItems());
	}

	@Test
	public void shareStartsAChooserWithTheCopiedPhoto() throws Exception {
		MivorioActivity activity = open(1);
		shadowOf(activity).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The URI belongs to the app's FileProvider authority, the package name plus ".provider",
		// and its bytes must equal the asset.
		assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
		assertArrayEquals(asset(1), read(activity.getContentResolver().openInputStream(uri)));

		// A copy that cannot be written starts nothing.
		File files = activity.getFilesDir();
		for (File file : files.listFiles()) {
			file.delete();
		}
		// Replacing the files dir with a plain file makes the copy impossible to write.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.share);
		// After the failed copy no chooser is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void setAsWallpaperAsksForStorageThenExportsThePhotoForTheSetAsChooser() throws Exception {
		MivorioActivity activity = open(1);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// Request code 2 is the one the results below must carry.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// Drains any started activity, so the next check sees only what follows the denial.
		shadowOf(activity).getNextStartedActivity();
		// A denial starts nothing.
		activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Granting in the shadow as well as in the result array makes the screen's own permission
		// checks pass.
		shadowOf(activity.getApplication()).grantPermissions(STORAGE);
		activity.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The attach data points into the media store, whose authority is "media", and the
		// exported file is written to the Pictures folder checked below.
		assertEquals("media", attach.getData().getAuthority());
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Saludos y más...");
		assertArrayEquals(asset(1), read(new java.io.FileInputStream(new File(folder, "wallpaper.jpg"))));

		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// A second export writes wallpaper1.jpg next to wallpaper.jpg.
		assertTrue(new File(folder, "wallpaper1.jpg").exists());
		// Drains the chooser from the second export.
		shadowOf(activity).getNextStartedActivity();

		// An export that cannot be written is told as a failure, and no chooser opens.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		// Turning the folder into a plain file makes the export fail.
		assertTrue(folder.delete() && folder.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRationaleDialogAsksBeforeTheRequest() throws Exception {
		MivorioActivity activity = open(0);
		// When a rationale is due, the screen first shows the file_save_permission_request dialog
		// and requests nothing yet.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertNull(shadowOf(activity).getLastRequestedPermission());
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button then makes the same request, with code 2.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartApp.idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withoutASetAsTargetTheWallpaperPickerOrTheWallpaperManagerSetsIt() throws Exception {
		// checkActivities makes startActivity fail for intents that nothing resolves, and no Set
		// As target or picker is registered, so the WallpaperManager receives the bitmap.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		MivorioActivity activity = open(0);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		// The success toast appears only after the system's wallpaper-changed broadcast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		StartApp.idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "wallpaper.picker";
		picker.activityInfo.name = "Picker";
		// Once a picker resolves ACTION_SET_WALLPAPER, hasFallbackHandler is true and the picker
		// is launched instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aDeviceWithoutWallpaperSupportShowsNoWallpaperItems() throws Exception {
		// Unsupported wallpaper makes DeviceFeatures.isWallpaperUnsupported true on Android N and
		// later, so both menus drop the wallpaper item.
		shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
		MivorioActivity activity = open(0);
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.set_as_wallpaper));
		page(activity, 0).findViewById(R.id.photo).performLongClick();
		assertEquals("[Share]", contextMenuItems());
	}
}
