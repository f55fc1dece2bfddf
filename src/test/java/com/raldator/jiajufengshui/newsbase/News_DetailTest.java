/*
 * Tests News_Detail: its header texts, the HTML given to the WebView after the app strips page
 * parts, the reload panel after a failed load, the popup's refresh, share, favourite and text-size
 * rows, and the back image. page() reads back the last HTML passed to loadDataWithBaseURL.
 * popRow() finds a row in the latest popup window.
 */
package com.raldator.jiajufengshui.newsbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;
import com.raldator.jiajufengshui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.Site;

public class News_DetailTest extends AppTestCase {

	/** Taps the first article of category 1 and opens the screen with the intent the app sent. */
	private static News_Detail openFirstArticle() {
		MainActivity main = startMain();
		ListView list = list(main, 1);
		// Position 0 is the first article, since the list has no header.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(News_Detail.class, intent).setup().get();
	}

	private static String page(News_Detail detail) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) detail.findViewById(R.id.news_detail_webview))
				.getLastLoadDataWithBaseURL();
		// An empty string before any load lets waitFor call contains() without a null check.
		return data == null ? "" : data.data;
	}

	private static View popRow(News_Detail detail, int id) {
		// Popup windows are tracked on the application, so they are looked up there rather than on
		// the activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void tappedRowShowsItsArticleWithoutTheStrippedParts() {
		final News_Detail detail = openFirstArticle();
		// 大门风水 is category 1's name, the first tab.
		assertEquals("大门风水", text(detail.getWindow().getDecorView(), R.id.news_detail_kind));
		assertEquals("大门朝向的讲究", text(detail.getWindow().getDecorView(), R.id.detail_title));
		assertEquals("2013-05-01", text(detail.getWindow().getDecorView(), R.id.detail_date));
		assertEquals("风水小编", text(detail.getWindow().getDecorView(), R.id.detail_author));
		waitFor(() -> page(detail).contains("本文讲解要点"));
		// Each entry is a page part that must not reach the WebView: navigation, the heading tag,
		// font-size links, related and previous/next links, scripts and any link.
		for (String stripped : new String[] { "网站导航", "<h1", "字号", "相关推荐", "上一篇", "下一篇", "热门文章", "<script", "href" }) {
			assertFalse(stripped, page(detail).contains(stripped));
		}
		// The author still appears in the loaded body.
		assertTrue(page(detail).contains("风水小编"));
	}

	@Test
	public void failedLoadShowsTheReloadPanelAndATouchLoadsAgain() throws Exception {
		Site.stop();
		// Built directly with id 2, because with Site down there is no list to tap.
		final News_Detail detail = Robolectric.buildActivity(News_Detail.class, new Intent().putExtra("id", 2)).setup().get();
		final View reload = detail.findViewById(R.id.detail_reload);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		// The loading dialog must close once the failure shows.
		waitFor(() -> !ShadowAlertDialog.getLatestDialog().isShowing());

		Site.start();
		// A DOWN on the main area alone is enough to retry.
		detail.findViewById(R.id.detail_mainpingmu).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		waitFor(() -> page(detail).contains("大门颜色怎么选"));
		assertEquals(View.GONE, reload.getVisibility());

		// An unknown id also ends on the reload panel, even with Site running.
		News_Detail missing = Robolectric.buildActivity(News_Detail.class, new Intent().putExtra("id", 999)).setup().get();
		waitFor(() -> missing.findViewById(R.id.detail_reload).getVisibility() == View.VISIBLE);
	}

	@Test
	public void menuRefreshesSharesKeepsFavouritesAndSetsTextSize() {
		final News_Detail detail = openFirstArticle();
		waitFor(() -> page(detail).contains("本文讲解要点"));

		detail.findViewById(R.id.news_detail_shuaxin).performClick();
		((WebView) detail.findViewById(R.id.news_detail_webview)).loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		// The page was blanked first, so the wait below passes only if this row loads it again.
		popRow(detail, R.id.pop_shuaxin).performClick();
		waitFor(() -> page(detail).contains("本文讲解要点"));

		// The menu key opens the same popup; the later calls show the event may be null.
		detail.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		popRow(detail, R.id.pop_share).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text carries the article title.
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("大门朝向的讲究"));

		detail.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		assertEquals("收藏", text(popRow(detail, R.id.pop_shoucang), R.id.pop_shoucangtext));
		popRow(detail, R.id.pop_shoucang).performClick();
		// Favourites live in prefs NewShare, keyed by article id, with the value title,id.
		assertEquals("大门朝向的讲究,1", detail.getSharedPreferences("NewShare", 0).getString("1", ""));
		detail.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		// Once the article is saved, the same row reads 取消收藏, and tapping it removes the entry.
		assertEquals("取消收藏", text(popRow(detail, R.id.pop_shoucang), R.id.pop_shoucangtext));
		popRow(detail, R.id.pop_shoucang).performClick();
		assertFalse(detail.getSharedPreferences("NewShare", 0).contains("1"));

		detail.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		popRow(detail, R.id.pop_textsize).performClick();
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// Five size choices, with item 0 the largest.
		assertEquals(5, sizes.getListView().getCount());
		shadowOf(sizes).clickOnItem(0);
		assertEquals(WebSettings.TextSize.LARGEST,
				((WebView) detail.findViewById(R.id.news_detail_webview)).getSettings().getTextSize());
	}

	@Test
	public void backImageClosesWithTheSlide() {
		News_Detail detail = Robolectric.buildActivity(News_Detail.class, new Intent().putExtra("id", 1)).setup().get();
		detail.findViewById(R.id.news_detail_back).performClick();
		assertTrue(detail.isFinishing());
		// Both transitions are set when the screen closes: enter config_item_up, exit
		// config_item_down.
		assertEquals(R.anim.config_item_up, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.config_item_down, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
	}
}
