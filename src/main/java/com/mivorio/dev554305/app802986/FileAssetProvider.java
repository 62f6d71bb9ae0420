/*
 * Serves assets packed in the APK through content URIs: the URI path, minus its leading slash,
 * names the asset opened through the AssetManager stored by onCreate. openAssetFile and
 * openTypedAssetFile both return that asset's descriptor or throw FileNotFoundException with a
 * localized message, while query describes the same asset as one cursor row. insert, update and
 * delete change nothing. onCreate must run before the other methods, since they read the assets
 * field it sets.
 */
package com.mivorio.dev554305.app802986;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * Provides access to files included as assets within the APK.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getAppResources().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG whatever the asset holds; query uses the same fixed type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For a path of /images/a.jpg this yields images/a.jpg, the asset-relative name openFd
        // expects.
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd only succeeds for assets stored uncompressed; an IOException from a
                // compressed or absent asset falls through to the FileNotFoundException below.
                return assets.openFd(path);
            } catch (IOException ignore) {

            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                return assets.openFd(path);
            } catch (IOException ignore) {

            }
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays zero when the asset can't be opened or is empty, which later drops the SIZE column
        // rather than reporting 0.
        long fileSize = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                AssetFileDescriptor fileDescriptor = assets.openFd(path);
                if (fileDescriptor != null) {
                    fileSize = fileDescriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed
                        // straight away.
                        fileDescriptor.close();
                    } catch (IOException ignore) {

                    }
                }
            } catch (IOException ignore) {

            }
        }

        final String[] columns;
        if (fileSize == 0) {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        } else {
            columns = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        if (fileSize == 0) {
            // DISPLAY_NAME and DATA both get the last path segment, e.g. a.jpg for images/a.jpg,
            // with no size column.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
