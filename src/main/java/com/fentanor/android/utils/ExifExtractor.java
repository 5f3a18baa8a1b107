package com.fentanor.android.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Reads a photo's EXIF attributes into a map: every tag ExifInterface names that the photo holds,
 * under the tag's name, and its GPS position as Latitude, Longitude and Altitude.
 */
public class ExifExtractor {

	public static WritableMap extract(String path) throws Exception {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		// A file that decodes to no image has no photo metadata to read.
		if (bounds.outMimeType == null) {
			throw new IOException("Not an image: " + path);
		}
		return toMap(new ExifInterface(path));
	}

	public static WritableMap extract(Context context, Uri uri) throws Exception {
		try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
			if (stream == null) {
				throw new IOException("Cannot open " + uri);
			}
			return toMap(new ExifInterface(stream));
		}
	}

	private static WritableMap toMap(ExifInterface exif) throws IllegalAccessException {
		WritableMap exifMap = Arguments.createMap();
		for (Field field : ExifInterface.class.getFields()) {
			if (field.getName().startsWith("TAG_") && field.getType() == String.class) {
				String tag = (String) field.get(null);
				String value = exif.getAttribute(tag);
				if (value != null) {
					exifMap.putString(tag, value);
				}
			}
		}

		double[] latLong = exif.getLatLong();
		if (latLong != null) {
			exifMap.putDouble("Latitude", latLong[0]);
			exifMap.putDouble("Longitude", latLong[1]);
			exifMap.putDouble("Altitude", exif.getAltitude(0));
		}
		return exifMap;
	}
}
