/*
 * A background service with two modes, picked by a boolean extra. Both modes fetch the same
 * version JSON through NetUtil on a new thread. A check start compares the site's version with the
 * installed versionCode and writes the result to preferences. Any other start downloads the APK at
 * the JSON's url and hands the file to the package installer. Each start runs its own thread and
 * stops itself with its own startId when done.
 */
package com.raldator.jiajufengshui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.raldator.jiajufengshui.util.NetUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 版本更新. Started with EXTRA_CHECK it asks the site for the latest version and stores in prefs
 * "version_boolean" whether it is newer than this one; started without it (after the user
 * confirms in the menu) it downloads the new APK and opens the installer on it.
 */
public class VersionUpdate extends Service {

	public static final String EXTRA_CHECK = "check";
	private static final String VERSION_URL = "http://fs.sample-site.example/index.php?r=phone/GetVersion";
	private static final String APK_FILE = "jiajufengshui.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A null intent leaves check false, so it is handled as a download start.
		final boolean check = intent != null && intent.getBooleanExtra(EXTRA_CHECK, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String str = new NetUtil().sendAndGetData(new ArrayList<NameValuePair>(), VERSION_URL, null);
					// NetUtil returns the literal "false" on any failure, so only a real body is
					// parsed; a malformed body throws from JSONObject and lands in the catch
					// below.
					if (!str.equals("false")) {
						JSONObject json = new JSONObject(str);
						if (check) {
							// Example: site version 2 against installed versionCode 1 stores true;
							// equal versions store false, and the menu's version row reads this
							// flag to choose its message.
							int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
							getSharedPreferences("version_boolean", Context.MODE_WORLD_READABLE).edit()
									.putBoolean("version_boolean", json.getInt("version") > current).commit();
						} else {
							download(json.getString("url"));
						}
					}
				} catch (Exception e) {
					Log.e("VersionUpdate", "版本更新失败", e);
				}
				// Reached after success and failure alike, because the catch swallows every
				// exception; passing startId means an older start that finishes does not stop a
				// newer one still running.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not restarted, and a pending check or download
		// is lost.
		return START_NOT_STICKY;
	}

	private void download(String url) throws Exception {
		HttpClient hClient = new DefaultHttpClient();
		try {
			HttpResponse response = hClient.execute(new HttpGet(url));
			// A non-200 answer returns quietly, with no file written and no installer opened;
			// network errors throw out to the catch in onStartCommand.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return;
			}
			// The file lands in the app's files directory under one fixed name, replacing any
			// earlier download.
			FileOutputStream out = openFileOutput(APK_FILE, Context.MODE_WORLD_READABLE);
			try {
				response.getEntity().writeTo(out);
			} finally {
				out.close();
			}
		} finally {
			// Runs even when the request or the write fails, so the connection is released before
			// any exception reaches the caller.
			hClient.getConnectionManager().shutdown();
		}
		// Reached only after the whole body was written; FLAG_ACTIVITY_NEW_TASK is needed because
		// a Service has no activity task to start into.
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(getFileStreamPath(APK_FILE)), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
