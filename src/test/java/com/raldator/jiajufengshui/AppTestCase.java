/*
 * Each helper acts and then polls with waitFor while idling the main looper. This is needed
 * because the app's network calls run on worker threads and post their results back to the main
 * thread. Views are reached by id, or by reflection for the pager's fragments.
 */
package com.raldator.jiajufengshui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.main.FengshuiNewsFragment;
import com.raldator.jiajufengshui.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Site;

/** Starts the stand-in site and lets the app's worker threads finish by idling the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startSite() throws Exception {
		// Runs before every test, so a test that calls Site.stop() does not leave later tests
		// without the site.
		Site.start();
	}

	public static void waitFor(BooleanSupplier done) {
		// At most 200 rounds with a 25 ms sleep each, about five seconds, idling the main looper
		// every round so posted results get handled.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One last idle and check, so a condition that never turns true fails with an assertion
		// instead of hanging.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	public static MainActivity startMain() {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than one child means at least one article row on screen besides the footer.
		waitFor(() -> list(main, 1).getChildCount() > 1);
		return main;
	}

	/** Taps a menu row and opens the screen it started, with the intent the app sent. */
	public static <T extends Activity> T openFromMenu(MainActivity main, int rowId, Class<T> screen) {
		main.findViewById(rowId).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
		// next launch.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Building the screen from the captured intent exercises the extras the app really sent.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The article list of category sortid. */
	public static ListView list(MainActivity main, int sortid) {
		FengshuiNewsFragment news = (FengshuiNewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.content);
		try {
			// Reads the public field contentFragment plus the number by reflection; for example,
			// sortid 3 reads contentFragment3. A page with no view yet, such as a tab never shown,
			// gives null.
			View page = ((Fragment) FengshuiNewsFragment.class.getField("contentFragment" + sortid).get(news)).getView();
			return page == null ? null : (ListView) page.findViewById(R.id.newslist);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** A finger put down at x, dragged by dx and lifted. */
	public static void drag(View view, float x, float dx) {
		// y stays at 300 while x moves in quarter steps; x=10 and dx=120 pass through 40, 70 and
		// 100, then lift at 130.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 300, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, 300, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x + dx, 300, 0));
	}

	/** Whether the slide menu shows: its content is slid aside. */
	public static boolean menuOpen(MainActivity main) {
		// Child 1 is the content, because SlidingMenu inserts the menu at index 0 beneath it; a
		// positive shift means the content is slid aside.
		return main.getSlidingMenu().getChildAt(1).getTranslationX() > 0;
	}
}
