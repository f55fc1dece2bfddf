/*
 * Stand-in for the Weibo Android SDK, a sign-in service that is not rebuilt here: the called
 * members only.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

	public WeiboDialogError(String message) {
		super(message);
	}
}
