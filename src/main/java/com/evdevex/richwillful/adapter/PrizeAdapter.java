/*
 * Shows a won order with its issue, picture, order id and name, plus a button driven by the status
 * text. Only the unclaimed status gets an enabled red claim button. Tapping it loads the order
 * picture and opens a share dialog, and a completed share starts RPActivity for the order. Every
 * other status shows its own text on a gray disabled button.
 */
package com.evdevex.richwillful.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.richwillful.R;
import com.evdevex.richwillful.activity.RPActivity;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.dialog.ShareCallBack;
import com.evdevex.richwillful.dialog.ShareDialog;
import com.evdevex.richwillful.entity.Order;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PrizeAdapter extends Adapter<Order> {
 public PrizeAdapter(BaseActivity activity, List<Order> list) {
  super(activity, list, R.layout.item_prize);
 }

 @Override
 public void getview(ViewHolder vh, int position, final Order order) {
  TextView prize_tv_q = vh.getView(R.id.prize_tv_q);
  prize_tv_q.setText(order.getBn() + "期");
  ImageView prize_iv_image = vh.getView(R.id.prize_iv_image);
  ImageLoaderUtil.getInstance().setImage(order.getPic(), prize_iv_image);
  TextView prize_tv_orderid = vh.getView(R.id.prize_tv_orderid);
  prize_tv_orderid.setText(order.getOrder_id());

  TextView prize_tv_name = vh.getView(R.id.prize_tv_name);
  prize_tv_name.setText(order.getName());

  Button prize_btn_op = vh.getView(R.id.prize_btn_op);

  // "status": "已领奖",//1.「未领奖」，（去领奖）2.「已领奖」，（显示“已领奖”）3.「已兑换」，（显示“已兑换”）4.「待处理」，（显示“待处理”）

  if (order.getStatus().equals("未领奖")) {
   prize_btn_op.setBackgroundColor(Color.parseColor("#FE5455"));
   prize_btn_op.setText("领奖");
   prize_btn_op.setEnabled(true);
   prize_btn_op.setOnClickListener(new View.OnClickListener() {

    @Override
    public void onClick(View v) {

     // The picture is fetched first so the dialog can carry it. A failed load still opens the
     // dialog with a null bitmap, while a cancelled load opens nothing.
     ImageLoader.getInstance().loadImage(order.getPic(),
       new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String arg0, View arg1) {

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1,
          FailReason arg2) {
         shareDialog(order, null);

        }

        @Override
        public void onLoadingComplete(String arg0, View arg1,
          Bitmap arg2) {
         shareDialog(order, arg2);

        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {

        }
       });

    }
   });
  } else {
   // Disabled so the button cannot start a claim for any other status.
   prize_btn_op.setBackgroundColor(Color.GRAY);
   prize_btn_op.setText(order.getStatus());
   prize_btn_op.setEnabled(false);
  }

 }

 /**
  * The dialog text is the issue and the name on two lines, such as "12\nCup"; the picture url and
  * gid are passed alongside the bitmap.
  */
 private void shareDialog(final Order order, Bitmap bitmap) {
  ShareDialog dialog = new ShareDialog(mactivity, order.getBn() + "\n"
    + order.getName(), bitmap, order.getPic(), order.getGid(),
    new ShareCallBack() {

     @Override
     public void onError() {
      mactivity.toast("分享失败");

     }

     @Override
     public void onComplete() {
      mactivity.toast("分享完成");
      Intent intent = new Intent();
      intent.setClass(mactivity, RPActivity.class);
      intent.putExtra("flag", 0);
      intent.putExtra("order_id", order.getOrder_id());
      // Started for a result with request code 0, plus flag 0 and the order id, so the result
      // comes back to the host activity.
      mactivity.startActivityForResult(intent, 0);

     }

     @Override
     public void onCancel() {
      mactivity.toast("分享取消");
     }
    });
  dialog.setShareTtitle("人品爆发中大奖啦！睿趣送太给力了！ ");

  dialog.show();
 }
}
