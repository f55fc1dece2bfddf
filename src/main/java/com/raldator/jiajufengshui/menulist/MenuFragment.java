/*
 * Drives the items of the sliding side menu inside MainActivity. The home item either loads
 * FengshuiNewsFragment into the activity's content frame or just toggles the menu. Share, feedback
 * and about open their activities with the menu's slide animation, and the version item reads a
 * stored flag and offers to start the VersionUpdate service. A touch listener on every item except
 * home swaps its background between pressed and normal while the finger is down, and returns false
 * so the same gesture still reaches onClick.
 */
package com.raldator.jiajufengshui.menulist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.main.AboutActivity;
import com.raldator.jiajufengshui.main.FengshuiNewsFragment;
import com.raldator.jiajufengshui.main.MainActivity;
import com.raldator.jiajufengshui.main.ShareActivity;
import com.raldator.jiajufengshui.main.YjfkActivity;
import com.raldator.jiajufengshui.service.VersionUpdate;
import com.slidingmenu.lib2.SlidingMenu;

public class MenuFragment extends Fragment implements View.OnClickListener, View.OnTouchListener
{

	private MainActivity mActivity = null;
	private FragmentManager fragmentManager = null;
	private FrameLayout mFrameLayout = null;
	private int index = -1;
	/**
	 * Set only inside setSlidingMenu here; while it is null the home item just toggles the menu.
	 */
	FengshuiNewsFragment contentFragment;
	RelativeLayout re_share, re_yjfk, re_about, re_version;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Keeps this instance and its fields across configuration changes; onCreate is not run
		// again for a retained fragment.
		setRetainInstance(true);
		
		// 取得主活动
		mActivity = (MainActivity) getActivity();
		//取得内容区域的FrameLayout
		mFrameLayout = (FrameLayout) mActivity.findViewById(R.id.content);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		//加载Menu的布局文件
		View view = inflater.inflate(R.layout.menu_list, null);

		// re_index stays local because it gets no touch listener and setRelaImage has no case for
		// it.
		RelativeLayout re_index = (RelativeLayout) view.findViewById(R.id.menu_list_index_rela);
		re_share = (RelativeLayout) view.findViewById(R.id.menu_list_share_rela);
		re_version = (RelativeLayout) view.findViewById(R.id.menu_list_version_rela);
		re_yjfk = (RelativeLayout) view.findViewById(R.id.menu_list_yjfk_rela);
		re_about = (RelativeLayout) view.findViewById(R.id.menu_list_about_rela);

		re_about.setOnClickListener(this);
		re_index.setOnClickListener(this);
		re_share.setOnClickListener(this);
		re_version.setOnClickListener(this);
		re_yjfk.setOnClickListener(this);
		
		re_about.setOnTouchListener(this);
		re_share.setOnTouchListener(this);
		re_version.setOnTouchListener(this);
		re_yjfk.setOnTouchListener(this);

		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.menu_list_index_rela:
				if (contentFragment != null)
				{
					setSlidingMenu();
					break;
				}
				else
				{
					mActivity.getSlidingMenu().toggle();// 切换SlidingMenu的状态
					break;
				}
			case R.id.menu_list_share_rela:
				startActivity(new Intent(getActivity(), ShareActivity.class));
				getActivity().overridePendingTransition(R.anim.config_item_up, R.anim.config_item_down); 
				break;
			case R.id.menu_list_version_rela:
				// The flag defaults to false, so without a stored value the user is told the
				// version is current.
				boolean isUpdate = getActivity().getSharedPreferences("version_boolean", Context.MODE_WORLD_READABLE).getBoolean("version_boolean", false);
				if (isUpdate)
				{
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您有新的版本，建议立即更新").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The update itself runs in the VersionUpdate service, started only
							// when the user confirms.
							Intent intent = new Intent(getActivity(), VersionUpdate.class);
							getActivity().startService(intent);
						}
					}).setNegativeButton("取消", null).show();

				}
				else
				{
					new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("您的版本是最新的").setPositiveButton("确定", null).show();
				}
				break;
			case R.id.menu_list_yjfk_rela:
				startActivity(new Intent(getActivity(), YjfkActivity.class));
				getActivity().overridePendingTransition(R.anim.config_item_up, R.anim.config_item_down); 
				break;
			case R.id.menu_list_about_rela:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				getActivity().overridePendingTransition(R.anim.config_item_up, R.anim.config_item_down); 
				break;
		}
	}

	private void setSlidingMenu()
	{
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		mActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 屏幕模式
		// The content frame is made visible before the transaction so the replaced fragment can be
		// seen.
		mFrameLayout.setVisibility(View.VISIBLE);
		// 动态加载FengshuiNewsFragment
		fragmentManager = mActivity.getSupportFragmentManager();
		// Looking the fragment up by tag "A" reuses the instance already in the manager, so
		// repeated taps do not stack new copies; a new FengshuiNewsFragment is made only when none
		// is found.
		contentFragment = (FengshuiNewsFragment) fragmentManager.findFragmentByTag("A");

		fragmentManager.beginTransaction().replace(R.id.content, contentFragment == null ? new FengshuiNewsFragment() : contentFragment, "A").commit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// DOWN sets the pressed background; UP and CANCEL restore it. Other actions leave it as it is.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			setRelaImage(v.getId(), R.drawable.menu_list_item_press);
		}
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setRelaImage(v.getId(), R.drawable.menu_list_item_bg);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// fires onClick.
		return false;
	}

	/**
	 * Ids without a case, such as the home item, are ignored.
	 */
	private void setRelaImage(int id, int image)
	{
		switch (id)
		{
			case R.id.menu_list_share_rela:
				re_share.setBackgroundResource(image);
				break;
			case R.id.menu_list_version_rela:
				re_version.setBackgroundResource(image);
				break;
			case R.id.menu_list_yjfk_rela:
				re_yjfk.setBackgroundResource(image);
				break;
			case R.id.menu_list_about_rela:
				re_about.setBackgroundResource(image);
				break;
		}
	}
}
