/*
 * Stand-in for the Weibo Android SDK, a sign-in service that is not rebuilt here: the called
 * members only.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
