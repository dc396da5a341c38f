/*
 * Stand-in for PullToRefreshViewPager, which is not part of the served pulltorefresh 2.1.1 library.
 * A PullToRefreshBase<ViewPager> that pulls sideways: ready for a pull from the start on the first
 * page and for a pull from the end on the last one.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager viewPager = new ViewPager(context, attrs);
		// FragmentStatePagerAdapter adds its fragments by the container's id, so the pager needs one.
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter != null) {
			return viewPager.getCurrentItem() == adapter.getCount() - 1;
		}
		return false;
	}
}
