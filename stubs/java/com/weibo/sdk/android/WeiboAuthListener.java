/*
 * Stand-in for the Weibo Android SDK, a sign-in service that is not rebuilt here: the called
 * members only.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {

	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
