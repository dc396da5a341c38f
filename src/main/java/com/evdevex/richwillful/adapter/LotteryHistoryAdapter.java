/*
 * Fills a lottery record row with the picture, issue number, temp text, name, order id and zjname
 * text. The row is coloured red with the yzj image when the order id equals zjname, and gray with
 * the wzj image otherwise.
 */
package com.evdevex.richwillful.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.entity.Haslotterylist;
import com.evdevex.richwillful.utils.ImageLoaderUtil;

import java.util.List;

public class LotteryHistoryAdapter extends Adapter<Haslotterylist> {
 public LotteryHistoryAdapter(BaseActivity activity, List<Haslotterylist> list) {
  super(activity, list, R.layout.item_drawrecord);
 }

 @Override
 public void getview(ViewHolder vh, int position, Haslotterylist item) {
  ImageView drawrecord_iv_image = vh.getView(R.id.drawrecord_iv_image);
  ImageLoaderUtil.getInstance().setImage(item.getPic(), drawrecord_iv_image);
  TextView drawrecord_tv_bn = vh.getView(R.id.drawrecord_tv_bn);
  // The issue number gets the 期 suffix, so bn 12 shows as 12期.
  drawrecord_tv_bn.setText(item.getBn() + "期");
  TextView drawrecord_tv_type = vh.getView(R.id.drawrecord_tv_type);
  drawrecord_tv_type.setText(item.getTemp());
  TextView drawrecord_tv_name = vh.getView(R.id.drawrecord_tv_name);
  drawrecord_tv_name.setText(item.getName());
  TextView drawrecord_tv_order = vh.getView(R.id.drawrecord_tv_order);
  drawrecord_tv_order.setText(item.getOrder_id());
  TextView drawrecord_tv_prize = vh.getView(R.id.drawrecord_tv_prize);
  
  // Label beside the prize text; no text is set on it here, and it only follows the prize colour.
  TextView drawrecord_tv_prizel=vh.getView(R.id.drawrecord_tv_prizel);
  drawrecord_tv_prize.setText(item.getZjname());
  
  ImageView drawrecord_iv_iszj=vh.getView(R.id.drawrecord_iv_iszj);
  
  // Compared as strings, so order id "A1" matches zjname "A1"; getOrder_id must not be null.
  if(item.getOrder_id().equals(item.getZjname())){
   drawrecord_tv_prize.setTextColor(mactivity.getResources().getColor(R.color.red));
   drawrecord_tv_prizel.setTextColor(mactivity.getResources().getColor(R.color.red));

   drawrecord_iv_iszj.setImageResource(R.drawable.yzj);

  }else{
   drawrecord_tv_prize.setTextColor(mactivity.getResources().getColor(R.color.gray));
   drawrecord_tv_prizel.setTextColor(mactivity.getResources().getColor(R.color.gray));
   drawrecord_iv_iszj.setImageResource(R.drawable.wzj);
  }
 }
}
