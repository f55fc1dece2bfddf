/*
 * Shows the twelve feng shui categories as tabs over a ViewPager, where each page is a
 * ContentFragment whose sort id is its tab position plus one. The tab titles come from CONTENT, so
 * its order must match sort ids 1 to 12. The pager adapter hands out the contentFragment fields,
 * which onCreate fills and onCreateView replaces with new instances. Changing tabs also changes
 * how the host activity's sliding menu reacts to touch: full-screen swipes on the first tab, edge
 * swipes on the others.
 */
package com.raldator.jiajufengshui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldator.jiajiufengshui.R;
import com.raldator.jiajufengshui.newsbase.NewsBase;
import com.raldator.jiajufengshui.util.JsonCommenData;
import com.slidingmenu.lib2.SlidingMenu;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 主界面显示不同的风水内容(风水内容)
 * 
 */
public class FengshuiNewsFragment extends Fragment {

	/**
	 * Twelve titles, indexed by tab position; getCount returns this length and getPageTitle reads
	 * from it.
	 */
	public static final String[] CONTENT = new String[] { "大门风水", "玄关风水",
			"客厅风水", "卧室风水", "餐厅风水", "阳台风水", "书房风水", "儿童房风水", "卫生间风水", "选房风水",
			"旺财风水", "婚姻风水" };

	private View ContextView = null;
	private GoogleMusicAdapter adapter = null;
	private MainActivity mMain = null;
	private TabPageIndicator indicator = null;
	private ViewPager pager = null;
	/**
	 * These list fields stay null here; they are only passed into ContentFragment, which builds
	 * its own list.
	 */
	public ArrayList<NewsBase> list_damen = null;
	public ArrayList<NewsBase> list_xuanguan = null;
	public ArrayList<NewsBase> list_keting = null;
	public ArrayList<NewsBase> list_woshi = null;
	public ArrayList<NewsBase> list_canting = null;
	public ArrayList<NewsBase> list_yangtai = null;
	public ArrayList<NewsBase> list_shufang = null;
	public ArrayList<NewsBase> list_ertonggang = null;
	public ArrayList<NewsBase> list_weishengjian = null;
	public ArrayList<NewsBase> list_xuanfang = null;
	public ArrayList<NewsBase> list_wangcai = null;
	public ArrayList<NewsBase> list_hunyin = null;

	public ArrayList<JsonCommenData> list_damen1 = null;
	public ArrayList<JsonCommenData> list_xuanguan1 = null;
	public ArrayList<JsonCommenData> list_keting1 = null;
	public ArrayList<JsonCommenData> list_woshi1 = null;
	public ArrayList<JsonCommenData> list_canting1 = null;
	public ArrayList<JsonCommenData> list_yangtai1 = null;
	public ArrayList<JsonCommenData> list_shufang1 = null;
	public ArrayList<JsonCommenData> list_ertonggang1 = null;
	public ArrayList<JsonCommenData> list_weishengjian1 = null;
	public ArrayList<JsonCommenData> list_xuanfang1 = null;
	public ArrayList<JsonCommenData> list_wangcai1 = null;
	public ArrayList<JsonCommenData> list_hunyin1 = null;

