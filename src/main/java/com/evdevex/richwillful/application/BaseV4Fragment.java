/*
 * Support-library counterpart of BaseFragment's host caching and toast helper. The helper shows
 * nothing for null or empty text, or before onCreate has run.
 */
package com.evdevex.richwillful.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseV4Fragment extends Fragment {
	public BaseActivity activity;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = (BaseActivity) getActivity();
	}
	
	public void toast(String msg) {
		if (activity == null || msg == null || msg.equals("")) 
			return;
		if (toast == null) 
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		else 
			toast.setText(msg);
		toast.show();
	}
}
