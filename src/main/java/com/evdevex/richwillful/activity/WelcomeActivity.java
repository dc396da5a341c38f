/*
 * Shows a swipeable intro of three full-screen images built from the welcome layout, with a button
 * only on the last page. That button reads the launching intent. A type of about just closes the
 * screen. Otherwise it opens MainActivity, or ADActivity when an imageUrl extra is present, and
 * then finishes.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
 /**
  * One page is inflated per drawable, and only the last entry gets the go button.
  */
 private int[] resId = new int[] { R.mipmap.welcome1,
   R.mipmap.welcome2, R.mipmap.welcome3 };

 /**
  * Filled only by initPageViews; pages are added to and removed from the pager but stay in this
  * list.
  */
 private List<View> list = new ArrayList<View>();
 private ViewPager page;

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // Pages are built first so the list is complete when the adapter reads its size.
  initPageViews();
  page = new ViewPager(this);
  ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT);
  page.setLayoutParams(params);
  page.setAdapter(new PagerAdapter() {
   @Override
   public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
   }

   @Override
   public void destroyItem(View container, int position, Object object) {
    ((ViewPager) container).removeView(list.get(position));
   }

   @Override
   public Object instantiateItem(View container, int position) {
    ((ViewPager) container).addView(list.get(position));
    return list.get(position);
   }

   @Override
   public int getCount() {
    return list.size();
   }
  });
  setContentView(page);
 }

 private void initPageViews() {
  for (int i = 0; i < resId.length; i++) {
   View view = LayoutInflater.from(this)
     .inflate(R.layout.welcome, null);
   view.findViewById(R.id.iv_welcome).setBackgroundResource(resId[i]);
   if (i == resId.length - 1) {// 如果是最后一个
    Button btn = (Button) view.findViewById(R.id.btn_go);
    btn.setVisibility(View.VISIBLE);
    btn.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      String imagPath = getIntent().getStringExtra("imageUrl");
      String type = getIntent().getStringExtra("type");

      // With type about no activity is started, and finish below just closes the intro.
      if (!StringUtil.isBlank(type) && type.equals("about")) {
      } else {
       Intent intent = new Intent();
       if (StringUtil.isBlank(imagPath)) {
        intent.setClass(WelcomeActivity.this,
          MainActivity.class);
       } else {
        intent.setClass(WelcomeActivity.this,
          ADActivity.class);
        intent.putExtra("imageUrl", imagPath);
        // The ad screen gets both the image url and the baanUrl extra, taken unchanged from the
        // launching intent.
        intent.putExtra("baanUrl", getIntent()
          .getStringExtra("baanUrl"));
       }
       startActivity(intent);
      }
      finish();
     }
    });
   }
   list.add(view);
  }

 }
}
