/*
 * Stand-in for the Weibo Android SDK, a sign-in service that is not rebuilt here: the called
 * members only. update() posts the status on a thread and reports the result.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class StatusesAPI {

	private static final String UPDATE_URL = "http://api.weibo.com/2/statuses/update.json";
	private final Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void update(final String content, final String lat, final String lon, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String form = "access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8")
							+ "&status=" + URLEncoder.encode(content, "UTF-8")
							+ "&lat=" + URLEncoder.encode(lat, "UTF-8")
							+ "&long=" + URLEncoder.encode(lon, "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(UPDATE_URL).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(form.getBytes("UTF-8"));
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status == 200 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					if (status == 200) {
						listener.onComplete(body.toString("UTF-8"));
					} else {
						listener.onError(new WeiboException(status + " " + body.toString("UTF-8")));
					}
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}).start();
	}
}
