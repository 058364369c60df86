/*
 * Builds one WeeklyFragment per weekday tab name up front and pages through them. init matches
 * each name against the weekday strings, ignoring case, and gives the fragment the matching
 * Globals weekday; a name that matches none falls back to Monday. refreshData asks every fragment
 * to update and then notifies the pager. Because getItemPosition returns POSITION_NONE, the pager
 * treats each page as removed and builds it again through getItem.
 */
package com.dordador.cn.baidu.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dordador.cn.baidu.Globals;
import com.dordador.cn.baidu.R;
import com.dordador.cn.baidu.WeeklyFragment;

import java.util.ArrayList;
import java.util.Vector;

public class WeeklyPagerAdapter extends FragmentStatePagerAdapter {

	Vector<String> tab_names = new Vector<String>();
	ArrayList<WeeklyFragment> fragments = new ArrayList<WeeklyFragment>();
	Activity activity = null;

	public WeeklyPagerAdapter(Activity activity, FragmentManager fm, Vector<String> tab_names) {
		super(fm);
		
		this.activity = activity;		
		// The caller's vector is kept, not copied, so page titles and count read it directly. The
		// fragments, however, are built once from its contents in init.
		this.tab_names = tab_names;
		init();
	}

	private void init() {
		for (String tab : tab_names) {
			WeeklyFragment weekly_fragment = new WeeklyFragment();
			int weekday = Globals.WEEKDAY_MONDAY;
			
			if (tab.equalsIgnoreCase(activity.getString(R.string.weekday_mon))) {
				weekday = Globals.WEEKDAY_MONDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_tue))) {
				weekday = Globals.WEEKDAY_TUESDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_wed))) {
				weekday = Globals.WEEKDAY_WEDNESDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_thu))) {
				weekday = Globals.WEEKDAY_THURSDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_fri))) {
				weekday = Globals.WEEKDAY_FRIDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_sat))) {
				weekday = Globals.WEEKDAY_SATURDAY;
			} else if (tab
					.equalsIgnoreCase(activity.getString(R.string.weekday_sun))) {
				weekday = Globals.WEEKDAY_SUNDAY;
			}
			
			weekly_fragment.setWeekday(weekday);
			fragments.add(weekly_fragment);
		}
	}

	@Override
	public Fragment getItem(int index) {
		// Returns the prebuilt fragment for the index rather than creating a new one. The index
		// follows the tab order that init walked.
		return fragments.get(index);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tab_names.get(position);
	}

	@Override
	public int getCount() {
		return tab_names.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	
	private void updateData() {
		if (fragments != null) {
			for (WeeklyFragment frag: fragments) {
				frag.updateData();
			}
		}
	}

	public void refreshData() {
		updateData();
		notifyDataSetChanged();
	}
}
