/*
 * Sends the user's feedback text to a server on a background thread and reports the outcome with a
 * toast. The worker puts 1 in arg1 when the server answers "true" and 0 otherwise, then posts the
 * message to handler, which shows the toast on the main thread.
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
import com.raldator.jiajufengshui.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YjfkActivity extends Activity implements View.OnClickListener
{
	private ImageView	img_cancle, img_send;
	private EditText	edit_text;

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

		// Replaces the default Handler from the field initializer, which runs before onCreate,
		// with one that turns arg1 into a toast.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.arg1 == 0)
				{
					Toast.makeText(YjfkActivity.this, "网络连接出问题或其他原因，发送失败！", 1000).show();

				}
				else if (msg.arg1 == 1)
				{
					Toast.makeText(YjfkActivity.this, "发送成功", 1000).show();

				}
			}
		};

	}

	@Override
	public void onClick(View v)
	{
		if (v == img_cancle)
		{
			finish();
			overridePendingTransition(R.anim.config_item_up, R.anim.config_item_down);
		}
		if (v == img_send)
		{
			// checkEdit returns true when there is content, so false here means the box is blank.
			boolean isEditNull = checkEdit();
			if (!isEditNull)
			{
				Toast.makeText(YjfkActivity.this, "您并没有填写任何内容", 1000).show();
				return;
			}
			else
			{
				Toast.makeText(YjfkActivity.this, "正在发送，请稍后", 1000).show();
				final NetUtil net = new NetUtil();
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						List<NameValuePair> list = new ArrayList<NameValuePair>();
						// The raw text is sent; only the emptiness check trims it.
						list.add(new BasicNameValuePair("content", edit_text.getText().toString()));
						String result = net.sendAndGetData(list, "http://fs.sample-site.example/index.php?r=phone/AddFeedback", null);
						Log.e("result", result);
						Message msg = new Message();
						// Any reply other than "false" or "true" leaves arg1 at its default 0 and
						// is shown as a failure.
						if (result.equals("false"))
						{
							msg.arg1 = 0;
						}
						if (result.equals("true"))
						{
							msg.arg1 = 1;
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	private boolean checkEdit()
	{
		// Whitespace-only text counts as blank, e.g. "  " trims to length 0 and yields false.
		return edit_text.getText().toString().trim().length() == 0 ? false : true;
	}

	public Handler	handler	= new Handler();
}
