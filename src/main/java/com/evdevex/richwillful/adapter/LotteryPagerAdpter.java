/*
 * Pages one EverydayFragment per Good. It keeps the caller's list, so after that list changes,
 * notifyDataSetChanged rebuilds every fragment from it and getCount follows the rebuilt list.
 */
package com.evdevex.richwillful.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evdevex.richwillful.entity.Good;
import com.evdevex.richwillful.fragment.EverydayFragment;

import java.util.ArrayList;
import java.util.List;

public class LotteryPagerAdpter extends FragmentStatePagerAdapter {
	private List<EverydayFragment> listf;
	private final List<Good> list;

	public LotteryPagerAdpter(FragmentManager fm, List<Good> list) {
		super(fm);
		listf = new ArrayList<EverydayFragment>();
		this.list = list;
		// Fragments are made up front, one per Good in list order, and getItem returns these same
		// instances.
		for (Good good : list) {
			listf.add(new EverydayFragment(good));
		}

	}

	@Override
	public Fragment getItem(int position) {
		return listf.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		listf.clear();
		for (Good good : list) {
			listf.add(new EverydayFragment(good));
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// the shown fragments were all replaced, so the pager drops each of them
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Counts the fragments, not the goods, so edits to the list show only after
		// notifyDataSetChanged.
		return listf.size();
	}

}
