/*
 * Shows the user's RP points and a grid of goods that can be exchanged, each fetched with its own
 * GET request. Tapping a good opens RPActivity in exchange mode with that good's gid. A returned
 * result code of 100 carries the new point total, which replaces the displayed value.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.Adapter;
import com.evdevex.richwillful.adapter.ViewHolder;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Good;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.utils.AndroidUtil;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RpAndExchangeAcitivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rpexange_activity);
		initTitleText("","");
		initTitleIcon("RP点及兑换", 1, 0);
		rp_tv_rp=(TextView) findViewById(R.id.rp_tv_rp);
		// The current base user is passed as the request parameters.
		HttpSender pointSender=new HttpSender(uurl.lottery,"获取rich点",getBaseuser(),new MyOnHttpResListener() {
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				String rp=(String) gsonUtil.getInstance().getValue(data,"point");
				rp_tv_rp.setText(rp);
			}
		});
		pointSender.setContext(self);
		pointSender.send(uurl.get);
		GridView rp_grideview=(GridView) findViewById(R.id.rp_grideview);
		HttpSender sender=new HttpSender(uurl.chargelist, "", new MyOnHttpResListener() {

			@Override
			public void doSuccess(String data, String name, String info, int status) {
				// The TypeToken keeps the Good type argument, so the parsed list holds Good
				// objects.
				JsonDataList<Good> jsonDataList=(JsonDataList<Good>) gsonUtil.getInstance().json2List(data, new TypeToken<JsonDataList<Good>>() {}.getType());
				// The list is final so the click listener below can look up the tapped good by
				// position.
				final List<Good> goods=jsonDataList.getList();
				rp_grideview.setAdapter(new Adapter<Good>(self, goods, R.layout.adpater_rp_item) {
					@Override
					public void getview(ViewHolder vh, int position, Good good) {
						ImageView imageView=  vh.getView(R.id.image);
						// Each image's height is half of AndroidUtil.getScreenSize(this, 1) minus
						// 10 pixels; a value of 1080 gives 530.
						imageView.getLayoutParams().height=AndroidUtil.getScreenSize(RpAndExchangeAcitivity.this,1)/2-10;
						ImageLoader.getInstance().displayImage(good.getPic(), imageView);
					}
				});
				rp_grideview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This screen's own intent is retargeted at RPActivity, so its existing
						// extras travel along with flag 1 and the gid.
						startActivityForResult(getIntent().setClass(self,RPActivity.class).putExtra("flag", 1).putExtra("gid", goods.get(position).getGid()), 0);
					}
				});
			}
		});
		sender.setContext(self);
		sender.send(uurl.get);
	}
	private TextView rp_tv_rp;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 with data updates the points; RPActivity returns 100 after a successful
		// exchange.
		if (resultCode==100&&data!=null) {
			rp_tv_rp.setText(data.getStringExtra("rp"));
		}
	}
}
