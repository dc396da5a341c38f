/*
 * Pages through a list of image paths, inflating one page per position and removing it when the
 * pager releases it. Tapping an image opens ImageActivity with the tapped position and the whole
 * list.
 */
package com.evdevex.richwillful.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.ImageActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
	private List<String> mimages;
	private BaseActivity activity;

	public MyPagerAdapter(BaseActivity activity,List<String> mimages) {
		this.mimages = mimages;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return mimages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View  view= activity.getLayoutInflater().inflate(R.layout.image_vp_item, container,false);
		ImageView image_iv_image = (ImageView) view.findViewById(R.id.image_iv_image);
		String path = mimages.get(position);
		if (!path.contains("file://") && !path.contains("http")) {
			path = "file://" + path;
		}
		image_iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The current activity's own intent is retargeted, so its existing extras travel
				// along with position and images.
				Intent intent = activity.getIntent().setClass(activity, ImageActivity.class);
				intent.putExtra("position", position);
				// The list itself, not the prefixed path, is sent, and the cast needs mimages to
				// be an ArrayList.
				intent.putStringArrayListExtra("images",
						(ArrayList<String>) mimages);
				activity.startActivity(intent);
			}
		});
		ImageLoaderUtil.getInstance().setImagebyurl(path, image_iv_image);
	    container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
