/*
 * Lists the article titles of one feng shui category and opens an article when a row is tapped.
 * Worker threads post sort_id and page to the article endpoint through NetUtil and hand the raw
 * reply to the main-thread handler as Message.obj. The handler parses the JSON, appends NewsBase
 * items to arraylist, rebuilds the adapter and scrolls to the start of the newest page. pages
 * holds the page number from the last parsed reply, and pull-up loading asks for the page after
 * it. The instance is retained across configuration changes, so arraylist survives a recreated
 * view.
 */
package com.raldator.jiajufengshui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.newsbase.NewsBase;
import com.raldator.jiajufengshui.newsbase.News_Detail;
import com.raldator.jiajufengshui.util.Const;
import com.raldator.jiajufengshui.util.JsonCommenData;
import com.raldator.jiajufengshui.util.NListView;
import com.raldator.jiajufengshui.util.NetUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 具体风水内容的显示
 * 
 */
@SuppressLint("ValidFragment")
public class ContentFragment extends Fragment {

	private NListView list;
	private ImageView wifi;
	private TextView wifi_text;
	private ProgressBar progress;
	private List<NewsBase> arraylist;
	/**
	 * Category number sent as sort_id; values 1 to 12 also pick the tab title in sendTitle.
	 */
	private int sortid = 0;
	public Handler handler;
	/**
	 * Page number as text, replaced by each successful reply's data.page; it must stay parseable
	 * as an integer because onLoadMore and the scroll step both parse it.
	 */
	private String pages = "1";
	private ArrayList<JsonCommenData> jsonarraylist = new ArrayList<JsonCommenData>();
	private AsyncHttpClient client = new AsyncHttpClient(); // 异步http请求

	@SuppressLint("ValidFragment")
	public ContentFragment(ArrayList<NewsBase> newsList,
			ArrayList<JsonCommenData> jsonList, int sortid) {
		arraylist = newsList;
		jsonarraylist = jsonList;
		this.sortid = sortid;
		// arraylist ends up as a new empty list here, so the first onCreateView after construction
		// finds no items and fetches page 1.
		arraylist = new ArrayList<NewsBase>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps arraylist and pages when the activity is recreated, so
		// onCreateView can reuse loaded items instead of fetching again.
		this.setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news, null);
		list = (NListView) view.findViewById(R.id.newslist);
		list.setPullLoadEnable(true);
		wifi = (ImageView) view.findViewById(R.id.wifi);
		wifi_text = (TextView) view.findViewById(R.id.wifi_text);
		progress = (ProgressBar) view.findViewById(R.id.news_progress);
		list.setDividerHeight(5);
		// The handler is built here on the main thread, so parsed results update views on that
		// thread; it must exist before getServerData runs below, because the worker thread sends
		// to it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.e("msg.obj.toString", "" + msg.obj.toString());
				// A reply of the text false is treated as a failure; the no-network image and text
				// appear only when nothing has loaded yet, and otherwise the current list stays as
				// it is.
				if (msg.obj.toString().equals("false")) {
					if (arraylist.size() == 0) {
						progress.setVisibility(View.GONE);
						wifi.setVisibility(View.VISIBLE);
						wifi_text.setVisibility(View.VISIBLE);
						Log.e("加载数据失败", "1````");
					}
				} else {
					if (wifi.getVisibility() == View.VISIBLE) {
						wifi.setVisibility(View.GONE);
						wifi_text.setVisibility(View.GONE);
					}
					if (progress.getVisibility() == View.VISIBLE) {
						progress.setVisibility(View.GONE);
					}

					try {
						list.setVisibility(View.VISIBLE);
						JSONObject jsonobject = new JSONObject(msg.obj
								.toString());
						jsonobject.getString("status");
						String message = jsonobject.getString("message");
						String data = jsonobject.getString("data");
						// A message of false is read as the end of the list: a short toast
						// appears, and the return skips the adapter reset and scroll below.
						if (message.equals("false")) {
							Toast.makeText(getActivity(), "没有更多内容了", Toast.LENGTH_SHORT)
									.show();
							return;
						} else {
							JSONObject dataobject = new JSONObject(data);
							String datas = dataobject.getString("datas");
							// pages takes the server's page number before the items are read, so
							// later load-more requests count on from it.
							pages = dataobject.getString("page");
							JSONArray jsonArray = (JSONArray) new JSONTokener(
									datas).nextValue();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								int id = json.getInt("id");
								String title = json.getString("title");
								String author = json.getString("user_name");
								// Each element must carry id, title, user_name and created_at; a
								// missing key throws JSONException, which keeps the items added
								// before it and skips the rest.
								String date = json.getString("created_at");
								NewsBase newsbase = new NewsBase(id, title,
										date, author);
								arraylist.add(newsbase);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					list.setAdapter(new ListAdapter());
					// Scrolls to the first row of the newest page, assuming 20 rows per page: page
					// 3 gives 3 * 20 - 20 = 40, the row after the first two pages.
					list.setSelection(Integer.parseInt(pages) * 20 - 20);
					super.handleMessage(msg);
				}
			}
		};

