/*
 * Checks MainActivity's first screen against Site's data, and the double-press guard on the back
 * key.
 */
package com.raldator.jiajufengshui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

	@Test
	public void startShowsTwelveTabsAndFirstCategoryRows() {
		MainActivity main = startMain();
		// Child 0 of the indicator holds one tab view per category, in sortid order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(12, tabs.getChildCount());
		assertEquals("大门风水", ((TextView) tabs.getChildAt(0)).getText().toString());
		ListView list = list(main, 1);
		// Child 0 is the first article, since the list has no header row.
		assertEquals("大门朝向的讲究", text(list.getChildAt(0), R.id.news_title));
		assertEquals("2013-05-01", text(list.getChildAt(0), R.id.news_time));
		assertEquals("风水小编", text(list.getChildAt(0), R.id.news_author));
	}

	@Test
	public void firstBackAsksForASecondOne() {
		MainActivity main = startMain();
		// true means the first back was consumed: it shows a toast and leaves the activity
		// running.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
