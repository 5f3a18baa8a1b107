package com.fentanor.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

/**
 * The file path behind a URI: a file:// URI's own path, or the data column that the content
 * provider of a content:// URI gives. Throws when no file stands behind the URI.
 */
public class RealPathUtil {

	public static String getRealPathFromURI(final Context context, final Uri uri) throws Exception {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = {MediaStore.MediaColumns.DATA};
			try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					if (index >= 0 && cursor.getString(index) != null) {
						return cursor.getString(index);
					}
				}
			} catch (IllegalArgumentException e) {
				// The provider has no data column.
			}
		}
		throw new FileNotFoundException("No file path for " + uri);
	}
}
