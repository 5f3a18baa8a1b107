/*
 * React Native module that gives the JavaScript side the auth token kept in an app-private
 * SharedPreferences file. get reads the token on each call and resolves a map holding it under
 * authId.
 */
package com.fentanor.android.legacySettings;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class SnapsLegacySettingsModule extends ReactContextBaseJavaModule {

	public final static String PREFERENCES_NAME = "23snaps.preferences";

	public final static String SETTINGS_AUTH_TOKEN = "logininfo.auth.token";

	private ReactApplicationContext reactContext;
	
	public SnapsLegacySettingsModule(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@Override
	public String getName() {
		return "SnapsLegacySettings";
	}

	@ReactMethod
	public void get(Promise promise) {
		WritableMap settingsMap = Arguments.createMap();
		// When the key was never stored, getString returns the null default, so authId resolves as
		// null and the promise does not reject.
		settingsMap.putString(
			"authId",
			getSharedPreferences(reactContext).getString(
				SnapsLegacySettingsModule.SETTINGS_AUTH_TOKEN, null));
			
		promise.resolve(settingsMap);
	}

	/**
	 * Opens the file named by PREFERENCES_NAME in MODE_PRIVATE, so only this app can read or write
	 * it.
	 */
	public SharedPreferences getSharedPreferences(Context ctx) {
    	return ctx.getSharedPreferences(
				SnapsLegacySettingsModule.PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