		// An empty list means a first visit, so the spinner shows and page 1 is fetched; a
		// retained list is shown again without a request.
		if (arraylist.size() == 0) {
			progress.setVisibility(View.VISIBLE);
			wifi.setVisibility(View.GONE);
			wifi_text.setVisibility(View.GONE);
			getServerData(sortid, "1");
		} else {
			list.setAdapter(new ListAdapter());
		}
		list.setXListViewListener(new NListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				/**
				 * 下拉刷新
				 */
			}

			@Override
			public void onLoadMore() {
				/**
				 * 上拉加载
				 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> array = new ArrayList<NameValuePair>();
						BasicNameValuePair sortstring = new BasicNameValuePair(
								"sort_id", sortid + "");
						BasicNameValuePair pagestring = new BasicNameValuePair(
								"page", (Integer.parseInt(pages) + 1) + "");
						array.add(sortstring);
						array.add(pagestring);
						NetUtil netutil = new NetUtil();
						// This call passes the list view to NetUtil, unlike the first-page fetch,
						// which passes null.
						String str = netutil
								.sendAndGetData(
										array,
										"http://api.sample-site.example/index.php?r=article/GetArticleAll",
										list);
						Message msg = new Message();
						msg.obj = str;
						handler.sendMessage(msg);
						// onLoad ends both the refresh and load-more indicators once the reply has
						// been handed to the handler.
						onLoad();
					}
				}).start();

			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// title_kind is null for a sortid outside 1 to 12.
				String title_kind = sendTitle(sortid);
				Intent intent = new Intent(getActivity(), News_Detail.class);
				// The position is used directly as the index into arraylist.
				intent.putExtra("id", arraylist.get(position).getId());
				intent.putExtra("title", arraylist.get(position).getTitle() + "");
				intent.putExtra("author", arraylist.get(position).getAuthor() + "");
				intent.putExtra("date", arraylist.get(position).getDate() + "");
				intent.putExtra("title_kind", title_kind);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.config_item_up, R.anim.config_item_down);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// -----------------获取网络数据----------------
	public void getServerData(final int sort_id, final String page) {
		Log.e("开始获取数据", "gogogo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds the same two form fields as onLoadMore, but with the caller's sort id and
				// page.
				List<NameValuePair> array = new ArrayList<NameValuePair>();
				BasicNameValuePair sortstring = new BasicNameValuePair(
						"sort_id", sort_id + "");
				BasicNameValuePair pagestring = new BasicNameValuePair("page",
						page);
				array.add(sortstring);
				array.add(pagestring);
				Log.e("sortid_page", sort_id + "````" + page);
				NetUtil netutil = new NetUtil();
				String str = netutil
						.sendAndGetData(array,
								"http://api.sample-site.example/index.php?r=article/GetArticleAll",
								null);
				Message msg = new Message();
				msg.obj = str;
				Log.e("String str", str);
				handler.sendMessage(msg);
				onLoad();
			}
		}).start();
	}

	// -----------------发送标题------------------
	private String sendTitle(int sortid) {
		String title_kind = null;
		// Maps sortid n in 1 to 12 to Const.TITLE_CONTENT[n - 1], so sortid 4 gives index 3; any
		// other value returns null.
		switch (sortid) {
		case 1:
			title_kind = Const.TITLE_CONTENT[0];
			break;
		case 2:
			title_kind = Const.TITLE_CONTENT[1];
			break;
		case 3:
			title_kind = Const.TITLE_CONTENT[2];
			break;
		case 4:
			title_kind = Const.TITLE_CONTENT[3];
			break;
		case 5:
			title_kind = Const.TITLE_CONTENT[4];
			break;
		case 6:
			title_kind = Const.TITLE_CONTENT[5];
			break;
		case 7:
			title_kind = Const.TITLE_CONTENT[6];
			break;
		case 8:
			title_kind = Const.TITLE_CONTENT[7];
			break;
		case 9:
			title_kind = Const.TITLE_CONTENT[8];
			break;
		case 10:
			title_kind = Const.TITLE_CONTENT[9];
			break;
		case 11:
			title_kind = Const.TITLE_CONTENT[10];
			break;
		case 12:
			title_kind = Const.TITLE_CONTENT[11];
			break;
		default:
			break;
		}
		return title_kind;
	}

	/**
	 * Stops both pull indicators of the list; the fetch threads call it after each reply.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
	}

	/**
	 * Rows come straight from arraylist, so the adapter is recreated after each parse to show the
	 * appended items.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return arraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and fills its title, date and author from the item at
			// position.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.newslist, null);
			TextView title = (TextView) view.findViewById(R.id.news_title);
			TextView date = (TextView) view.findViewById(R.id.news_time);
			TextView author = (TextView) view.findViewById(R.id.news_author);
			title.setText(arraylist.get(position).getTitle());
			date.setText(arraylist.get(position).getDate());
			author.setText(arraylist.get(position).getAuthor());
			return view;
		}

	}
}
