/*
 * Fills an Enshrine row with the goods name, its picture and the temp text, using view ids named
 * drawrecord_ inside the enshrine layout.
 */
package com.evdevex.richwillful.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Enshrine;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.List;

public class EnshrineAdapter extends Adapter<Enshrine> {
 public EnshrineAdapter(BaseActivity activity, List<Enshrine> list) {
  super(activity, list, R.layout.enshrine_list_item);
 }

 @Override
 public void getview(ViewHolder vh, int position, Enshrine enshrine) {

  TextView drawrecord_tv_name = vh.getView(R.id.drawrecord_tv_name);
  drawrecord_tv_name.setText(enshrine.getGoods_name());
  ImageView drawrecord_iv_image = vh.getView(R.id.drawrecord_iv_image);
  // The picture goes through setImage rather than setImagebyurl, the same call the lottery and
  // prize rows use.
  ImageLoaderUtil.getInstance().setImage(enshrine.getPic(), drawrecord_iv_image);
  System.out.println(enshrine.getTemp());
  TextView drawrecord_tv_temp = vh.getView(R.id.drawrecord_tv_temp);
  drawrecord_tv_temp.setText(enshrine.getTemp());

 }
}
