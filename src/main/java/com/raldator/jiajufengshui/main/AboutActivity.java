/*
 * Shows the about screen without a title bar and, on creation, requests the first page of articles
 * for sort id 1 on a background thread, logging the server's reply. Pressing back closes the
 * screen with a slide animation.
 */
package com.raldator.jiajufengshui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		// The request runs on its own thread, so the layout is shown before any reply arrives.
		getServerData();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// finish runs on key-down, and the transition override must follow finish to replace
			// the default exit animation; the event is still passed to the superclass below.
			finish();
			overridePendingTransition(R.anim.config_item_up,
					R.anim.config_item_down);
		}
		return super.dispatchKeyEvent(event);
	}

	// -----------------获取网络数据----------------
	public void getServerData() {
		Log.e("开始获取数据", "gogogo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> array = new ArrayList<NameValuePair>();
				BasicNameValuePair sortstring = new BasicNameValuePair(
						"sort_id", "1");
				BasicNameValuePair pagestring = new BasicNameValuePair("page",
						"1");
				array.add(sortstring);
				array.add(pagestring);
				NetUtil netutil = new NetUtil();
				String str = netutil
						.sendAndGetData(array,
								"http://api.sample-site.example/index.php?r=article/GetArticleAll",
								null);
				Message msg = new Message();
				msg.obj = str;
				Log.e("String str", str);
			}
		}).start();
	}
}
