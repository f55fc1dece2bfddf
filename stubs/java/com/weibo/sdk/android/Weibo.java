/*
 * Stand-in for the Weibo Android SDK, a sign-in service that is not rebuilt here: the called
 * members only. authorize() signs in at once with a fresh token.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {

	private static final String EXPIRES_IN = "86400";
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}
}
