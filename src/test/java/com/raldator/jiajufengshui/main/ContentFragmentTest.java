/*
 * Drives MainActivity's category pager against Site: switching tabs and where a drag may open the
 * menu, the footer's paging while Site holds a reply back on a latch, and the screen shown when no
 * request can succeed.
 */
package com.raldator.jiajufengshui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;
import com.raldator.jiajufengshui.newsbase.NewsBase;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Site;

public class ContentFragmentTest extends AppTestCase {

	@Test
	public void pickingATabLoadsItsCategoryAndOnlyTheFirstTabDragsTheMenuFromAnywhere() {
		final MainActivity main = startMain();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		// Tab index 2 is sortid 3, since tab order is sortid - 1.
		tabs.getChildAt(2).performClick();
		waitFor(() -> list(main, 3) != null && list(main, 3).getChildCount() > 1);
		assertEquals("客厅沙发靠墙的好处", text(list(main, 3).getChildAt(0), R.id.news_title));

		// On tab 3 a drag starting at x=160 leaves the menu shut, while the same drag from x=10,
		// inside the left margin, opens it.
		drag(main.getSlidingMenu(), 160, 120);
		assertFalse(menuOpen(main));
		drag(main.getSlidingMenu(), 10, 120);
		assertTrue(menuOpen(main));
		// Shuts the menu again so the next drag starts from the closed state.
		main.toggle();

		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
		// On the first tab the same drag from x=160 opens the menu, so there the app lets a drag
		// start anywhere.
		drag(main.getSlidingMenu(), 160, 120);
		assertTrue(menuOpen(main));
	}

	@Test
	public void footerAppendsTheNextPageOnceThenSaysThereIsNoMore() {
		final MainActivity main = startMain();
		final ListView list = list(main, 1);
		// The adapter counts the footer too, so one page shows as PAGE_SIZE + 1 rows.
		assertEquals(Site.PAGE_SIZE, list.getAdapter().getCount() - 1);
		// Position PAGE_SIZE is the footer, the row after the last article.
		View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(Site.PAGE_SIZE, null, list);
		// While the latch is set, Site holds its reply, so the page request stays in flight.
		Site.held = new CountDownLatch(1);
		footer.performClick();
		// This tap lands while loading is still set, so it must not send a second request.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The main thread stays free while the site holds the page back.
		assertEquals(Site.PAGE_SIZE + 1, list.getAdapter().getCount());
		Site.held.countDown();
		Site.held = null;
		// 26 adapter rows, footer included: the second page was added once despite two taps.
		waitFor(() -> list.getAdapter().getCount() == 26);
		// After appending, the list shows the first new row at the top.
		assertEquals(Site.PAGE_SIZE, list.getFirstVisiblePosition());
		assertEquals("大门前的台阶", ((NewsBase) list.getAdapter().getItem(24)).getTitle());

		// A third load finds nothing more, so the count stays at 26.
		footer.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> "没有更多内容了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(26, list.getAdapter().getCount());
	}

	@Test
	public void withTheSiteDownTheSpinnerGivesWayToTheWifiNotice() {
		// Stopped before the activity is built, so even the first list request fails.
		Site.stop();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.wifi).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.wifi_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.news_progress).getVisibility());
	}
}
