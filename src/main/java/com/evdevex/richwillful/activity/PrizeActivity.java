/*
 * Lists the current user's prize orders from the lottery-list endpoint and opens a goods detail
 * screen for the tapped order. initData posts the base user and, on success, builds a new adapter
 * and click listener; onActivityResult runs it again when a returning screen reports result code
 * 100.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.PrizeAdapter;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.entity.Order;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.List;

public class PrizeActivity extends BaseActivity {

	private ListView mprize_lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize);
		initTitleIcon("领奖", 1, 0);
		mprize_lv_list = (ListView) findViewById(R.id.prize_lv_list);
		initData();
	}

	private void initData() {
		HttpSender sender = new HttpSender(uurl.lotterylist, "领奖", getBaseuser(), new MyOnHttpResListener() {

			@Override
			public void doSuccess(String result, String name, String msg, int code) {
				JsonDataList<Order> modellist = (JsonDataList<Order>) gsonUtil.getInstance().json2List(result, new TypeToken<JsonDataList<Order>>() {
				}.getType());
				final List<Order> list = modellist.getList();
				mprize_lv_list.setAdapter(new PrizeAdapter(self, list));
				mprize_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Reuses this activity's own intent, redirected to GoodDetailsActivity, so
						// any extras it carries go along, plus "good" set to the order's gid.
						startActivity(getIntent().setClass(self, GoodDetailsActivity.class).putExtra("good", list.get(position).getGid()));
					}
				});
			}
		});
		sender.setContext(this);
		sender.send(uurl.post);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 reloads the list; any other result leaves the shown orders as they
		// are.
		if (resultCode == 100) {
			initData();
		}
	}
}
