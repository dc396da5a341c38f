/*
 * Shows the image paths or addresses from the "images" extra in a ViewPager, opening at the
 * "position" extra (0 if absent). Each page is an ImageView created on demand, loaded through
 * ImageLoaderUtil and removed again when the pager drops it.
 */
package com.evdevex.richwillful.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 查看图片：extra "images"（路径或网址）从 extra "position" 开始翻页显示
 */
public class ImageActivity extends BaseActivity {

	private ArrayList<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		images = getIntent().getStringArrayListExtra("images");
		ViewPager image_vp_images = (ViewPager) findViewById(R.id.image_vp_images);
		image_vp_images.setAdapter(new ImagePagerAdapter());
		image_vp_images.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// matches.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(ImageActivity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = images.get(position);
			if (!path.contains("file://") && !path.contains("http")) {
				path = "file://" + path;
			}
			ImageLoaderUtil.getInstance().setImagebyurl(path, iv);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
