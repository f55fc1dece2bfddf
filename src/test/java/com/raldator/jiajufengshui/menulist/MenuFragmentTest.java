/*
 * Tests the slide menu's rows: toggling, pressed backgrounds, the about screen and the version
 * check. The version flow runs in two starts of VersionUpdate, which the app requests by intent. A
 * check start stores the flag that the version row reads to choose its message. Confirming the
 * dialog then starts a download run that opens the installer.
 */
package com.raldator.jiajufengshui.menulist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.AppTestCase;
import com.raldator.jiajufengshui.main.AboutActivity;
import com.raldator.jiajufengshui.main.MainActivity;
import com.raldator.jiajufengshui.service.VersionUpdate;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Site;

public class MenuFragmentTest extends AppTestCase {

	@After
	public void resetSiteVersion() {
		// Site.latestVersion is static and shared, so a lowered value would leak into later tests
		// without this reset to 2.
		Site.latestVersion = 2;
	}

	/** Runs the service the app asked for, with the intent it sent. */
	private static void runStartedService(Activity from) {
		// Robolectric records services instead of running them, so the intent is taken and run by
		// hand; startCommand(0, 1) passes flags 0 and startId 1.
		Intent intent = shadowOf(from).getNextStartedService();
		Robolectric.buildService(VersionUpdate.class, intent).create().startCommand(0, 1);
	}

	private static String versionRowMessage(final MainActivity main, final boolean expected) {
		runStartedService(main);
		// The default is !expected so the wait cannot pass on an unset flag; it succeeds only once
		// the service thread has written the expected value.
		waitFor(() -> main.getSharedPreferences("version_boolean", 0).getBoolean("version_boolean", !expected) == expected);
		main.findViewById(R.id.menu_list_version_rela).performClick();
		// The message of the dialog that the row just opened.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void iconAndIndexRowToggleTheMenuAndHeldRowsShowThePressedBackground() {
		MainActivity main = startMain();
		main.findViewById(R.id.icon_menu).performClick();
		assertTrue(menuOpen(main));
		main.findViewById(R.id.menu_list_index_rela).performClick();
		assertFalse(menuOpen(main));

		View row = main.findViewById(R.id.menu_list_about_rela);
		// A DOWN with no UP yet holds the row pressed.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// getCreatedFromResId tells which drawable resource the background was made from.
		assertEquals(R.drawable.menu_list_item_press, shadowOf(row.getBackground()).getCreatedFromResId());
		row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(R.drawable.menu_list_item_bg, shadowOf(row.getBackground()).getCreatedFromResId());
	}

	@Test
	public void launchCheckFindsTheNewVersionAndConfirmingInstallsIt() throws Exception {
		MainActivity main = startMain();
		// true with Site at 2, and false with Site at 1 in the next test, means the installed
		// versionCode is 1.
		assertEquals("您有新的版本，建议立即更新", versionRowMessage(main, true));
		// The positive button starts VersionUpdate again without the check extra;
		// runStartedService below takes that start.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runStartedService(main);
		// The service starts the installer with NEW_TASK, so the intent is recorded on the
		// application rather than on main.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the downloaded file back through the intent's file URI, which shows that the whole
		// body was written.
		assertEquals("stand-in APK, version 2", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void launchCheckAgainstTheSameVersionSaysItIsCurrent() {
		// Equal to the installed versionCode, so the check stores false.
		Site.latestVersion = 1;
		assertEquals("您的版本是最新的", versionRowMessage(startMain(), false));
	}

	@Test
	public void aboutRowOpensAboutAndBackClosesIt() {
		AboutActivity about = openFromMenu(startMain(), R.id.menu_list_about_rela, AboutActivity.class);
		about.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(about.isFinishing());
		assertEquals(R.anim.config_item_down, shadowOf(about).getPendingTransitionExitAnimationResourceId());
	}
}
