/*
 * Shows one article: header fields come from the launching Intent, and the article page is fetched
 * on a worker thread, trimmed with Jsoup to the inner HTML of the "gg-main" element, and posted
 * through handler to the UI thread, which loads it into the WebView. Every failure path posts an
 * ERROR message that reveals the reload panel, and touching the main layout while that panel is
 * visible starts the fetch again. A popup menu offers refresh, share, favourite and text size.
 * Favourites live in the "NewShare" preferences keyed by the article id.
 */
package com.raldator.jiajufengshui.newsbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.raldator.jiajiufengshui.R;

import java.lang.reflect.Field;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class News_Detail extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Marker in arg1 that sends a message to the error branch; success messages leave arg1 at 0
	 * and carry the HTML in obj.
	 */
	private static final int ERROR = 23425;

	/**
	 * Replaced in onCreate before getDetail first runs, so messages from the worker thread reach
	 * the custom handleMessage.
	 */
	public Handler handler = new Handler();

	private Document doc = null;
	private RelativeLayout relaod;
	private ImageView img_back, img_set;
	private TextView detail_title, detail_date, detail_author,
			datail_title_kind;

	private WebView webview;
	/**
	 * Used both in the fetch URL and as the preferences key for the favourite entry.
	 */
	private int id = 0;
	private Message msg = null;

	boolean isImageFlage = false;
	private PopupWindow pop;
	private View menuView;
	private TextView tv_shoucang;

	/**
	 * Kept so onPageFinished and the text size dialog can change the settings later.
	 */
	private WebSettings setting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail);
		initView();
		webViewSettings();
		getData();
		// Created on the UI thread, so handleMessage runs there and may touch views. Repeated
		// error messages leave the same state: dialog dismissed, reload panel visible.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg1) {
				if (msg1.arg1 == ERROR) {
					dialog.dismiss();
					if (relaod.getVisibility() == View.GONE) {
						relaod.setVisibility(View.VISIBLE);
					}
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (relaod.getVisibility() == View.VISIBLE) {
						relaod.setVisibility(View.GONE);
					}
					String html = msg1.obj.toString();
					// The article URL is the base URL, so relative image and link paths in the
					// trimmed HTML resolve against the site.
					webview.loadDataWithBaseURL("http://articles.example/index.php?r=Article/view&id=" + id,
							html, "text/html", "utf-8", null);
					super.handleMessage(msg1);
				}				
			}
		};
		getDetail();
		// The progress dialog covers the background fetch; handleMessage dismisses it on success
		// or error.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在努力加载....");
		dialog.show();
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				// Network images were blocked in webViewSettings, so the text renders first;
				// unblocking here then loads the images.
				setting.setBlockNetworkImage(false);
			}
		});

	}

	private ProgressDialog dialog;

	@Override
	public void onClick(View v) {
		// Serves both the activity's own views and the popup rows; the rows live in menuView, so
		// they are matched by id.
		if (v == img_back) {
			isImageFlage = true;
			finish();
			overridePendingTransition(R.anim.config_item_up,
					R.anim.config_item_down);
		}
		if (v == img_set) {

			isImageFlage = true;
			popMenu(menuView, img_set);
		}
		if (v.getId() == R.id.pop_share) {
			checkPopisShow();
			String title = detail_title.getText().toString();
			// A blank title falls back to a fixed title so the share text is never empty.
			if (detail_title.getText().toString().trim().length() == 0) {
				title = "卧室的色彩风水";
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "分享一篇居家风水文章，"
					+ title
					+ "，这篇文章来自手机App居家好风水，里面的内容很全很好，推荐给你们！");
			startActivity(Intent.createChooser(intent, getTitle()));
		}
		if (v.getId() == R.id.pop_shoucang) {
			checkPopisShow();
			// popMenu sets this label from the preferences, so "收藏" means not yet saved. For id 42
			// the key is "42" and the value is "<title>,42".
			if (tv_shoucang.getText().equals("收藏")) {
				SharedPreferences share = getSharedPreferences("NewShare",
						MODE_PRIVATE);
				share.edit().putString(id + "", detail_title.getText().toString() + "," + id)
						.commit();
				Toast.makeText(this, "收藏成功", 1000).show();
			} else {
				SharedPreferences share = getSharedPreferences("NewShare",
						MODE_PRIVATE);
				share.edit().remove(id + "").commit();
			}
		}
		if (v.getId() == R.id.pop_textsize) {
			checkPopisShow();
			// Order matches the cases in alertTextSize: index 0 is largest, index 4 is smallest.
			String[] textsizes = new String[] { "特大号字", "大号字", "中号字", "小号字",
					"特小号字" };
			alertTextSize(this, textsizes);
		}
		if (v.getId() == R.id.pop_shuaxin) {
			checkPopisShow();
			// Refresh reruns the full fetch and shows a new progress dialog.
			getDetail();
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在努力加载....");
			dialog.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key toggles the same popup as img_set; the event still goes on to super.
			popMenu(menuView, img_set);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getData() {
		Intent intent = getIntent();
		// Defaults to 1 when the extra is absent.
		id = intent.getIntExtra("id", 1);
		// A missing extra concatenates as the text "null" rather than throwing.
		String title = intent.getStringExtra("title") + "";
		String date = intent.getStringExtra("date") + "";
		String author = intent.getStringExtra("author");
		String title_kind = intent.getStringExtra("title_kind") + "";
		Log.e("titlekind", title_kind);
		detail_author.setText(author + "");
		detail_date.setText(date);
		detail_title.setText(title);
		datail_title_kind.setText(title_kind);
	}

	/**
	 * Uses reflection to put a ZoomButtonsController with hidden zoom controls into WebView's
	 * private field, so pinch zoom stays on without on-screen buttons. If the field does not
	 * exist, the exception is printed and the WebView is left as it was.
	 */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	private void webViewSettings() {
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setBackgroundResource(R.drawable.news_detail_bg);
		setting = webview.getSettings();
		setting.setLoadsImagesAutomatically(true);
		// Built-in zoom is enabled together with setZoomControlGone, which hides the buttons.
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setZoomControlGone(webview);
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setBlockNetworkImage(true);
	}

	private void getDetail() {
		// doc is written from this worker thread. An exception while fetching or parsing sets doc
		// to null and sends a failure, and the null check below then sends another. getHtmlByUrl
		// may already have sent one too.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					doc = Jsoup.parse(getHtmlByUrl("http://articles.example/index.php?r=Article/view&id=" + id));
				} catch (Exception e) {
					e.printStackTrace();
					doc = null;
					sendFailMessage();
				}
				if (doc != null && doc.getElementById("gg-main") != null) {
					// Anchors lose their href so taps inside the WebView do not navigate, and
					// script elements are dropped before extraction.
					Elements hrefs = doc.getElementsByTag("a");
					for (Element element : hrefs) {
						element.removeAttr("href");
					}
					Elements sr = doc.select("script ");
					if (sr != null) {
						sr.remove();
					}
					Element content1 = doc.getElementById("gg-main");
					// Named sections inside gg-main are removed, so only the article body is kept.
					content1.getElementsByClass("gg-right").remove();
					content1.getElementsByClass("scroll fsxq-div").remove();
					content1.getElementsByClass("prev").remove();
					content1.getElementsByClass("next").remove();
					content1.getElementsByClass("ggxx-zi").remove();
					content1.getElementsByClass("gg-top").remove();

					// The h1 inside ggxx-wz is removed; the title TextView already shows the title
					// from the Intent.
					content1.getElementsByClass("ggxx-wz").select("h1")
							.remove();

					String html = content1.html();
					Message msg = new Message();
					msg.obj = html;
					handler.sendMessage(msg);

				} else {
					Log.e("访问不给力啊", "访问实在是不给力");
					sendFailMessage();
				}

			}
		}).start();

	}

	/**
	 * Returns the body text only on HTTP 200 with an entity, and null otherwise. A non-200 status
	 * or an exception also posts a failure message from here. Each call builds its own client with
	 * a 5000 ms connection timeout and shuts its connection manager down in finally.
	 */
	public String getHtmlByUrl(String url) {
		String temp = null;
		HttpClient hClient = new DefaultHttpClient();
		HttpGet hGet = new HttpGet(url);
		hClient.getParams().setParameter("http.connection.timeout", 5000);
		try {
			HttpResponse responce = hClient.execute(hGet);
			if (responce.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = responce.getEntity();
				if (entity != null) {
					temp = EntityUtils.toString(entity);
				}
			} else {
				sendFailMessage();
			}
		} catch (Exception e) {
			sendFailMessage();
			e.printStackTrace();
		} finally {
			hClient.getConnectionManager().shutdown();
		}
		return temp;
	}

	// 加载失败时发送错误消息告诉用户
	private void sendFailMessage() {
		Log.e("发送错误消息", "sdsad");
		Message msg = new Message();
		// obj stays null; handleMessage reads obj only in the success branch.
		msg.arg1 = ERROR;
		handler.sendMessage(msg);
	}

	/**
	 * The popup rows are inflated once into menuView, and every PopupWindow that popMenu creates
	 * reuses them. This activity is the click and touch listener for each row.
	 */
	private void initView() {
		relaod = (RelativeLayout) findViewById(R.id.detail_reload);
		detail_author = (TextView) findViewById(R.id.detail_author);
		detail_date = (TextView) findViewById(R.id.detail_date);
		detail_title = (TextView) findViewById(R.id.detail_title);
		img_back = (ImageView) findViewById(R.id.news_detail_back);
		img_set = (ImageView) findViewById(R.id.news_detail_shuaxin);
		webview = (WebView) findViewById(R.id.news_detail_webview);
		datail_title_kind = (TextView) findViewById(R.id.news_detail_kind);
		img_set.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_back.setOnTouchListener(this);
		menuView = LayoutInflater.from(this).inflate(
				R.layout.news_detail_pop_menu, null);
		RelativeLayout rela_shuaxin = (RelativeLayout) menuView
				.findViewById(R.id.pop_shuaxin);
		RelativeLayout rela_share = (RelativeLayout) menuView
				.findViewById(R.id.pop_share);
		RelativeLayout rela_shoucang = (RelativeLayout) menuView
				.findViewById(R.id.pop_shoucang);
		RelativeLayout rela_textsize = (RelativeLayout) menuView
				.findViewById(R.id.pop_textsize);
		tv_shoucang = (TextView) menuView.findViewById(R.id.pop_shoucangtext);
		rela_share.setOnClickListener(this);
		rela_shoucang.setOnClickListener(this);
		rela_textsize.setOnClickListener(this);
		rela_shuaxin.setOnClickListener(this);
		rela_share.setOnTouchListener(this);
		rela_shoucang.setOnTouchListener(this);
		rela_textsize.setOnTouchListener(this);
		rela_shuaxin.setOnTouchListener(this);
		LinearLayout line1 = (LinearLayout) findViewById(R.id.detail_mainpingmu);
		// A tap while the reload panel is visible and no dialog is showing retries the fetch; a
		// tap while the dialog is showing dismisses it. Returning false lets the touch reach child
		// views.
		line1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (relaod.getVisibility() == View.VISIBLE
						&& !dialog.isShowing()) {
					Log.e("触摸加载", "dialog没有showing");
					dialog = new ProgressDialog(News_Detail.this);
					dialog.setMessage("正在努力加载....");
					dialog.show();
					getDetail();
				} else if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Toggles the popup: with no window it creates one and shows it; when showing it dismisses it
	 * and drops it; when it exists but is hidden it recreates it. Each call refreshes the
	 * favourite label from the preferences.
	 */
	public void popMenu(View menuview, View view) {
		if (pop == null) {
			// The window is 150 by 300 pixels and appears 80 pixels left of the anchor.
			pop = new PopupWindow(menuview, 150, 300, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(true);
			pop.showAsDropDown(view, -80, 0);
			pop.update();
		} else if (pop.isShowing()) {
			pop.dismiss();
			pop = null;
		} else {
			pop = null;
			pop = new PopupWindow(menuview, 150, 300, true);
			pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pop.setOutsideTouchable(false);
			pop.showAsDropDown(view, -80, 0);
			pop.update();
		}
		SharedPreferences share = getSharedPreferences("NewShare",
				Activity.MODE_PRIVATE);
		String value = share.getString(id + "", "");
		// The empty default means no favourite is stored under this id.
		if (value.equalsIgnoreCase("")) {
			tv_shoucang.setText("收藏");
		} else {
			tv_shoucang.setText("取消收藏");
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Swaps the row background on press and release. Returning false lets the click still
		// fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPopImgbg(v, R.drawable.dtatil_pop_pressbg);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			setPopImgbg(v, R.drawable.detail_pop_normalbg);
		}
		return false;
	}

	private void setPopImgbg(View v, int img) {
		// Only the four popup rows change; img_back also sends touches here, but it matches no
		// case.
		switch (v.getId()) {
		case R.id.pop_shuaxin:
		case R.id.pop_share:
		case R.id.pop_shoucang:
		case R.id.pop_textsize:
			v.setBackgroundResource(img);
			break;
		}
	}

	private void alertTextSize(Context context, String[] textsizes) {
		new AlertDialog.Builder(context)
				.setTitle("选择字体")
				.setItems(textsizes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index of the tapped item in textsizes.
								switch (which) {
								case 0:
									setting.setTextSize(WebSettings.TextSize.LARGEST);
									break;
								case 1:
									setting.setTextSize(WebSettings.TextSize.LARGER);
									break;
								case 2:
									setting.setTextSize(WebSettings.TextSize.NORMAL);
									break;
								case 3:
									setting.setTextSize(WebSettings.TextSize.SMALLER);
									break;
								case 4:
									setting.setTextSize(WebSettings.TextSize.SMALLEST);
									break;
								default:
									break;
								}
							}
						}).show();

	}

	/**
	 * Dismisses the popup before an action but keeps pop, so the next popMenu call takes the
	 * recreate branch.
	 */
	private void checkPopisShow() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}
}
