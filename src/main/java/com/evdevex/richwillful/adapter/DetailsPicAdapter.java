/*
 * Each row of the details picture list is one image loaded from the url string held at that
 * position.
 */
package com.evdevex.richwillful.adapter;

import android.widget.ImageView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.List;

public class DetailsPicAdapter extends Adapter<String> {
 public DetailsPicAdapter(BaseActivity activity, List<String> list) {
  super(activity, list, R.layout.detailspic_list_item);
 }

 @Override
 public void getview(ViewHolder vh, int position, String url) {
  ImageView detailspic_iv_image = vh.getView(R.id.detailspic_iv_image);
  // Uses setImagebyurl, the same url call BBSAdapter uses for post images.
  ImageLoaderUtil.getInstance().setImagebyurl(url, detailspic_iv_image);
 }
}
