/*
 * Lists the signed-in user's system messages in a pull-to-refresh list, fetching pages from
 * uurl.sysmessage with index as the page number. The first page is requested once, when the view
 * is first created. Pulling down resets index to 1 and calls clean before fetching, while pulling
 * up requests the page in index. A non-empty page is appended and index advances; a null result or
 * an empty list shows a no-more-data toast and leaves index as it was. Each row shows the
 * message's creation time, picture and text.
 */
package com.evdevex.richwillful.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evdevex.richwillful.R;
import com.evdevex.richwillful.adapter.Adapter;
import com.evdevex.richwillful.adapter.ViewHolder;
import com.evdevex.richwillful.application.BaseActivity;
import com.evdevex.richwillful.application.BaseV4Fragment;
import com.evdevex.richwillful.application.uurl;
import com.evdevex.richwillful.entity.BaseUserPager;
import com.evdevex.richwillful.entity.JsonDataList;
import com.evdevex.richwillful.entity.Sysmessage;
import com.evdevex.richwillful.utils.HttpSender;
import com.evdevex.richwillful.utils.ImageLoaderUtil;
import com.evdevex.richwillful.utils.OnPullToRefreshHttpListener;
import com.evdevex.richwillful.utils.gsonUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 系统消息
 */
public class MySystemMessageFragment extends BaseV4Fragment {

	private PullToRefreshListView item_system_message;
	private View view;
	private MySystemMessage adapter;
	/**
	 * Page number for the next request; it starts at 1 and goes back to 1 only on a pull from the
	 * top.
	 */
	private int index = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and then reused, so the adapter, listener and first request
		// are set up only on the first call.
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_system_message, null);
			item_system_message = (PullToRefreshListView) view
					.findViewById(R.id.item_system_message);
			// BOTH enables pulls from both ends; the listener picks a reload or an append from the
			// current mode.
			item_system_message.setMode(Mode.BOTH);
			adapter = new MySystemMessage(activity, new ArrayList<Sysmessage>());
			item_system_message.setAdapter(adapter);

			item_system_message
					.setOnRefreshListener(new OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (refreshView.getCurrentMode().equals(
									Mode.PULL_FROM_START)) {
								// A pull from the start resets to page 1 and calls clean before
								// fetching; a pull from the end fetches the page in index, leaving
								// the current rows in place.
								index = 1;
								adapter.clean();
								GetData();
							} else if (refreshView.getCurrentMode().equals(
									Mode.PULL_FROM_END)) {
								GetData();
							}
						}
					});

			GetData();
		}
		return view;

	}

	private void GetData() {
		HttpSender httpSender = new HttpSender(uurl.sysmessage, "系统消息",
				new BaseUserPager(BaseActivity.getbaseuser(), index + ""),
				new OnPullToRefreshHttpListener(item_system_message) {

					@Override
					public void doSuccess(String data, String name,
							String info, int status) {
						super.doSuccess(data, name, info, status);
						// Unchecked cast of the Gson result, parsed with a TypeToken so the list
						// elements become Sysmessage objects.
						JsonDataList<Sysmessage> json2List = (JsonDataList<Sysmessage>) gsonUtil
								.getInstance()
								.json2List(
										data,
										new TypeToken<JsonDataList<Sysmessage>>() {
										}.getType());
						// When the result is null or its list is empty, index is not advanced, so
						// the next pull from the end asks for the same page again.
						if (json2List == null
								|| json2List.getList().size() == 0) {
							activity.toast("没有更多数据了");
						} else {
							List<Sysmessage> list = json2List.getList();
							adapter.add(list);
							// index advances only after rows were added, so a page that failed or
							// came back empty is requested again next time.
							index += 1;
						}
					}

				});
		httpSender.setContext(activity);
		httpSender.send(uurl.get);
	}

	private class MySystemMessage extends Adapter<Sysmessage> {

		public MySystemMessage(BaseActivity activity, List<Sysmessage> list) {
			super(activity, list, R.layout.adapter_system_message);
		}

		@Override
		public void getview(ViewHolder vh, int position, Sysmessage message) {
			TextView adapter_system_message_time = vh
					.getView(R.id.adapter_system_message_time);
			ImageView adapter_system_message_head = vh
					.getView(R.id.adapter_system_message_head);
			TextView adapter_system_message_content = vh
					.getView(R.id.adapter_system_message_content);
			// The creation time is shown exactly as the message returns it, with no date
			// formatting, unlike the comment list.
			adapter_system_message_time.setText(message.getCreatetime());
			ImageLoaderUtil.getInstance().setImagebyurl2(message.getPic(),
					adapter_system_message_head);
			adapter_system_message_content.setText(message.getContent());
		}

	}

}
