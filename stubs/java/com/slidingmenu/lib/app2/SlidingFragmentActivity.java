/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity, which no registry serves under
 * this name: the called members only. The content layout lies above the menu layout in one
 * SlidingMenu, so views of both are found by findViewById.
 */
package com.slidingmenu.lib.app2;

import android.support.v4.app.FragmentActivity;

import com.slidingmenu.lib2.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	/**
	 * This class checks nothing if the menu layout is never set, unlike the library, whose
	 * onPostCreate throws IllegalStateException then.
	 */
	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
