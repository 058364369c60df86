/*
 * Supplies one pager page per tab name for MainActivity, using each name both as the page title
 * and to decide what the page holds. A name matching the tab_webtoon string, ignoring case, yields
 * a WeeklyHomeFragment wired to the activity's comic selection listener.
 */
package com.dordador.cn.baidu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordador.cn.baidu.MainActivity;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.WeeklyHomeFragment;

import java.util.Vector;

public class TabsPagerAdapter extends FragmentPagerAdapter {
	
	MainActivity _activity = null;
	Vector<String> _tab_names = new Vector<String>();

	public TabsPagerAdapter(MainActivity activity, FragmentManager fm, Vector<String> tab_names) {
		super(fm);
		
		_activity = activity;
		_tab_names.clear();
		// The names are copied, so the page count stays fixed even if the caller later edits its
		// vector.
		_tab_names.addAll(tab_names);		
	}

	@Override
	public Fragment getItem(int index) { 
		Fragment fragment = null;		
		String title = _tab_names.get(index);		
		
		if (title.equalsIgnoreCase(_activity.getResources().getString(R.string.tab_webtoon))) {
			fragment = new WeeklyHomeFragment();
			((WeeklyHomeFragment)fragment).setComicItemListener(_activity.getComicItemSelectionListener());
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return _tab_names.get(position);
	}

	@Override
	public int getCount() {
		return _tab_names.size();
	}
}
