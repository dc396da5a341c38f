/*
 * Keeps a list of fragments that all sit in one container, shown one at a time; fragmentId must be
 * set before addFragment, and showFragment indexes by order of addition.
 */
package com.evdevex.richwillful.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.evdevex.richwillful.application.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理多个Fragment的Activity：子类先设置fragmentId（容器id），再addFragment，用showFragment切换
 */
public class BaseMangeFragmentActivity extends BaseActivity {

	protected int fragmentId;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	/** 加入容器并隐藏，等showFragment显示 */
	public void addFragment(Fragment fragment) {
		fragments.add(fragment);
		getSupportFragmentManager().beginTransaction()
				.add(fragmentId, fragment).hide(fragment).commit();
	}

	/** 显示第index个，隐藏其余 */
	public void showFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// An index outside the list hides every fragment.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
	}
}
