/*
 * Lists the new-user guide entries and opens a tapped one in GuideDetailsActivity. onCreate sends
 * the base user with a request for the guide list. On success it parses the reply into Guide
 * objects and binds them through GuidanceAdapter. A tap passes the selected Guide along as an
 * intent extra.
 */
package com.evdevex.richwillful.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.Adapter;
import com.evdevex.richwillful.adapter.ViewHolder;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.Guide;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.MyOnHttpResListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指南
 */
public class GuidanceActivity extends BaseActivity {
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidance);
		initTitleIcon("新手指南", 1,0);
		
		lv = (ListView) findViewById(R.id.activity_guidance_list);
	
		// The current base user goes along with the request for the guide list.
		HttpSender sender = new HttpSender(uurl.mlist, "新手指南", getBaseuser(), new MyOnHttpResListener() {
			
			@Override
			public void doSuccess(String data, String name, String info, int status) {
				ArrayList<Guide> list = (ArrayList<Guide>) gsonUtil.getInstance().json2List(data, new TypeToken<ArrayList<Guide>>() {
				}.getType());
				lv.setAdapter(new GuidanceAdapter(self, list));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						
						Intent intent = new Intent(self, GuideDetailsActivity.class);
						// The tapped Guide travels as an intent extra; GuideDetailsActivity reads
						// it back with getSerializableExtra.
						intent.putExtra("guide", list.get(arg2));
						startActivity(intent);
					}
				});
			
			}
		});
		sender.setContext(this);
		sender.send(uurl.get);

	}

	/**
	 * Binds each Guide's name into one adapter_guidance row; no other field is shown.
	 */
	class GuidanceAdapter extends Adapter<Guide> {

		public GuidanceAdapter(BaseActivity baseActivity, List<Guide> list) {
			super(baseActivity, list, R.layout.adapter_guidance);
		}

		@Override
		public void getview(ViewHolder holder, int position, Guide data) {

			TextView adapter_guidance_content = holder
					.getView(R.id.adapter_guidance_content);

			adapter_guidance_content.setText(data.getName());

		}

	}

}
