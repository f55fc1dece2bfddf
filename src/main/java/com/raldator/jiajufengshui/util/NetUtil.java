/*
 * Makes one blocking HTTP POST per call with a fresh client each time, so calls must run off the
 * UI thread. Every failure folds into the string "false", which callers compare against instead of
 * catching.
 */
package com.raldator.jiajufengshui.util;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetUtil {

	/**
	 * POSTs the params form-encoded (UTF-8) to url. Returns the body on 200 and "false" on any
	 * other status or failure, never null. The list is not used.
	 */
	public String sendAndGetData(List<NameValuePair> params, String url,
			NListView list) {
		String result = "false";
		HttpClient hClient = new DefaultHttpClient();
		// This bounds only the connect phase at 5000 ms; no read limit is set here.
		hClient.getParams().setParameter("http.connection.timeout", 5000);
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = hClient.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// A body that is itself the text false cannot be told apart from a failure.
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			Log.e("NetUtil", "请求失败 " + url, e);
		} finally {
			// Runs on every path, since each call owns its client.
			hClient.getConnectionManager().shutdown();
		}
		return result;
	}
}
