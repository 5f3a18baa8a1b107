/*
 * React Native module that reports how much space the app's cache directory takes and empties it.
 * getSize walks the tree recursively and getReadableSize turns the byte total into a string for
 * the promise. deleteContents removes everything below the directory but keeps the directory
 * itself.
 */
package com.fentanor.android.cache;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.text.DecimalFormat;

public class CacheModule extends ReactContextBaseJavaModule {

	private ReactApplicationContext context;

	public CacheModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.context = reactContext;
	}

	@Override
	public String getName() {
		return "Cache";
	}

	@ReactMethod
	public void getSDWebImageCacheSize(Promise promise) {
		promise.resolve(getReadableSize(getSize(context.getCacheDir())));
	}

	@ReactMethod
	public void clearSDWebImageCache(Promise promise) {
		deleteContents(context.getCacheDir());
		promise.resolve(null);
	}

	// delete every file and directory inside a directory; the directory itself stays
	protected void deleteContents(File directory) {
		File[] files = directory.listFiles();
		if(files != null) {
			for(File item: files) {
				// Children go first because File.delete fails on a directory that still holds
				// entries.
				deleteContents(item);
				item.delete();
			}
		}
	}

	// get the size of a file or directory
	protected long getSize(File file) {
		long size=0;
		if(file.isDirectory()) {
			File[] files = file.listFiles();
			if(files != null) {
				for(File item: files) {
					size+=getSize(item);
				}
			}
		}
		else {
			size=file.length();
		}
		return size;
	}

	// make byte readable
	protected String getReadableSize(long size) {
		if(size <= 0) return "Zero KB";
		String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};
		// The power of 1024 comes from the base-1024 logarithm: 1536 bytes gives 1.058, truncated
		// to 1, so 1536/1024 prints as 1.5 KB.
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

}
