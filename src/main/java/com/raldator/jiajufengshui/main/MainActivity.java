/*
 * Hosts the app's main screen, with the category tabs in the content frame and MenuFragment in the
 * sliding menu behind it. The menu icon toggles the menu, back needs two presses within 2000 ms to
 * exit, and startup asks the VersionUpdate service to run its check.
 */
package com.raldator.jiajufengshui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.menulist.MenuFragment;
import com.raldator.jiajufengshui.service.VersionUpdate;
import com.slidingmenu.lib.app2.SlidingFragmentActivity;
import com.slidingmenu.lib2.SlidingMenu;

public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView on the next line.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 主界面显示的内容
		setContentView(R.layout.main_content);
		setBehindContentView(R.layout.frame_menu);
		ImageView img = (ImageView) this.findViewById(R.id.icon_menu);
		img.setOnClickListener(this);
		// 添加主界面
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		// 侧滑打开的选择菜单
		MenuFragment menuFragment = new MenuFragment();
		fragmentTransaction.replace(R.id.menu, menuFragment);
		fragmentTransaction.replace(R.id.content, new FengshuiNewsFragment());
		// Both replacements go in one transaction, so the menu and content fragments are added
		// together.
		fragmentTransaction.commit();

		initSlidingMenu();
		startService(new Intent(this, VersionUpdate.class).putExtra(VersionUpdate.EXTRA_CHECK, true));
	}

	@Override
	public void onClick(View v) {
		this.toggle();
	}

	// 连续短时间内按两次back键,过滤短时间(2000ms)内按两次back键
	// 防止误操作退出
	private long exitTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按下的如果是BACK
		boolean response = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back key-down is handled here instead of reaching the superclass; all other events
			// pass through.
			exitApp();
			response = true;
		} else {
			response = super.dispatchKeyEvent(event);
		}
		return response;
	}

	private void exitApp() {
		// exitTime starts at 0, so the first press always shows the toast; a press at 5000 ms
		// followed by one at 6500 ms exits, while a second press at 7500 ms would show the toast
		// again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}

	}

	// slidingMenu的具体实现
	private void initSlidingMenu() {
		// 配置SlidingMenu的属性
		SlidingMenu sm = getSlidingMenu();
		// shadow
		sm.setShadowWidth(50);
		// 空出主窗口的距离
		sm.setBehindOffset(100);
		// 侧滑菜单渐变颜色效果
		sm.setFadeDegree(0.35f);
		// 出现区域
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

}
