/*
 * Fills one post row with the image and avatar loaded from urls, the user name, a shortened title
 * and a dot for a non-zero count. The main image is laid out half the screen wide, with its height
 * scaled to keep the image's aspect ratio.
 */
package com.evdevex.richwillful.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Post;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.List;

public class BBSAdapter extends Adapter<Post> {
 private int screenWidth;
 public BBSAdapter(BaseActivity activity, List<Post> list) {
  super(activity, list, R.layout.bbs_list_item);
  // getScreenSize with argument 1 gives the value used below as the full row width.
  screenWidth = AndroidUtil.getScreenSize(activity, 1);
 }

 @Override
 public void getview(ViewHolder vh, int position, Post post) {
  ImageView bbs_iv_image = vh.getView(R.id.bbs_iv_image);
  ImageLoaderUtil.getInstance().setImagebyurl(post.getPic(), bbs_iv_image);
  ImageView bbs_iv_pic = vh.getView(R.id.bbs_iv_pic);
  ImageLoaderUtil.getInstance().setImagebyurl(post.getUserpic(), bbs_iv_pic);
  TextView bbs_tv_name = vh.getView(R.id.bbs_tv_name);
  bbs_tv_name.setText(post.getUsername());
  TextView bbs_tv_state = vh.getView(R.id.bbs_tv_state);
  String title = null;
  // Titles over six characters become the first six plus an ellipsis; a null title leaves the
  // label empty.
  if (post.getTitle() != null) {
   if (post.getTitle().length() > 6) {
    title = post.getTitle().substring(0, 6) + "...";
   } else {
    title = post.getTitle();
   }
  }
  ViewGroup.LayoutParams layoutParams = bbs_iv_image.getLayoutParams();
  
  int width = post.getWidth();  //图片宽度
  int height = post.getHeight(); //图片高度
  
  int rwidth=2*width;
  // Scale maps the image width onto half the screen. With a screen of 1080 and a 600 by 400 image,
  // scale is 1200/1080 ≈ 1.11, so the view is 540 wide and 360 high.
  float scale=rwidth/1.0f/screenWidth;   
  
  System.out.println(scale);
  
  // A zero width gives scale 0, so the raw height is used instead of dividing by zero.
  int rheight=scale > 0 ? (int) (height/scale) : height; 
  
  layoutParams.height=rheight;  //等比例显示图片
  layoutParams.width = screenWidth/2;
  
  bbs_iv_image.setLayoutParams(layoutParams);
  
  bbs_tv_state.setText(title);
  ImageView dianImage = vh.getView(R.id.bbs_iv_dian);
  
  // Reset to hidden on each bind; only a non-null count other than "0" shows the dot.
  dianImage.setVisibility(View.GONE);
  if(post.getCount() != null){
   if(!"0".equals(post.getCount())){
   dianImage.setVisibility(View.VISIBLE);
   }
  }
 }
}
