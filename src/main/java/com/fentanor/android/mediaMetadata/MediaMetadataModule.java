/*
 * React Native module that gives JavaScript metadata for a local photo or video. Photos go through
 * RealPathUtil and ExifExtractor to build an EXIF map, and videos through MediaMetadataRetriever
 * for the recorded date. Both calls strip the file scheme, add the uri as passed under path, and
 * reject with code 1 on failure.
 */
package com.fentanor.android.mediaMetadata;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.fentanor.android.utils.ExifExtractor;
import com.fentanor.android.utils.RealPathUtil;

import java.io.File;
import java.io.IOException;

public class MediaMetadataModule extends ReactContextBaseJavaModule {

	public MediaMetadataModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return "MediaMetadata";
	}

	private WritableMap getExifMap(String uri) throws Exception {

		File file = new File(uri.replace("file://", "/"));
		Uri fileUri = Uri.fromFile(file);
		String filePath = RealPathUtil.getRealPathFromURI(getReactApplicationContext(), fileUri);

		return ExifExtractor.extract(filePath);
	}

	@ReactMethod
	public void getForPhoto(String uri, Promise promise) {
		try {
			WritableMap metadata = this.getExifMap(uri);
			metadata.putString("path", uri);
			promise.resolve(metadata);
		} catch (Exception e) {
			e.printStackTrace();
			promise.reject("1", e.getMessage());
		}
	}

	@ReactMethod
	public void getForVideo(String uri, Promise promise) {
		WritableMap metadataMap = Arguments.createMap();

		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		try {
			metaRetriever.setDataSource(uri.replace("file://", "/"));
			// extractMetadata returns null when the container holds no date, so createdAt can
			// resolve as null.
			String creationDate = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

			metadataMap.putString("path", uri);
			metadataMap.putString("createdAt", creationDate);

			promise.resolve(metadataMap);
		} catch (RuntimeException e) {
			// A file the framework cannot read rejects as getForPhoto does.
			e.printStackTrace();
			promise.reject("1", e.getMessage());
		} finally {
			try {
				// This runs in finally so the retriever's native resources are freed on success
				// and failure alike. release declares IOException, which is why it has its own
				// catch.
				metaRetriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
