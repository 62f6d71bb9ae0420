/*
 * Robolectric tests of FileAssetProvider reached through the content resolver under the authority
 * that uri builds. One test checks the provider's name, size and type columns, its getType, and
 * the bytes from both open calls against the asset read straight from the APK. The other test
 * checks that a missing asset has no size column and that opening it throws FileNotFoundException
 * naming the URI.
 */
package com.mivorio.dev554305.app802986;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * FileAssetProvider, as the manifest declares it, serving the APK's assets.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	private static final String PHOTO = "Gallery154625/gallery_2/forest.jpg";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	private static Uri uri(String path) {
		// The part after the authority is the asset path, for example
		// Gallery154625/gallery_2/forest.jpg.
		return Uri.parse("content://com.mivorio.dev554305.app802986.assets/" + path);
	}

	private static byte[] read(AssetFileDescriptor descriptor) throws Exception {
		// The stream from createInputStream closes the descriptor along with itself, so nothing is
		// left open after reading.
		try (InputStream in = descriptor.createInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void servesAnAssetsNameSizeTypeAndBytes() throws Exception {
		byte[] photo;
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTO)) {
			photo = in.readAllBytes();
		}
		try (Cursor cursor = resolver.query(uri(PHOTO), null, null, null, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("forest.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			// The type is read by index, so it must be the cursor's third column.
			assertEquals("image/jpeg", cursor.getString(2));
		}
		assertEquals("image/jpeg", resolver.getType(uri(PHOTO)));
		assertArrayEquals(photo, read(resolver.openAssetFileDescriptor(uri(PHOTO), "r")));
		assertArrayEquals(photo, read(resolver.openTypedAssetFileDescriptor(uri(PHOTO), "image/*", null)));
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened() throws Exception {
		try (Cursor cursor = resolver.query(uri("missing.jpg"), null, null, null, null)) {
			// -1 means the cursor for a missing asset has no size column at all, rather than a
			// zero size.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
		try {
			resolver.openAssetFileDescriptor(uri("missing.jpg"), "r");
			fail();
		} catch (FileNotFoundException e) {
			// The message must name the full content URI.
			assertEquals("Unable to open file " + uri("missing.jpg"), e.getMessage());
		}
	}
}