	// 十二种ContentFragment
	public ContentFragment contentFragment1;
	public ContentFragment contentFragment2;
	public ContentFragment contentFragment3;
	public ContentFragment contentFragment4;
	public ContentFragment contentFragment5;
	public ContentFragment contentFragment6;
	public ContentFragment contentFragment7;
	public ContentFragment contentFragment8;
	public ContentFragment contentFragment9;
	public ContentFragment contentFragment10;
	public ContentFragment contentFragment11;
	public ContentFragment contentFragment12;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created once here and set on each new pager in onCreateView.
		adapter = new GoogleMusicAdapter(getFragmentManager());
		// The host must be MainActivity or this cast throws ClassCastException; the page listener
		// uses mMain to reach the sliding menu.
		mMain = (MainActivity) this.getActivity();
		// The fragment for category n is built with its two list fields and sort id n, matching
		// CONTENT[n - 1].
		contentFragment1 = new ContentFragment(list_damen, list_damen1, 1);
		contentFragment2 = new ContentFragment(list_xuanguan, list_xuanguan1, 2);
		contentFragment3 = new ContentFragment(list_keting, list_keting1, 3);
		contentFragment4 = new ContentFragment(list_woshi, list_woshi1, 4);
		contentFragment5 = new ContentFragment(list_canting, list_canting1, 5);
		contentFragment6 = new ContentFragment(list_yangtai, list_yangtai1, 6);
		contentFragment7 = new ContentFragment(list_shufang, list_shufang1, 7);
		contentFragment8 = new ContentFragment(list_ertonggang,
				list_ertonggang1, 8);
		contentFragment9 = new ContentFragment(list_weishengjian,
				list_weishengjian1, 9);
		contentFragment10 = new ContentFragment(list_xuanfang, list_xuanfang1,
				10);
		contentFragment11 = new ContentFragment(list_wangcai, list_wangcai1, 11);
		contentFragment12 = new ContentFragment(list_hunyin, list_hunyin1, 12);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ContextView = inflater.inflate(R.layout.simple_tabs, container, false);
		pager = (ViewPager) ContextView.findViewById(R.id.pager);
		// The adapter must be set before setViewPager below, which reads it to build the tabs.
		pager.setAdapter(adapter);

		indicator = (TabPageIndicator) ContextView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// The listener is set on the indicator, which passes on page changes from the pager it is
		// bound to.
		indicator.setOnPageChangeListener(onPageChangeListener);

		// New instances replace the ones from onCreate on every view creation; a
		// FragmentPagerAdapter calls getItem only for positions that have no fragment in the
		// FragmentManager yet, so these instances are used only for those positions.
		contentFragment1 = new ContentFragment(list_damen, list_damen1, 1);
		contentFragment2 = new ContentFragment(list_xuanguan, list_xuanguan1, 2);
		contentFragment3 = new ContentFragment(list_keting, list_keting1, 3);
		contentFragment4 = new ContentFragment(list_woshi, list_woshi1, 4);
		contentFragment5 = new ContentFragment(list_canting, list_canting1, 5);
		contentFragment6 = new ContentFragment(list_yangtai, list_yangtai1, 6);
		contentFragment7 = new ContentFragment(list_shufang, list_shufang1, 7);
		contentFragment8 = new ContentFragment(list_ertonggang,
				list_ertonggang1, 8);
		contentFragment9 = new ContentFragment(list_weishengjian,
				list_weishengjian1, 9);
		contentFragment10 = new ContentFragment(list_xuanfang, list_xuanfang1,
				10);
		contentFragment11 = new ContentFragment(list_wangcai, list_wangcai1, 11);
		contentFragment12 = new ContentFragment(list_hunyin, list_hunyin1, 12);

		return ContextView;
	}

	ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// On the first tab a swipe anywhere can open the menu; elsewhere only edge swipes do,
			// which leaves other horizontal swipes to change tabs.
			switch (position) {
			// 设置在第一个界面的时候可以打开Menu
			case 0:
				mMain.getSlidingMenu().setTouchModeAbove(
						SlidingMenu.TOUCHMODE_FULLSCREEN);
				break;

			default:
				mMain.getSlidingMenu().setTouchModeAbove(
						SlidingMenu.TOUCHMODE_MARGIN);
				break;
			}
		}
	};

	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Position p returns the fragment for sort id p + 1, so tab 0 shows sort id 1.
			switch (position) {
			case 0:
				fragment = contentFragment1;
				break;
			case 1:
				fragment = contentFragment2;
				break;
			case 2:
				fragment = contentFragment3;
				break;
			case 3:
				fragment = contentFragment4;
				break;
			case 4:
				fragment = contentFragment5;
				break;
			case 5:
				fragment = contentFragment6;
				break;
			case 6:
				fragment = contentFragment7;
				break;
			case 7:
				fragment = contentFragment8;
				break;
			case 8:
				fragment = contentFragment9;
				break;
			case 9:
				fragment = contentFragment10;
				break;
			case 10:
				fragment = contentFragment11;
				break;
			case 11:
				fragment = contentFragment12;
				break;
			// Only positions outside 0 to 11 reach this branch, and getCount limits the pager to
			// 12 pages.
			default:
				fragment = new ContentFragment(list_damen, list_damen1, 1);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// toUpperCase leaves these Chinese titles unchanged.
			return CONTENT[position].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

	}
}
