/*
 * Two flags, loading and refreshing, block repeat requests. startLoadMore and onTouchEvent set
 * them, and only stopLoadMore and stopRefresh clear them. The owner must call the matching stop
 * method after every request ends, including failed ones, or no further page or refresh is ever
 * asked for.
 */
package com.raldator.jiajufengshui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a 查看更多 footer row: tapping it or scrolling to it asks the listener for the
 * next page once, until stopLoadMore. A pull down at the top asks it to refresh. There is no
 * header row, so click positions index the adapter's rows directly.
 */
public class NListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * In pixels, not dp. A drop of 101 px between DOWN and UP triggers a refresh; 100 does not.
	 */
	private static final int PULL_DISTANCE = 100;

	private IXListViewListener listener;
	private TextView footer;
	private boolean pullLoadEnable;
	/**
	 * Volatile because the stop methods may run on a worker thread while the UI thread reads these
	 * flags.
	 */
	private volatile boolean loading, refreshing;
	/**
	 * -1 means no DOWN was seen, so an UP without one never refreshes.
	 */
	private float downY = -1;

	public NListView(Context context) {
		this(context, null);
	}

	public NListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 24, 0, 24);
		footer.setTextColor(0xFF616161);
		footer.setText("查看更多");
		footer.setVisibility(View.GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Passing false for isSelectable keeps the footer out of item clicks, so a tap reaches
		// only its own click listener.
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The footer stays in the adapter even while GONE, so getCount includes it either way.
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/** May be called from a worker thread: views change only through post(). */
	public void stopRefresh() {
		refreshing = false;
	}

	/** May be called from a worker thread: views change only through post(). */
	public void stopLoadMore() {
		loading = false;
		// loading clears at once while the label resets later on the UI thread, so a scroll can
		// start the next load before the text changes back.
		footer.post(new Runnable() {
			@Override
			public void run() {
				footer.setText("查看更多");
			}
		});
	}

	private void startLoadMore() {
		// A tap and an idle scroll both come through here, so two quick taps ask the listener only
		// once.
		if (!pullLoadEnable || loading || listener == null) {
			return;
		}
		loading = true;
		footer.setText("正在加载…");
		// Called on the UI thread; the listener must move slow work to another thread and call
		// stopLoadMore when it ends.
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
			// Only the distance from DOWN to UP counts, not the path. Example: down at y=200 and
			// up at y=320 gives 120 > 100 and refreshes.
			if (atTop && downY >= 0 && ev.getY() - downY > PULL_DISTANCE
					&& !refreshing && listener != null) {
				refreshing = true;
				listener.onRefresh();
			}
			downY = -1;
			break;
		}
		// The event still goes to ListView, so scrolling and clicks work as usual during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
