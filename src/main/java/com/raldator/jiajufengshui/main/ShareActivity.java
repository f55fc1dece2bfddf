/*
 * Lets the user post the text in the edit box as a Weibo status. The box is prefilled in onCreate,
 * the send button checks it and starts Weibo authorization, and AuthDialogListener posts the
 * status once a valid token comes back. The post's outcome becomes a message whose arg1 is 1 for
 * success or 2 for failure, sent to handler, which shows the matching toast on the main thread
 * that created it. The cancel button closes the screen with the menu's slide animation.
 */
package com.raldator.jiajufengshui.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldator.jiajiufengshui.R;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends Activity implements View.OnClickListener
{
	private ImageView	img_cancle, img_send;
	private EditText	edit_text;
	private String		token;
	/**
	 * Static, so one token is shared by all instances and replaced on each completed
	 * authorization.
	 */
	public static Oauth2AccessToken	accessToken;
	private Handler					handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yjfk);
		img_cancle = (ImageView) findViewById(R.id.yjfk_cancle);
		img_send = (ImageView) findViewById(R.id.yjfk_send);
		edit_text = (EditText) findViewById(R.id.yjfk_edit);

		img_cancle.setOnClickListener(this);
		img_send.setOnClickListener(this);
		edit_text.setText("房子离不开风水，关注示例网，关注居家好风水，让你了解更多更实用的知识，http://weibo.com/u/1000000001,http://weibo.com/u/1000000002");

		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Only arg1 values 1 and 2 show a toast; any other value passes to the default
				// handling with no message.
				if (msg.arg1 == 1)
				{
					Toast.makeText(ShareActivity.this, "分享成功,感谢您的支持", 1000).show();
				}
				if (msg.arg1 == 2)
				{
					Toast.makeText(ShareActivity.this, "分享失败,请重试", 1000).show();
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v)
	{
		if (v == img_send)
		{
			// Text made only of whitespace counts as empty because it is trimmed first.
			if (edit_text.getText().toString().trim().equalsIgnoreCase(""))
			{
				Toast.makeText(ShareActivity.this, "您还没有填写内容", 1000).show();
				return;
			}
			// The limit is checked on the trimmed text, so 140 characters plus surrounding spaces
			// still pass while 141 characters are rejected.
			if (edit_text.getText().toString().trim().length() > 140)
			{
				Toast.makeText(ShareActivity.this, "内容不能超过140字", 1000).show();
				return;
			}
			Weibo weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://www.sample-site.example");
			// Posting happens only in the listener after authorization succeeds, not here.
			weibo.authorize(this, new AuthDialogListener());
		}
		if (v == img_cancle)
		{
			finish();
			overridePendingTransition(R.anim.config_item_up, R.anim.config_item_down);
		}
	}

	class AuthDialogListener implements WeiboAuthListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			String access = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			token = access;
			accessToken = new Oauth2AccessToken(token, expires_in);
			// An expired or missing token skips both the post and saving the token, with no
			// message to the user.
			if (accessToken.isSessionValid())
			{
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(accessToken.getExpiresTime()));

				StatusesAPI api = new StatusesAPI(accessToken);
				// 调用api接口，发布一条微博信息
				api.update(edit_text.getText().toString().trim(), "90", "90", new RequestListener()
				{

					@Override
					public void onIOException(IOException e)
					{
						Log.e("sads", "发送失败，位置错误");
						// Posting through handler delivers the result to handleMessage on the
						// thread that created it in onCreate.
						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onError(WeiboException e)
					{
						e.printStackTrace();
						Log.e("sds", "发送失败");

						Message msg = new Message();
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onComplete(String response)
					{
						Message msg = new Message();
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
				});

				// Saved right after the post is issued, without waiting for its outcome.
				AccessTokenKeeper.keepAccessToken(ShareActivity.this, accessToken);// 保存access令牌
			}
		}

		@Override
		public void onError(WeiboDialogError e)
		{
			Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(getApplicationContext(), "网络连接失败，请重试！", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
